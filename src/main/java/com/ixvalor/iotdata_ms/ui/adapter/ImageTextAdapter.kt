/*
 * Shows a mixed list of image rows and text rows, each with a delete control, backed by the very
 * list passed to the constructor. Each item's type field becomes its view type, which picks the
 * layout when a holder is created and the binding branch when it is filled. Replacing, appending
 * and removing all edit that list in place and then call notifyDataSetChanged, so every row is
 * bound again. getDatas hands out the same list object, so a caller sees later edits and its own
 * edits reach the adapter.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ImageText

class ImageTextAdapter(private val mContext: Context, private val list: ArrayList<ImageText>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val mInflater = LayoutInflater.from(mContext)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 1 gets the image layout; every other type, including unknown ones, gets the
        // text layout.
        return if (viewType == 1) {
            val view = mInflater.inflate(R.layout.layout_upload_image, parent, false)
            ImageViewHolder(view)
        } else {
            val view = mInflater.inflate(R.layout.layout_upload_text, parent, false)
            TextViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = list[position]

        // A type that is neither 1 nor 2 gets a text holder here, but none of its views are
        // filled.
        if (getItemViewType(position) == 1) {
            val holder1 = holder as ImageViewHolder

            // TextUtils.isEmpty counts null as empty, so an item without imgPath has Glide load
            // its content field as the image source.
            if (TextUtils.isEmpty(text.imgPath)) {
                Glide.with(mContext)
                    .load(text.content)
                    .into(holder1.ivContent)
            } else {
                Glide.with(mContext)
                    .load(text.imgPath)
                    .into(holder1.ivContent)
            }

            // The position is captured when the row is bound; it stays current because every list
            // change in this adapter rebinds all rows through notifyDataSetChanged.
            holder1.tvDel.setOnClickListener { delData(position) }
        } else if (getItemViewType(position) == 2) {
            val holder1 = holder as TextViewHolder

            holder1.tvContent.text = text.content

            holder1.tvDel.setOnClickListener { delData(position) }
        }


    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The item's type is returned as is: 1 means image and 2 means text.
        return list[position].type
    }

    fun getDatas(): List<ImageText> {
        return list
    }

    fun setDatas(datas: List<ImageText>) {
        // UploadActivity hands back the very list the adapter wraps: copied before it is cleared.
        val items = ArrayList(datas)
        list.clear()
        list.addAll(items)

        notifyDataSetChanged()
    }

    fun addData(data: ImageText) {
        list.add(data)

        notifyDataSetChanged()
    }

    /**
     * removeAt throws IndexOutOfBoundsException for a position outside 0 until size.
     */
    fun delData(position: Int) {
        list.removeAt(position)

        notifyDataSetChanged()
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContent: ImageView = itemView.findViewById(R.id.ivContent)
        val tvDel: TextView = itemView.findViewById(com.ixvalor.iotdata_durex.R.id.tvDel)
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView = itemView.findViewById(com.ixvalor.iotdata_durex.R.id.tvContent)
        val tvDel: TextView = itemView.findViewById(com.ixvalor.iotdata_durex.R.id.tvDel)
    }
}
