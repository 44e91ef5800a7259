/*
 * Shows the creative assets for one id: start passes the id as an extra, initView reads it, and
 * initContent shows the loading state before getData requests the record through HwsjApi. A
 * non-blank base_info string is parsed into CreativeBaseInfo and handed to showContent.
 * showContent fills one banner per asset list (vertical and horizontal video posters, vertical,
 * horizontal and small images, and image groups) and hides each section whose list is null or
 * empty. The state view ends on the content if at least one section was filled, and on the empty
 * message otherwise.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CreativeBaseInfo
import com.ixvalor.iotdata_ms.pojo.OceanCreative
import com.ixvalor.iotdata_ms.pojo.ZutuArr
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.loadImageCenter
import com.to.aboomy.pager2banner.IndicatorView
import kotlinx.android.synthetic.main.activity_creative.*

class CreativeActivity : BaseActivity() {

    override val contentViewLayout: Int
        get() = R.layout.activity_creative

    companion object {

        fun start(c: Context, id: String) {
            c.startActivity(Intent(c, CreativeActivity::class.java).putExtra("id", id))
        }
    }

    // Stays empty until initView copies in the extra supplied by start; getData sends it
    // unchanged.
    private var id = ""

    override fun initView() {
        super.initView()
        id = intent.getStringExtra("id")
    }

    override fun initContent() {
        super.initContent()

        // Every outcome replaces the loading state: the empty message on failure or blank data, or
        // else showContent's own final choice.
        stateView.showLoading()
        getData()
    }

    fun getData() {
        HwsjApi.getOceanCreatives(id, object : RequestCallBack<OceanCreative>() {
            override fun onSuccess(entity: OceanCreative?, message: String) {
                // The safe call sends a null entity and a null or blank base_info alike to the
                // else branch, so the !! below is reached only with a non-null entity.
                if (!entity?.base_info.isNullOrBlank()) {
                    val content = CommonUtils.getObjectFromStr(entity!!.base_info, CreativeBaseInfo::class.java)
                    showContent(content)
                } else {
                    stateView.showEmpty("无创意内容")
                }
            }

            // The empty state is set before handleThrowable, so the loading indicator does not
            // remain after a failed request.
            override fun onError(exception: Throwable) {
                stateView.showEmpty("无创意内容")
                handleThrowable(exception, this@CreativeActivity)
            }
        })
    }

    private fun showContent(content: CreativeBaseInfo) {

        // Any section that has data clears this flag; for example, if only xiaotuArr has entries,
        // the other five sections are hidden, the small-image banner is shown and the state view
        // shows content.
        var empty = true
        if (!content.shubanArr.isNullOrEmpty()) { //竖版视频
            empty = false
            val indicatorView = IndicatorView(this)
                .setIndicatorRatio(2f)
                .setIndicatorColor(Color.LTGRAY)
                .setIndicatorSelectorColor(Color.DKGRAY)
            // Type 0 makes each poster show the play overlay; the image sections below use the
            // default type, which hides it.
            val adapter = ImageAdapter(0)
            // Each section builds its own indicator and adapter, and autoplay is turned off.
            v_video.setAutoPlay(false)
            v_video.setIndicator(indicatorView).setAdapter(adapter)
            val images = ArrayList<String>()
            // Video entries contribute their poster_url, so this banner shows still frames; the
            // image sections below take each entry's url instead.
            content.shubanArr.forEach {
                images.add(it.poster_url)
            }
            adapter.setNewData(images)
            llVerticalVideo.visibility = View.VISIBLE
        } else {
            llVerticalVideo.visibility = View.GONE
        }

        if (!content.henbanArr.isNullOrEmpty()) { //横版视频
            empty = false
            val indicatorView = IndicatorView(this)
                .setIndicatorRatio(2f)
                .setIndicatorColor(Color.LTGRAY)
                .setIndicatorSelectorColor(Color.DKGRAY)
            val adapter = ImageAdapter(0)
            h_video.setAutoPlay(false)
            h_video.setIndicator(indicatorView).setAdapter(adapter)
            val images = ArrayList<String>()
            content.henbanArr.forEach {
                images.add(it.poster_url)
            }
            adapter.setNewData(images)
            llHorizontalVideo.visibility = View.VISIBLE
        } else {
            llHorizontalVideo.visibility = View.GONE
        }

        if (!content.shutuArr.isNullOrEmpty()) { //竖版图片
            empty = false
            val indicatorView = IndicatorView(this)
                .setIndicatorRatio(2f)
                .setIndicatorColor(Color.LTGRAY)
                .setIndicatorSelectorColor(Color.DKGRAY)
            val adapter = ImageAdapter()
            v_image.setAutoPlay(false)
            v_image.setIndicator(indicatorView).setAdapter(adapter)
            val images = ArrayList<String>()
            content.shutuArr.forEach {
                images.add(it.url)
            }
            adapter.setNewData(images)
            llVerticalImage.visibility = View.VISIBLE
        } else {
            llVerticalImage.visibility = View.GONE
        }

        if (!content.hentuArr.isNullOrEmpty()) { //横版图片
            empty = false
            val indicatorView = IndicatorView(this)
                .setIndicatorRatio(2f)
                .setIndicatorColor(Color.LTGRAY)
                .setIndicatorSelectorColor(Color.DKGRAY)
            val adapter = ImageAdapter()
            h_image.setAutoPlay(false)
            h_image.setIndicator(indicatorView).setAdapter(adapter)
            val images = ArrayList<String>()
            content.hentuArr.forEach {
                images.add(it.url)
            }
            adapter.setNewData(images)
            llHorizontalImage.visibility = View.VISIBLE
        } else {
            llHorizontalImage.visibility = View.GONE
        }

        if (!content.xiaotuArr.isNullOrEmpty()) { //小图
            empty = false
            val indicatorView = IndicatorView(this)
                .setIndicatorRatio(2f)
                .setIndicatorColor(Color.LTGRAY)
                .setIndicatorSelectorColor(Color.DKGRAY)
            val adapter = ImageAdapter()
            s_image.setAutoPlay(false)
            s_image.setIndicator(indicatorView).setAdapter(adapter)
            val images = ArrayList<String>()
            content.xiaotuArr.forEach {
                images.add(it.url)
            }
            adapter.setNewData(images)
            llSmallImage.visibility = View.VISIBLE
        } else {
            llSmallImage.visibility = View.GONE
        }

        if (!content.zutuArr.isNullOrEmpty()) { //组图
            empty = false
            val indicatorView = IndicatorView(this)
                .setIndicatorRatio(2f)
                .setIndicatorColor(Color.LTGRAY)
                .setIndicatorSelectorColor(Color.DKGRAY)
            // Groups are passed through as ZutuArr objects rather than URLs, because each page
            // renders several pictures.
            val adapter = GroupAdapter()
            g_image.setAutoPlay(false)
            g_image.setIndicator(indicatorView).setAdapter(adapter)
            val images = ArrayList<ZutuArr>()
            adapter.setNewData(content.zutuArr)
            llGroupImage.visibility = View.VISIBLE
        } else {
            llGroupImage.visibility = View.GONE
        }


        // Decided only after all six sections have run, so the state view reflects whether any of
        // them was filled.
        if (empty) {
            stateView.showEmpty("无创意内容")
        } else {
            stateView.showContent()
        }
    }

    // Loads each URL into the img view with the centred loader; the play overlay is visible only
    // when type is 0.
    inner class ImageAdapter(val type: Int = 1) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_creative_img) {
        override fun convert(helper: BaseViewHolder, url: String) {
            val iv = helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.img)
            iv.loadImageCenter(url)
            helper.setVisible(R.id.play, type == 0)

        }
    }

    // Each page shows the first three selectedPicItems in img1, img2 and img3 by fixed index, so
    // every group must hold at least three pictures, and any beyond the third are not displayed.
    inner class GroupAdapter : BaseQuickAdapter<ZutuArr, BaseViewHolder>(R.layout.item_creative_group) {
        override fun convert(helper: BaseViewHolder, item: ZutuArr) {
            val img1 = helper.getView<ImageView>(R.id.img1)
            img1.loadImage(item.selectedPicItems[0].url)
            val img2 = helper.getView<ImageView>(R.id.img2)
            img2.loadImage(item.selectedPicItems[1].url)
            val img3 = helper.getView<ImageView>(R.id.img3)
            img3.loadImage(item.selectedPicItems[2].url)
        }

    }


}
