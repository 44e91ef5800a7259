/*
 * Supplies a new DiscountsTypeAdapter on every invocation, wherever a factory function is
 * expected.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.ui.adapter.DiscountsTypeAdapter

object DiscountsTypeAdapterFactory : () -> DiscountsTypeAdapter {
    override fun invoke(): DiscountsTypeAdapter  = DiscountsTypeAdapter()
}
