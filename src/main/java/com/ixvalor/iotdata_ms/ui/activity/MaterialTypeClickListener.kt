/*
 * Handles a click by showing an action-sheet AlertView with four material-type labels and a cancel
 * option. Picking an item puts that label in tvMaterialType in black and the format and size
 * limits for that type in tvMaterialTips. It also stores a type code in the activity's type field.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.TextView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.ui.widget.alertview.OnItemClickListener

internal class MaterialTypeClickListener(private val activity: MaterialUploadActivity) : (View) -> Unit {

    override fun invoke(it: View) {
        val ss = arrayOf("通用素材", "媒体素材", "公众号素材", "私域素材")
        val alert = AlertView("素材类型", null, "取消", null,
                ss, activity, AlertView.Style.ActionSheet,
                R.color.blue, R.color.color_999999, R.color.blue,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        activity.findViewById<TextView>(R.id.tvMaterialType).apply {
                            // Positions 0 to 3 follow the order of ss, and any other position
                            // falls back to the first label. The tips below follow the same rule.
                            text = when (position) {
                                0 -> "通用素材"
                                1 -> "媒体素材"
                                2 -> "公众号素材"
                                3 -> "私域素材"
                                else -> "通用素材"
                            }
                            setTextColor(activity.resources.getColor(R.color.black))
                        }
                        activity.findViewById<TextView>(R.id.tvMaterialTips).apply {
                            text = when (position) {
                                0 -> "支持格式：不限\n支持大小：不限"
                                1 -> "支持格式：图片jpg，jpeg，png，gif；视频mp4；音频mp3，wma，wav，amr\n支持大小：图片5M，视频20M，音频30M不超过30分钟"
                                2 -> "支持格式：图片jpg，jpeg，png，gif；视频mp4；音频mp3，wma，wav，amr\n支持大小：图片10M，视频200M，音频30M不超过30分钟"
                                3 -> "支持格式：图片gif，jfif，jpeg，pjpeg，pjp，jpg，bmp，dib，png；视频mp4，avi；音频mp3，wma，wav，amr\n支持大小：图片5M，音频视频不限"
                                else -> "支持格式：不限\n支持大小：不限"
                            }
                        }
                        // Position 0 maps to code 4 and the others keep their index. For example,
                        // the third item gives type 2 and the first gives 4.
                        activity.type = if (position == 0) 4 else position
                    }
                })
        alert.setCancelable(true).show()
    }

}
