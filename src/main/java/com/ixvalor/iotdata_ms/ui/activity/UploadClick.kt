/*
 * Click handler that validates the form, then builds the JSON body for the material upload and
 * sends it through HwsjApi.uploadMaterial with an UploadCallBack. It reads state the other
 * handlers left on the activity: the file path and its uploaded URL, the comma-joined org and tag
 * ids, the picked dates and the notification channels in mAdapter. UploadCallBack hides the
 * progress dialog shown here on either outcome.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.utils.CommonUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

internal class UploadClick(private val activity: MaterialUploadActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        // When verifyInput returns false, nothing is sent and no dialog is shown.
        if (activity.verifyInput()) {
            activity.showProgressDialog()
            val postData = JSONObject()

            val orgsJsonArrays = JSONArray()
            // Blank pieces are skipped, so an empty string gives an empty array and "3,7" gives
            // [3,7]. A piece that is not a number throws from toInt.
            for (i in activity.orgs.split(",")) {
                if (i.isNotBlank()) orgsJsonArrays.put(i.toInt())
            }

            val tagsJsonArrays = JSONArray()
            for (i in activity.tags.split(",")) {
                if (i.isNotBlank()) tagsJsonArrays.put(i.toInt())
            }
            postData.put(
                "name",
                activity.findViewById<EditText>(R.id.etName).text.trim()
                    .toString()
            )
            postData.put("format", CommonUtils.getFileFormat(File(activity.path)))
            postData.put("max_category_id", 0)
            postData.put("mid_category_id", activity.categoryId)
            postData.put("type", activity.type)
            // Sends 1 when isOrgAll is set and 2 otherwise.
            postData.put("visible_type", if (activity.isOrgAll) 1 else 2)
            postData.put(
                "exp_type",
                activity.timeType
            )
            // Dates are sent only for timeType 1. Each picked yyyy-MM-dd value gets " 00:00:00"
            // appended.
            if (activity.timeType == 1) {
                postData.put("eff_time", activity.startTime + " 00:00:00")
                postData.put("exp_time", activity.endTime + " 00:00:00")
            }

            postData.put("file_url", activity.pathUrl)
            postData.put("org_ids", orgsJsonArrays)
            postData.put("tag_ids", tagsJsonArrays)
            // True only when the switch is on and at least one notification channel is listed.
            postData.put(
                "notice_flag",
                activity.findViewById<Switch>(R.id.notice_toggle).isChecked && activity.mAdapter.data.isNotEmpty()
            )

            //消息推送相关
            val noticeInfoArray = JSONArray()
            // The notice_info key is left out entirely when there are no channels. Each channel
            // carries a notifiers array, which is empty when the channel has no notifiers.
            if (activity.mAdapter.data.isNotEmpty()) {
                for (info in activity.mAdapter.data) {
                    val itemObj = JSONObject()
                    val notifierArray = JSONArray()
                    itemObj.put("channel_app_id", info.channel_app_id)
                    itemObj.put("channel_name", info.channel_name)
                    if (info.notifiers.isNotEmpty()) {
                        for (j in info.notifiers) {
                            val notifier = JSONObject()
                            notifier.put("user_id", j.user_id)
                            notifier.put("user_name", j.user_name)
                            notifier.put("user_info", j.user_info)
                            notifierArray.put(notifier)
                        }
                    }
                    itemObj.put("notifiers", notifierArray)
                    noticeInfoArray.put(itemObj)
                }
                postData.put("notice_info", noticeInfoArray)
            }

            HwsjApi.uploadMaterial(postData, UploadCallBack(activity))
        }
    }
}
