/*
 * Second step of a template conversion. It turns the media contents returned by
 * batchAddMediaContent into conversion records and posts them with batchTransMediaContent, and
 * BatchTransCallBack then ends the flow.
 */
package com.ixvalor.iotdata_ms.ui.create

import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MediaContent
import org.json.JSONArray
import org.json.JSONObject

class TransformContentCallBack(val activity: TemplateVideoActivity, private val type: Int) :
    RequestCallBack<List<MediaContent>>() {
    override fun onSuccess(entity: List<MediaContent>?, message: String) {
        val array = JSONArray()
        entity?.let {
            if (it.isNotEmpty()) {
                entity.forEach {
                    val json = JSONObject()
                    // Type 0 gives 4 and any other value 5. With the activity's mapping, douyin
                    // from type 0 gives 4 and kuaishou from type 1 gives 5.
                    json.put("trans_type", if (type == 0) 4 else 5)
                    json.put("channel_id", it.app_id)
                    json.put("channe_name", it.app_name)
                    json.put("src_id", activity.info.id)
                    json.put("src_type", 2)
                    json.put("dest_id", it.content_id)
                    array.put(json)
                }
            }
        }
        // Runs even for a null or empty entity, posting an empty array then. The dialog stays open
        // until BatchTransCallBack hides it.
        HwsjApi.batchTransMediaContent(array, BatchTransCallBack(this))
    }

    override fun onError(exception: Throwable) {
        activity.hideProgressDialog()
        exception.handleThrowable(activity)
    }
}
