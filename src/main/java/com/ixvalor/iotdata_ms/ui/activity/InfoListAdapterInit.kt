/*
 * A no-argument factory that returns a freshly constructed OrderGoodsListAdapter on each call.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.ui.adapter.OrderGoodsListAdapter

internal object InfoListAdapterInit : () -> OrderGoodsListAdapter {
    override fun invoke(): OrderGoodsListAdapter {
        return OrderGoodsListAdapter()
    }
}
