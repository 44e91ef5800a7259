/*
 * Shows live-room interaction messages through a ListView BaseAdapter backed by the list passed
 * in. addData trims old entries, appends the message and refreshes. getView inflates or reuses a
 * row, fills in the HTML-formatted text and head image, and hides the image for type 0 messages.
 * The list is changed in place, so the caller's reference sees the same entries.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.LiveMsg
import com.ixvalor.iotdata_ms.utils.loadHead
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 直播间互动消息
 */
class CommandListAdapter(
    var list: MutableList<LiveMsg>,
    var context: Context
) :
    BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun addData(msg: LiveMsg) {
        //消息过多时丢弃最早的300条
        if (list.size > 1000) {
            // Past 1000 messages, the first 300 entries are removed from list in place. For example,
            // 1001 entries drop to 701, then 702 after the add.
            list.subList(0, 300).clear()
        }
        // Appending after the trim keeps the newest message, and notifyDataSetChanged then redraws
        // the list.
        list.add(msg)
        notifyDataSetChanged()
    }


    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        // A fresh view stores its ViewHolder in tag and a recycled convertView hands it back, so
        // findViewById runs once per row view.
        if (convertView == null) {
            holder = ViewHolder()
            view =
                LayoutInflater.from(context).inflate(R.layout.live_sendcommandmessage_item, null)
            holder.name = view.findViewById(R.id.live_command_message)
            holder.img = view.findViewById(R.id.live_command_headImage)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val msg = list[position]
        // The text is parsed as HTML, so markup in a message is rendered rather than shown
        // literally.
        holder.name!!.text = Html.fromHtml(msg.text)
        // A null or empty img falls back to the default logo.
        if (TextUtils.isEmpty(msg.img)) {
            holder.img!!.setImageResource(R.mipmap.default_user_logo)
        } else {
            holder.img!!.loadHead(msg.img, false)
        }
        // Visibility is set in both branches because a recycled view may still carry the other
        // state.
        if (msg.type == 0) {
            holder.img!!.visibility = View.GONE
        } else {
            holder.img!!.visibility = View.VISIBLE
        }
        return view
    }


    inner class ViewHolder {
        var name: TextView? = null
        var img: RoundedImageView? = null
    }
}
