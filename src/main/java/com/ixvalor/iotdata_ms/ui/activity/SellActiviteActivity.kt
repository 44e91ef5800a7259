/*
 * Shows three fixed sales-activity entries, and only the first one opens a further screen.
 * initContent pairs each mipmap image with the entries at the same index in two string arrays. It
 * builds a SellActivityBean from each pair and gives the list to the adapter.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SellActivityBean
import com.ixvalor.iotdata_ms.ui.adapter.SellActivityAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_sell_active.*

class SellActiviteActivity : BaseActivity(){

    override val contentViewLayout = R.layout.activity_sell_active

    override fun initContent() {
        val adapter = SellActivityAdapter()
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        val data = mutableListOf<SellActivityBean>()
        // The order here sets the order of the rows, and both string arrays need at least as many
        // entries or indexing throws.
        val listImage = intArrayOf(R.mipmap.yx_maner,
            R.mipmap.yx_xszk,
            R.mipmap.yx_dnyh)

        listImage.forEachIndexed{index,image_id ->
            val title = resources.getStringArray(R.array.sellactivity_labels)[index]
            val subtitle = resources.getStringArray(R.array.sellactivity_subtitles)[index]
            val item = SellActivityBean(image_id,title,subtitle)
            data.add(item)
        }
        adapter.setNewData(data)
        // Only position 0 opens a screen; taps on the other rows do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if(position ==0 ){
                CreateMjActivity.startActivity(this)
            }
        }

    }

    companion object {
        /**
         * Plain launch with no extras, since the list content is fixed.
         */
        fun startActivity(c: Context) {
            c.startActivity(Intent(c, SellActiviteActivity::class.java))
        }
    }

}
