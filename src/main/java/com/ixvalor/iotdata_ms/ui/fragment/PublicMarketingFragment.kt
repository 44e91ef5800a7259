/*
 * Shows the ad placement settings for one id as a list of label/value rows. The id and the start
 * and end times come from arguments set by getInstance and read back in getBundle. lazyLoad then
 * calls getData, which fetches the ad record, turns it into nine rows and hands them to the
 * adapter. Clicks act only on rows whose showArrow is set: position 7 opens CreativeActivity and
 * position 8 opens MarketingDetailActivity, so the row order in getData and these positions must
 * change together. On a null result or an error the state view shows the empty message.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AdInfo
import com.ixvalor.iotdata_ms.pojo.OceanAd
import com.ixvalor.iotdata_ms.pojo.OceanAdInfo
import com.ixvalor.iotdata_ms.pojo.UserCenterItemModel
import com.ixvalor.iotdata_ms.ui.activity.CreativeActivity
import com.ixvalor.iotdata_ms.ui.activity.MarketingDetailActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.fragment_public_marketing.*

class PublicMarketingFragment : LateInitFragment() {

    private val mAdapter: PublicMarketingAdapter by lazy {
        PublicMarketingAdapter()
    }
    // These default to empty strings so a missing argument never leaves them null. The id is
    // passed both to the request and to the two detail screens.
    private var id: String = ""
    private var startTime: String = ""
    private var endTime: String = ""

    companion object {
        /**
         * Puts the three values in a Bundle under the keys "id", "startTime" and "endTime", which
         * getBundle reads back.
         */
        fun getInstance(id: String, startTime: String, endTime: String): PublicMarketingFragment {
            val fragment = PublicMarketingFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("startTime", startTime)
            bundle.putString("endTime", endTime)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Assumes the arguments were set, since a null bundle throws here. Each missing key falls back
    // to "".
    override fun getBundle(bundle: Bundle?) {
        id = bundle!!.getString("id")?:""
        startTime = bundle.getString("startTime")?:""
        endTime = bundle.getString("endTime")?:""
    }
    override fun initViews(rootView: View) {
        rv_public.vertical()   //recyclerview布局:竖直的布局
        rv_public.divider(Color.parseColor("#dedede"))
        rv_public.adapter = mAdapter
        // Positions 7 and 8 match the indices of the "创意内容" and "营销效果" rows added in getData. The
        // first seven rows are built with showArrow false, so clicks on them do nothing.
        mAdapter.itemClick(rv_public){adapter,_,position ->
            val itemClick =adapter.data[position] as UserCenterItemModel
            if (itemClick.showArrow){
                when(position){
                    7 -> CreativeActivity.start(mContext,id)
                    8 -> MarketingDetailActivity.start(mContext,id,startTime,endTime)
                }
            }

        }

    }

    override fun lazyLoad() {
        getData()  //获取广告信息

    }

    private fun getData() {
        //获取投放的广告信息
        HwsjApi.getOceanAds(id, object : RequestCallBack<OceanAd>() {
            override fun onSuccess(entity: OceanAd?, message: String) {
                entity?.let {

                    // ad_info arrives as a string and is parsed into AdInfo before any row is
                    // built.
                    val adInfo = CommonUtils.getObjectFromStr(it.ad_info, AdInfo::class.java)
                    val marketingInfo = mutableListOf<UserCenterItemModel>()


                    // Only "BUDGET_MODE_DAY" labels the budget as daily (日). Any other mode,
                    // including null, is labelled total (总).
                    val budgetTotal = if (adInfo.budget_mode == "BUDGET_MODE_DAY"){"日"}else{"总"}

                    //拼接指定投放人群标签
                    var msgSubLabel = ""
                    // Joins the audience package names with commas. For example, two packages "A"
                    // and "B" give "A,B", and a null or empty list gives "无".
                    if (it.ocean_ad_info.isNullOrEmpty()){
                        msgSubLabel = "无"
                    }else{
                        for (i in it.ocean_ad_info){
                            if (msgSubLabel.isEmpty()){
                                msgSubLabel = i.audience_package_name
                            }else{
                                msgSubLabel = "$msgSubLabel${","}${i.audience_package_name}"
                            }
                        }
                    }

                    marketingInfo.add(UserCenterItemModel("指定投放渠道",0,"巨量引擎",false))    //指定渠道
                    marketingInfo.add(UserCenterItemModel("当前广告账户",0,adInfo.advertiser_name,false))  //当前广告账户
                    marketingInfo.add(UserCenterItemModel("当前广告组",0,adInfo.campaign_name,false))  //当前广告组
                    marketingInfo.add(UserCenterItemModel("预算",0,budgetTotal + "预算-" + adInfo.budget_total + "元",false))  //预算
                    marketingInfo.add(UserCenterItemModel("付费方式",0,"按点击付费（CPC)",false))  //付费方式
                    marketingInfo.add(UserCenterItemModel("目标转化出价",0,adInfo.bid.toString() + "元",false))  //目标转化出价
                    marketingInfo.add(UserCenterItemModel("指定投放人群",0,msgSubLabel,false))  //指定投放人群
                    // These two rows pass no showArrow, so they take the model's default, which
                    // the click handler checks before opening a screen.
                    marketingInfo.add(UserCenterItemModel("创意内容", 0, ""))   //创意内容
                    marketingInfo.add(UserCenterItemModel("营销效果", 0, "巨量引擎"))   //营销效果
                    // Replaces the whole list, so a repeated load does not append duplicate rows.
                    mAdapter.setNewData(marketingInfo)
                }?:stateView.showEmpty("暂无相关信息")
            }

            // Shows the empty state first, then passes the error to handleThrowable with the
            // fragment's context.
            override fun onError(exception: Throwable) {
                stateView.showEmpty("暂无相关信息")
                exception.handleThrowable(mContext)
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_public_marketing   //指定投放布局
    }


    inner class PublicMarketingAdapter : BaseQuickAdapter<UserCenterItemModel, BaseViewHolder>(R.layout.item_public_marketing){
        /**
         * Binds one row. The value view is hidden when subLabel is null or blank, as with the
         * empty value of "创意内容", and showArrow is passed to setGone for the arrow.
         */
        override fun convert(helper: BaseViewHolder, item: UserCenterItemModel) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.label, item.label)
                    .setText(R.id.value,item.subLabel)
                    .setVisible(R.id.value, !item.subLabel.isNullOrBlank())
                    .setGone(R.id.right_arrow, item.showArrow)
        }

    }
}
