/*
 * Shows a bottom sheet listing the given attachments as rows, each with a label and icon chosen by
 * its attches_type, and reports a tapped row's type to confirmListener. onCreate builds the rows
 * in the same order as attaches, so an adapter position is also an index into attaches. Types are
 * 1-based and are shifted down by one to index the label and icon arrays.
 */
package com.ixvalor.iotdata_ms.ui.dialog.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ContentAttach
import com.ixvalor.iotdata_ms.pojo.WidgetItem
import com.ixvalor.iotdata_ms.ui.adapter.WidgetAdapter
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.stringArray
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView

/**
 * 挂件底部弹框
 */
@SuppressLint("ViewConstructor")
class WidgetBottomPopup(c: Context, val attaches:ArrayList<ContentAttach>) : BottomPopupView(c) {
    /**
     * Receives attches_type minus one, so attches_type 5 arrives as 4; when null, a tap still
     * dismisses as decided below.
     */
    var confirmListener:((Int)->Unit)?=null

    private lateinit var mAdapter:WidgetAdapter
    override fun getImplLayoutId(): Int = R.layout.widget_bottom_popup

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivClose).click { dismiss() }

        // The icon order must match the widget_label array order; with nine entries, an
        // attches_type outside 1..9 makes the icon lookup throw.
        val icon = arrayOf(R.mipmap.gj_gzgzh, R.mipmap.gj_gzdyh, R.mipmap.gj_yhq, R.mipmap.gj_sp, R.mipmap.gj_zchy, R.mipmap.gj_kefu, R.mipmap.gj_hd, R.mipmap.gj_yymd, R.mipmap.gj_mendian)

        val list = ArrayList<WidgetItem>()
        attaches.forEach {
            val name= stringArray(R.array.widget_label)[it.attches_type-1]
            val ico = icon[it.attches_type-1]

            // Types 5 and 6 are marked vip; they are the same two that keep the popup open after a
            // tap.
            val vip=it.attches_type==5||it.attches_type==6
            list.add(WidgetItem(name,ico,"",vip))
        }

        mAdapter = WidgetAdapter(false)
        findViewById<RecyclerView>(R.id.recyclerView).run {
            vertical()
            divider(this@WidgetBottomPopup.color(R.color.transparent), 0)
            adapter = mAdapter
        }
        mAdapter.setNewData(list)
        mAdapter.setOnItemClickListener { _, _, position ->

            val type=attaches[position].attches_type-1
            confirmListener?.invoke(type)

            // Zero-based 4 or 5 means attches_type 5 or 6.
            if (type == 4 || type == 5) {
                //这两类点击后不关闭弹框
            } else {
                dismiss()
            }
        }

    }




}
