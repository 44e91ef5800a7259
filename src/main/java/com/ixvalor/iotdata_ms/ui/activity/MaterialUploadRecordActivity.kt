/*
 * Shows a paged list of materials in a BaseRvActivity screen with no click handling. getData asks
 * for page mPage with empty filters and a 0 argument. The one mGetListRequest callback sends the
 * result to the base class as a load-more, a pull-to-refresh or a first load, chosen by isLoadMore
 * and the SwipeRefreshLayout's refreshing state. Each row hides its checkbox, picks a thumbnail by
 * file format, and shows the uploading organization and the visibility type.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Material
import com.ixvalor.iotdata_ms.pojo.MaterialList
import com.ixvalor.iotdata_ms.ui.widget.TagTextView
import com.ixvalor.iotdata_ms.utils.loadGif
import com.ixvalor.iotdata_ms.utils.loadImage
import com.makeramen.roundedimageview.RoundedImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class MaterialUploadRecordActivity : BaseRvActivity<Material>() {
    override fun initView() {
        super.initView()
    }

    override fun getData() {
       // Every page request reuses the same lazily built callback, so its branches read isLoadMore
       // and the refresh state at the moment each event fires.
       HwsjApi.getMaterialLists("", "", "", "",
               0, "", mPage, mGetListRequest)
    }

    override fun initViewHolder(helper: BaseViewHolder, item: Material) {
        // img and label are looked up through com.ixvalor.iotdata_durex.R and cbMaterial through this
        // app's R, so item_return_visit must hold all of them.
        var img: RoundedImageView = helper.getView(com.ixvalor.iotdata_durex.R.id.img)
        var cbMaterial: CheckBox = helper.getView(com.ixvalor.iotdata_ms.R.id.cbMaterial)
        var tvName: TagTextView = helper.getView(com.ixvalor.iotdata_durex.R.id.label)

        // The checkbox is hidden and isCheck is forced to false on every bind, so a recycled row
        // never shows a checked state.
        cbMaterial.visibility = View.GONE
        item.isCheck = false //这部分只是用来新增不允许选中
        cbMaterial.isChecked = item.isCheck
        tvName.text = item.name

        // Matching is case-sensitive, so a format such as "JPG" or "MP4" falls to the else branch.
        // Images load file_url, and videos load cover_gif. Audio, archives and all other formats
        // pass an empty URL with the same mipmap twice.
        when (item.format) {
            "bmp", "gif", "jpg", "png", "jpeg" -> {
                img.loadImage(item.file_url)
            }
            //视频展示封面gif
            "avi", "mp4" -> {
                img.loadGif(item.cover_gif)
            }

            "aac", "amr", "mp3", "ogg", "wav", "wma", "flac" -> {
                img.loadImage("", com.ixvalor.iotdata_ms.R.mipmap.ty_yinpin, com.ixvalor.iotdata_ms.R.mipmap.ty_yinpin)
            }

            "7z", "rar", "zip" -> {
                img.loadImage("", com.ixvalor.iotdata_ms.R.mipmap.ty_yasuobao, com.ixvalor.iotdata_ms.R.mipmap.ty_yasuobao)
            }

            else -> {
                img.loadImage("", com.ixvalor.iotdata_ms.R.mipmap.ty_wenjianjia,com.ixvalor.iotdata_ms.R.mipmap.ty_wenjianjia)
            }
        }
        //1. 全部成员可见 2.指定范围分享
        var visibleType = if(item.visible_type == 1){
            "全部"
        }else{
            "指定区域"
        }
        // Only visible_type 1 gets the first label. Any other value, including 0 or an unknown
        // code, gets the second.
        helper.setText(com.ixvalor.iotdata_ms.R.id.info, "上传组织："+item.author_org_name)
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvType, "可见类型："+visibleType)
    }

    /**
     * onStart, onError and onSuccess each branch on isLoadMore first, then on whether the refresh
     * layout is refreshing.
     */
    private val mGetListRequest: RequestCallBack<MaterialList> by lazy {
        object : RequestCallBack<MaterialList>() {

            override fun onStart() {
                // The loading view is skipped for load-more and while the refresh spinner is
                // already running.
                if (!isLoadMore && !findViewById<SwipeRefreshLayout>(com.ixvalor.iotdata_ms.R.id.refresh).isRefreshing) {
                    showLoading()
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MaterialUploadRecordActivity)

                if (isLoadMore) {
                    loadmoreFiled()
                } else {
                    if (findViewById<SwipeRefreshLayout>(com.ixvalor.iotdata_ms.R.id.refresh).isRefreshing) {
                        refreshError()
                    } else {
                        showError()
                    }
                }
            }

            override fun onSuccess(entity: MaterialList?, message: String) {
                // A null entity, null materials or an empty list are all handled as no data.
                if (entity != null && entity.materials!=null && entity.materials.isNotEmpty()) {
                    if (isLoadMore) {
                        loadmoreComplete(entity.materials)
                    } else {
                        if (findViewById<SwipeRefreshLayout>(com.ixvalor.iotdata_ms.R.id.refresh).isRefreshing) {
                            refreshSuccess(entity.materials)
                        } else {
                            showContents(entity.materials)
                        }
                    }
                } else {
                    //没有数据
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(com.ixvalor.iotdata_ms.R.id.refresh).isRefreshing) {
                            // The spinner is stopped by hand here, because this empty path goes
                            // through neither refreshSuccess nor refreshError.
                            findViewById<SwipeRefreshLayout>(com.ixvalor.iotdata_ms.R.id.refresh).isRefreshing = false
                            showEmpty()

                        } else {
                            showEmpty()
                        }
                    }
                }
            }
        }
    }

    override fun getItemLayout(): Int = com.ixvalor.iotdata_ms.R.layout.item_return_visit

    override fun initRvSetting() {
    }

    override fun getTitleText(): String = "会员回访"

    override fun onItemClick(adapter: BaseQuickAdapter<Material, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<Material, BaseViewHolder>, view: View, position: Int) {
    }

    companion object {
        /**
         * Starts the screen with no extras, since getData uses none.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, MaterialUploadRecordActivity::class.java))
        }
    }
}
