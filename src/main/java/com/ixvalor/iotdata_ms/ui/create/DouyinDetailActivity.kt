/*
 * Shows one hot-list entry passed in as a JSON string: its title, its rank, its heat in units of
 * ten thousand, and the related videos. start() packs the list index and the serialized entry into
 * the intent, and initView() reads them back and fills the header. initView() then parses the
 * entry's urls field as a second JSON array and, when it holds items, binds them through
 * HotItemAdapter. Tapping a video opens its share_url in WebActivity.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DouyinHotBean
import com.ixvalor.iotdata_ms.pojo.DouyinHotItem
import com.ixvalor.iotdata_ms.ui.activity.WebActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.gridDivider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_douyin_detail.*

import java.text.DecimalFormat

class DouyinDetailActivity : BaseActivity() {
    companion object {
        /**
         * pos is the zero-based list index and info is the entry serialized to JSON; initView
         * reads both back under the same keys.
         */
        fun start(c: Context, pos: Int, info: String) {
            c.startActivity(Intent(c, DouyinDetailActivity::class.java).putExtra("pos", pos).putExtra("info", info))
        }
    }

    var pos = 1
    lateinit var info: DouyinHotBean
    override val contentViewLayout: Int
        get() = R.layout.activity_douyin_detail


    override fun initView() {
        pos = intent.getIntExtra("pos", 1)
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), DouyinHotBean::class.java)
        super.initView()
        tvTitle.text = info.title
        // pos is zero-based, so the first entry in the list shows as rank 1.
        tvRank.text = "当前排名：${pos + 1}"
        // Heat is shown in units of 10,000 with one decimal, e.g. hot_level 123456 gives 12.3456
        // and the text "12.3 万".
        val format = "${(DecimalFormat("0.0").format(info.hot_level / 10000.0))} 万"
        tvInfo.text = "${format}热度"
        val type = object : TypeToken<ArrayList<DouyinHotItem>>() {}.type
        val gson = Gson()
        // urls holds a JSON array as text; when it is absent, blank or the literal "null", the
        // method stops here and leaves the related-videos label and list as laid out.
        if (info.urls.isNullOrBlank() || info.urls == "null") return
        val items = gson.fromJson<ArrayList<DouyinHotItem>>(info.urls, type)
        label.text = "相关视频（${items.size}）"
        if (items.isNotEmpty()) {
            val adapter = HotItemAdapter(this)
            recyclerView.vertical(3)
            recyclerView.gridDivider(color(R.color.transparent), 10)
            recyclerView.adapter = adapter
            adapter.run {
                // i indexes the adapter's current data, which is the items list set just below.
                setOnItemClickListener { _, _, i ->
                    val item = adapter.data[i]
                    WebActivity.start(this@DouyinDetailActivity, "内容详情", item.share_url)
                }
                setNewData(items)
            }
        }
    }

    override fun initContent() {
        super.initContent()
    }

    class HotItemAdapter(private val c: Context) : BaseQuickAdapter<DouyinHotItem, BaseViewHolder>(R.layout.item_douyin_hot) {
        override fun convert(helper: BaseViewHolder, item: DouyinHotItem) {
            // Each cell shows the video's like count and loads its cover image.
            helper.setText(R.id.tvLikeCount, item.statistics.digg_count.toString())
            with(helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.ivCover)) {
                loadImage(item.cover)
            }
        }
    }
}
