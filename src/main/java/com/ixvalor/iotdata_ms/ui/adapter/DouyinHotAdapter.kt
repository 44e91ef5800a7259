/*
 * Binds each hot-list entry to a row of item_hot_content, showing its title, its rank, a heat
 * figure in units of ten thousand, how often it was listed, and a circular cover image. The rank
 * styling depends only on helper.layoutPosition: positions 0 to 2 get a medal image and a leading
 * icon on the heat text, and later positions get a plain number. The cover comes from the urls
 * field, a JSON array that Gson parses into DouyinHotItem objects, and only the first item's cover
 * is shown.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DouyinHotBean
import com.ixvalor.iotdata_ms.pojo.DouyinHotItem
import com.ixvalor.iotdata_ms.utils.loadCircle
import com.ixvalor.iotdata_ms.utils.loadImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.DecimalFormat

class DouyinHotAdapter(val c: Context) : BaseQuickAdapter<DouyinHotBean, BaseViewHolder>(R.layout.item_hot_content) {
    override fun convert(helper: BaseViewHolder, item: DouyinHotBean) {
        // hot_level is divided by 10000.0, so the division is floating point, and DecimalFormat
        // keeps one decimal. For example, 123456 becomes 12.3456 and is shown as "12.3 万热度".
        val decimalFormat = DecimalFormat("0.0")
        val chartCount = decimalFormat.format(item.hot_level / 10000.0) + " 万"
        // The number and the medal image are both toggled on every bind, because recycled rows
        // move between the top three and later positions.
        helper.setText(DurexR.id.tvTitle, item.title)
                .setVisible(DurexR.id.tvRank, helper.layoutPosition > 2)
                .setVisible(R.id.ivRank, helper.layoutPosition < 3)
                .setText(DurexR.id.tvRank, (helper.layoutPosition + 1).toString())
                .setText(DurexR.id.tvInfo, chartCount+ "热度")
                .setVisible(R.id.tvDouyinInfo, true)
                .setText(R.id.tvDouyinInfo, "五分钟前  |  上榜" + item.count + "次")
                .setVisible(R.id.ivDouyinImg, true)
                .setVisible(R.id.tvRelateInfo, true)
                .setText(R.id.tvRelateInfo, item.count.toString()+ "个相关")
        val ivDouyinImg = helper.getView<ImageView>(R.id.ivDouyinImg)
        ivDouyinImg.loadImage("")
        // A null or empty urls, or the literal text "null", skips parsing, and the row keeps
        // whatever loadImage set above.
        if(!item.urls.isNullOrEmpty() && item.urls != "null"){
            // The anonymous TypeToken subclass keeps the generic list type at runtime, which Gson
            // needs to build DouyinHotItem elements. Malformed JSON makes fromJson throw.
            val listType = object : TypeToken<ArrayList<DouyinHotItem>>() {}.type
            val list: ArrayList<DouyinHotItem> = Gson().fromJson(item.urls, listType)

            if(!list.isNullOrEmpty()){
                ivDouyinImg.loadCircle(list[0].cover)
            }
        }

        val tvInfo = helper.getView<TextView>(DurexR.id.tvInfo)
        // The icon is cleared explicitly past position 2 so that a recycled top-three row does not
        // keep it.
        if (helper.layoutPosition > 2) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else{
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(c.resources.getDrawable(R.mipmap.ic_hot_info), null, null, null);
        }
        // Later positions leave ivRank untouched, since it is already hidden for them.
        when(helper.layoutPosition){
            0 -> helper.setImageResource(R.id.ivRank, R.mipmap.ic_rank1)
            1 -> helper.setImageResource(R.id.ivRank, R.mipmap.ic_rank2)
            2 -> helper.setImageResource(R.id.ivRank, R.mipmap.ic_rank3)
            else -> {}
        }
    }

}
