/*
 * Shows a drop-down panel for choosing a discount on an order. On creation it sets up the list,
 * shows a local list, and then fetches the discount list from the server, which replaces it when
 * the reply arrives. Tapping a discount passes it to `discountSelectedCallback` and closes the
 * panel. Tapping the add item opens an input popup whose text is sent to `createDiscount`,
 * followed by a fresh fetch. The coupon and activity buttons open other screens only when
 * `discountInfo` has a positive `member_id`.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DiscountsBean
import com.ixvalor.iotdata_ms.pojo.OrderDiscountInfo
import com.ixvalor.iotdata_ms.ui.activity.OrderChoosePromote
import com.ixvalor.iotdata_ms.ui.activity.ScannerActivity
import com.ixvalor.iotdata_ms.ui.adapter.OrderDiscountsAdapter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.vertical
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.fondesa.recyclerviewdivider.manager.visibility.VisibilityManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.PartShadowPopupView
import kotlinx.android.synthetic.main.popup_choose_discounts.view.*

class OrderChooseDiscountsPopup(
    val c: Context,
    var discountInfo: OrderDiscountInfo
) :
    PartShadowPopupView(c) {
    override fun getImplLayoutId(): Int = R.layout.popup_choose_discounts
    // Set by the caller before a discount is tapped; if it is null, tapping a discount only
    // dismisses the panel.
    var discountSelectedCallback: ((DiscountsBean) -> Unit)? = null
    // Holds only the DiscountsBean(999, "is_add") entry, so the list has something to show before
    // the first fetch returns.
    private val mDatas: MutableList<DiscountsBean> =
        mutableListOf<DiscountsBean>().apply {
            add(
               DiscountsBean(999, "is_add")
            )
        }

    private val mAdapter: OrderDiscountsAdapter by lazy {
        OrderDiscountsAdapter()
    }

    override fun onCreate() {
        rv.vertical(6, true)
        rv.adapter = mAdapter

        if (rv.itemDecorationCount == 0) {
        }
        RecyclerViewDivider
            .with(context)
            .visibilityManager(object : VisibilityManager {
                override fun itemVisibility(groupCount: Int, groupIndex: Int): Long {
                    return when (groupIndex) {
                        0 -> 2L
                        else -> 3L
                    }
                }
            })
            .asSpace()
            .size(CommonUtils.dp2px(12f))
            .build().addTo(rv)
        // The fetch is asynchronous, so the next line's local list is shown first and is replaced
        // when the request succeeds.
        requestDiscounts()
        mAdapter.setNewData(mDatas)
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {

                R.id.discounts_tv -> {
                    // Reads from the adapter's current data, not `mDatas`, because
                    // `requestDiscounts` swaps in a new list.
                    discountSelectedCallback?.invoke((adapter.data as MutableList<DiscountsBean>)[i])
                    dismiss()
                }
                R.id.add -> {
                    val inputPopup = XPopup.Builder(context)
                        .autoOpenSoftInput(true)
                        .asCustom(CustomInputPopup(context)) as CustomInputPopup
                    // Receives the text typed in the input popup; after a successful create,
                    // `requestDiscounts` reloads the list so the new entry appears.
                    inputPopup.confirmListener = {
                        //发布
                        HwsjApi.createDiscount(
                            it,
                            object : RequestCallBack<String>() {
                                override fun onSuccess(entity: String?, message: String) {
                                    T.show(
                                        context,
                                        message,
                                        1
                                    )
                                    requestDiscounts()

                                }

                                override fun onError(exception: Throwable) {
                                    exception.handleThrowable(context)
                                }

                            })
                        inputPopup.dismiss()
                    }
                    // The input popup is dismissed right after the request is sent, without
                    // waiting for its result.
                    inputPopup.show()
                }
            }
        }
        // Whether or not a member is set, the panel is dismissed after the tap.
        choose_coupon.click {
            if (discountInfo.member_id > 0) {
                ScannerActivity.start(c, 2)
            } else {
                T.show(c, "请先选择会员", 2)
            }
            dismiss()
        }
        choose_activity.click {
            if (discountInfo.member_id > 0) {
                // Passes `discountInfo` serialized to a JSON string, so the receiving screen gets
                // a copy and not this object.
                OrderChoosePromote.start(c,
                    CommonUtils.getJsonStr(discountInfo)
                )
            } else {
                T.show(c, "请先选择会员", 2)
            }
            dismiss()

        }
    }


    // On success with a non-null list, copies it, puts the DiscountsBean(999, "is_add") entry at
    // index 0 and replaces the adapter data; a null list leaves the shown list unchanged.
    fun requestDiscounts() {
        HwsjApi.getDiscounts(object : RequestCallBack<List<DiscountsBean>>() {
            override fun onSuccess(entity: List<DiscountsBean>?, message: String) {
                entity?.toMutableList()?.let {
                    it.add(0, DiscountsBean(999, "is_add"))
                    mAdapter.setNewData(it)
                }

            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(context)
            }

        })
    }

}
