/*
 * Renders mission detail rows in two layouts. Type 1 shows a label with either an image list or a
 * text value and editor. Type 2 shows a nested list of rejection entries parsed from JSON. The
 * widgets a type 1 row shows depend on the row's type and label and on the adapter's mutable
 * status and roleType fields. Image rows get a new MissionDetailsImgAdapter on every bind and
 * report taps through listener: -1 for the add tile, or the tapped image's position for a delete.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.MissionDetailsModel
import com.ixvalor.iotdata_ms.pojo.TaskDetailsBean
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.gone
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.util.SmartGlideImageLoader

/**
 * The Context is used only to build the image viewer popup. Because status and roleType are public
 * vars, a change to them reaches a row only when that row is bound again.
 */
class MissionDetailsAdapter(
    data: MutableList<MissionDetailsModel>,
    private val c: Context,
    var roleType: Int,
    var status: String,
    private val listener: (Int) -> Unit
) :
    BaseMultiItemQuickAdapter<MissionDetailsModel, BaseViewHolder>(data) {
    /**
     * Each item's type value picks its layout, so the model's item types must be 1 or 2 to get a
     * layout here.
     */
    init {
        addItemType(1, R.layout.item_mission_details)
        addItemType(2, R.layout.item_mission_reject)
    }

    override fun convert(helper: BaseViewHolder, item: MissionDetailsModel) {
        when (helper.itemViewType) {
            1 -> {
                // The "__defult:tv" marker is stripped before display, so a value of
                // "x__defult:tv" shows as "x".
                val str = item.data.replace("__defult:tv", "")
                helper.setText(R.id.label, item.label)
                    .setText(R.id.value, str)


                val edit = helper.getView<EditText>(R.id.edit)
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // Type "2" rows are image rows: the text value and the editor are hidden and only
                // rv shows.
                if (item.type == "2") {
                    rv.visibility = View.VISIBLE
                    helper.setGone(R.id.value, false)
                    helper.setGone(R.id.edit, false)
                    rv.vertical(3)
                    rv.divider(Color.TRANSPARENT, 5)
                    // Delete buttons show only when the label is not "附件" and status is not "3",
                    // "5" or "6". For example, a "图片凭证" row with status "2" shows them.
                    val adapter = MissionDetailsImgAdapter(
                        item.label != "附件" && status != "3" && status != "5" && status != "6"
                    )
                    rv.adapter = adapter
                    // data is a comma-separated list of image sources. Empty data, or data
                    // carrying the marker, gives an empty list rather than one blank tile, while
                    // "a,b" gives two tiles.
                    if (item.data.length > 0 && !item.data.contains("__defult:tv")) {
                        adapter.setNewData(item.data.split(",").toMutableList())
                    } else {
                        adapter.setNewData(mutableListOf())
                    }

                    // The add tile appears on "图片凭证" rows only for status "2" or "4" with roleType
                    // above 0. It always goes last, so each image's position equals its index in
                    // item.data. With 15 images no tile is added, which caps the count.
                    if (item.label == "图片凭证" && (status == "2" || status == "4") && roleType > 0) {
                        if (adapter.data.isEmpty()) {
                            adapter.addData(0, "add_btn")
                        } else if (adapter.data.size != 15) {
                            adapter.addData(adapter.data.size, "add_btn")
                        }
                    }

                    // Tapping the add tile reports -1. Tapping an image opens a viewer over every
                    // source in item.data, starting at the tapped position; the indexes line up
                    // because the add tile never comes before an image.
                    adapter.itemClick(rv) { clickedAdapter, itemView, position ->
                        if (clickedAdapter.data[position] as String == "add_btn") {
                            listener.invoke(-1)
                        } else {
                            XPopup.Builder(c)
                                .asImageViewer(
                                    itemView.findViewById<View>(R.id.img) as ImageView,
                                    position,
                                    item.data.split(",").toList(),
                                    object : OnSrcViewUpdateListener {
                                        // As the viewer pages, this points its source view at the
                                        // matching grid cell, so the popup stays tied to the image
                                        // being shown.
                                        override fun onSrcViewUpdate(
                                            popupView: ImageViewerPopupView,
                                            position: Int
                                        ) {
                                            popupView.updateSrcView(
                                                clickedAdapter.getViewByPosition(
                                                    rv,
                                                    position,
                                                    R.id.img
                                                ) as ImageView
                                            )
                                        }
                                    },
                                    SmartGlideImageLoader()
                                )
                                .show()
                        }
                    }

                    // A delete reports the image's grid position. The add tile hides its delete
                    // button, so it never reaches this listener.
                    adapter.setOnItemChildClickListener { _, view, position ->
                        if (view.id == R.id.delete_btn)
                            listener.invoke(position)
                    }
                } else {
                    // For status "3", "4" or "5", the placeholder "填写文字" is cleared in the model
                    // itself, so later binds and any reader of item.data see an empty string.
                    when (status) {
                        "3", "4", "5" -> {
                            if (item.data == "填写文字") {
                                item.data = ""
                                helper.setText(R.id.value, item.data)
                            }
                        }
                    }
                    rv.visibility = View.GONE
                    // In statuses "6", "4" and "2" only "文字凭证" rows are changed here. Any other
                    // status hides the editor and shows the plain value.
                    when (status) {
                        "6" -> {
                            if (item.label == "文字凭证") {
                                edit.gone()
                                helper.setGone(R.id.value, true)
                            }
                        }
                        "4" -> {
                            if (item.label == "文字凭证") {
                                // This branch reads the role of the current user's store from
                                // Constants instead of the roleType field. Role_type 1 gets an
                                // editor prefilled with the text; any other role sees read-only
                                // text.
                                val roleBean =
                                    Constants.user.current_user_store_role
                                if (roleBean.role_type == 1) {
                                    edit.visibility = View.VISIBLE
                                    helper.setGone(R.id.value, false)

                                    edit.setText(item.data)
                                    //设置光标居于末尾
                                    edit.setSelection(item.data.length)
                                } else {
                                    edit.visibility = View.GONE
                                    helper.setGone(R.id.value, true)
                                    helper.setText(R.id.value, item.data)
                                }
                            }
                        }
                        "2" -> {
                            if (item.label == "文字凭证") {
                                if (roleType > 0) {
                                    edit.visibility = View.VISIBLE
                                    // The existing text becomes the editor's hint, not its
                                    // content, so the editor starts empty.
                                    edit.hint = item.data
                                    helper.setGone(R.id.value, false)
                                } else {
                                    edit.gone()
                                    helper.setGone(R.id.value, true)
                                }
                            }
                        }
                        else -> {
                            edit.visibility = View.GONE
                            helper.setGone(R.id.value, true)
                        }
                    }
                }

            }
            2 -> {
                // data holds a JSON array of RejectResonBean that Gson builds through the
                // TypeToken, and malformed JSON makes fromJson throw. A new nested adapter is made
                // on each bind.
                helper.getView<RecyclerView>(R.id.reject_rv).run {
                    vertical()
                    val adapter = MissionRejectAdapter()
                    this.adapter = adapter
                    adapter.setNewData(
                        Gson().fromJson(
                            item.data,
                            object : TypeToken<List<TaskDetailsBean.RejectResonBean>>() {}.type
                        )
                    )
                }
            }
        }
    }
}
