/*
 * A bound mutable property reference for the selectedMemberEvent property of the passed
 * OrderResultActivity, named and signed for MutablePropertyReference0Impl.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.pojo.event.MemberEvent

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SelectedMemberRefInitView3B(activity: OrderResultActivity) : MutablePropertyReference0Impl(
    activity,
    OrderResultActivity::class.java,
    "selectedMemberEvent",
    "getSelectedMemberEvent()Lcom/ixvalor/iotdata_ms/pojo/event/MemberEvent;",
    0
) {
    /**
     * Returns the activity's current value on every call.
     */
    override fun get(): Any? {
        return (this.receiver as OrderResultActivity).selectedMemberEvent
    }

    /**
     * Assigns to the activity itself; null is allowed, and a non-MemberEvent value throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as OrderResultActivity).selectedMemberEvent =
            value as MemberEvent?
    }
}
