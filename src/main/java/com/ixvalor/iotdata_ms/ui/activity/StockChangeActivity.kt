/*
 * Shows a store's stock-change records in the paged list inherited from BaseRvActivity, with a
 * header row for picking a time range. Each picker choice stores a numeric code in mCurrentPage,
 * resets mPage to 1 and calls getData, which sends the page, that code and the start_at/end_at
 * strings to HwsjApi.getStockChangeList through the shared mBaseRequestCallBack. The custom choice
 * instead opens a start-date picker and then an end-date picker, and only loads once both are
 * chosen. header is assigned in initView and must exist before the time picker can be opened.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.pojo.StockChangeBean
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import com.ixvalor.iotdata_durex.R as DurexR

/**
 * 库存变动-门店
 */
class StockChangeActivity : BaseRvActivity<StockChangeBean>() {

    companion object {
        /**
         * Launches the screen with a plain intent and no extras.
         */
        fun start(c: Context) {
            val i = Intent(c, StockChangeActivity::class.java)
            c.startActivity(i)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getTitleText(): String {
        // The title is the current store's name from Constants.user with a stock-change suffix.
        return Constants.user.current_user_store_role.store_name + "-库存变动"
    }

    override fun getItemLayout() = R.layout.item_stock_change

    override fun initRvSetting() {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<StockChangeBean, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<StockChangeBean, BaseViewHolder>, view: View, position: Int) {
    }

    /**
     * Binds one record. changeType 1 and 2 get their own labels, and any other value gets the
     * stocktake label. Positive changeNum gets an explicit plus sign, so 5 shows "+5", while -3
     * shows "-3" and 0 shows "0".
     */
    override fun initViewHolder(helper: BaseViewHolder, item: StockChangeBean) {
        helper.getView<ImageView>(DurexR.id.ivGoodsPic).loadImage(item.goodsImageUrl)
        helper.setText(DurexR.id.tvTitle, item.goodsName)
                .setText(DurexR.id.tvInfo, "规格：${item.specNm}\n操作人：${item.creatorName}\n时间：${CommonUtils.formatDate(item.updatedAt)}")
                .setText(DurexR.id.tvType, "类型：" + when (item.changeType) {
                    1 -> "入库"
                    2 -> "出库"
                    else -> "盘点"
                })
                .setText(R.id.tvValue, "变动数值：" + if (item.changeNum > 0) "+${item.changeNum}" else "${item.changeNum}")
                .setText(DurexR.id.tvStock, "最终库存：${item.surplusNum}")
    }

    /**
     * The picker index into this list selects the branch in showWheelView. Index 4 is the custom
     * range.
     */
    private val typeList = arrayListOf("今天", "昨天", "最近7天", "本月", "自定义")

    @SuppressLint("InflateParams")
    override fun initView() {
        super.initView()
        //添加头布局
        header = View.inflate(this, R.layout.item_stock_change_header, null)
        // Inside run the receiver is tvTimeType, so the click listener goes on that label rather
        // than on the whole header.
        header.findViewById<TextView>(R.id.tvTimeType).run {
            this@StockChangeActivity.findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
                    .addView(header, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // The header is attached to the base container and also registered through addLayout
            // with ADD_TO_TOP.
            addLayout(header, ADD_TO_TOP)
            click {
                showWheelView()
            }
        }

    }

    /**
     * This holds the range code passed as the second argument to getStockChangeList, not a page
     * number. The default is 1, which is the same code as the first option.
     */
    private var mCurrentPage = 1
    private lateinit var header: View

    /**
     * These stay empty until a custom range is picked, and after that they keep the last custom
     * values for every later request.
     */
    private var start_at = ""
    private var end_at = ""

    private fun showWheelView() {
        val pvOptions = OptionsPickerBuilder(this) { options1, _, _, _ ->
            //返回的分别是三个级别的选中位置
            mBaseRequestCallBack.cancelRequest()
            // Picker index 0 to 4 maps to codes 1, 2, 3, 6 and 0, and any other index falls back
            // to the first option. Code 0 marks the custom range.
            when (options1) {
                0 -> {
                    mCurrentPage = 1
                    header.findViewById<TextView>(R.id.tvTimeText).text = typeList[0]
                }
                1 -> {
                    mCurrentPage = 2
                    header.findViewById<TextView>(R.id.tvTimeText).text = typeList[1]
                }
                2 -> {
                    mCurrentPage = 3
                    header.findViewById<TextView>(R.id.tvTimeText).text = typeList[2]
                }
                3 -> {
                    mCurrentPage = 6
                    header.findViewById<TextView>(R.id.tvTimeText).text = typeList[3]
                }
                4 -> {
                    mCurrentPage = 0
                    header.findViewById<TextView>(R.id.tvTimeText).text = typeList[4]
                }
                else -> {
                    mCurrentPage = 1
                    header.findViewById<TextView>(R.id.tvTimeText).text = typeList[0]
                }
            }
            // Paging restarts from the first page whenever the range changes.
            mPage = 1
            // For the custom range nothing loads here. Loading waits until both dates are picked,
            // so cancelling a picker leaves the list unchanged.
            if (mCurrentPage != 0) {
                getData()
            } else {
                //如果自定义日期
                TimePickerBuilder(this) { date: Date, _: View ->
                    val newStart = CommonUtils.formatDate(date, "yyyy-MM-dd 00:00:00")
                    // The start date is kept in newStart and only committed once an end date is
                    // chosen. The 00:00:00 and 23:59:59 times make both the start and end days
                    // fully included.
                    TimePickerBuilder(this) { date: Date, _: View ->
                        start_at = newStart
                        end_at = CommonUtils.formatDate(date, "yyyy-MM-dd 23:59:59")
                        // The header shows the range as two yyyy.MM.dd dates joined by a hyphen.
                        header.findViewById<TextView>(R.id.tvTimeText).text = "${CommonUtils.formatStrDate(start_at, "yyyy.MM.dd")}-${CommonUtils.formatStrDate(end_at, "yyyy.MM.dd")}"
                        getData()
                    }.setType(booleanArrayOf(true, true, true, false, false, false))
                            .setTitleText("结束时间")
                            .setLabel("年", "月", "日", "时", "分", "秒")
                            .build().run {
                                // Both pickers open on today's date.
                                setDate(Calendar.getInstance())//注：根据需求来判断是否用动态的日期
                                show()
                            }
                }.setType(booleanArrayOf(true, true, true, false, false, false))
                        .setTitleText("开始时间")
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .build().run {
                            setDate(Calendar.getInstance())//注：根据需求来判断是否用动态的日期
                            show()
                        }
            }
        }
                .setTitleText("选择时间段")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20) //设置滚轮文字大小
                .build<Any>()
        pvOptions.setPicker(typeList)//一级选择器
        pvOptions.show()
    }

    override fun getData() {
        // Requests the current page using the range code and the custom start and end strings.
        // Results come back through mBaseRequestCallBack.
        HwsjApi.getStockChangeList(mPage, mCurrentPage, start_at, end_at, mBaseRequestCallBack)
    }
}
