/*
 * Callback interface passing an integer click type from adapter item views.
 */
package com.ixvalor.iotdata_ms.ui.adapter

/**
 * RecyclerView持有的Adapter里面的view点击事件的回调
 */

interface AdapterClickCallBack {

    fun onClick(type: Int)
}
