/*
 * Returns a bound reference to the activity's selectedMemberEvent property, which reads its
 * current value on each access.
 */
package com.ixvalor.iotdata_ms.ui.activity

fun initView5SelectedMemberEventRef(activity: OrderResultActivity) = activity::selectedMemberEvent
