/*
 * Shows one member's cart additions as a list. getInstance puts the unionid into the arguments,
 * getBundle copies it into unionid, and lazyLoad asks HwsjApi for the member cart only when that
 * id is non-empty. The shared mCallback hands a non-empty result list to mAdapter, which renders
 * each CartGoods as one HTML text block with its creation time and title.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CartGoods
import com.ixvalor.iotdata_ms.pojo.CartGoodsList
import com.ixvalor.iotdata_ms.pojo.ExpenseBean
import com.ixvalor.iotdata_ms.ui.activity.SaleRecordDetailActivity
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.fragment_details_expense.*

class MallCartFragment: LateInitFragment(){
    override fun getLayoutRes(): Int = R.layout.fragment_details_expense

    // Created lazily so initViews and mCallback work on the same adapter instance.
    internal val mAdapter: MallCartAdapter by lazy { MallCartAdapter() }

    private val mCallback: RequestCallBack<CartGoodsList> by lazy {
        object : RequestCallBack<CartGoodsList>() {
            /**
             * A null entity, a null list or an empty list leaves the adapter's data untouched, so
             * the empty view set in initViews stays visible when a first load returns nothing.
             */
            override fun onSuccess(entity: CartGoodsList?, message: String) {
                entity?.list
                    ?.takeIf { l -> l.isNotEmpty() }
                    ?.let { mAdapter.setNewData(it) }
            }

            override fun onStart() { }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, mContext, false)
            }
        }
    }

    override fun getBundle(bundle: Bundle?) {
        // A missing key gives an empty unionid, and lazyLoad then makes no request.
        unionid = bundle!!.getString("unionid") ?: ""
    }

    private var unionid = ""

    override fun initViews(rootView: View) {
        historty_rv.vertical()
        historty_rv.divider(Color.parseColor("#dedede"))
        historty_rv.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.base_empty, historty_rv)
        mAdapter.itemClick(historty_rv) { adapter, _, position ->
            (adapter.data[position] as? ExpenseBean.Order)?.let {
                SaleRecordDetailActivity.start(mContext, it.id, it.transaction_type)
            }
        }
    }

    override fun lazyLoad() {
        if(unionid.isNotEmpty()){
            getData()
        }
    }

    private fun getData() {
        HwsjApi.getMemberCart(unionid,mCallback)
    }

    inner class MallCartAdapter: BaseQuickAdapter<CartGoods, BaseViewHolder>(R.layout.item_mall_expense) {
        override fun convert(helper: BaseViewHolder, item: CartGoods) {
            // Each row is a single TextView: fromHtml turns the br tags into line breaks and the b
            // tag into bold for the fixed type label.
            helper.getView<TextView>(R.id.tv_content).text =
                Html.fromHtml("类型：<b>加购</b><br/>时间：" + item.createtime + "<br/>商品：" + item.title)
        }
    }

    companion object {
        /**
         * Stores unionid under the same "unionid" key that getBundle reads back.
         */
        fun getInstance(unionid: String): MallCartFragment {
            val fragment = MallCartFragment()
            val bundle = Bundle()
            bundle.putString("unionid", unionid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
