/*
 * Shows a paged list of private-message conversations for the id passed in the launching Intent,
 * filtered by reply type and an optional date range, and opens a chat screen when a row is tapped.
 * initView wires the pull-to-refresh control, the type radio group and a two-step date picker.
 * Each of these calls getData, which resets to page 1 and asks DyMsgPresenter for data. The
 * presenter answers through the DyMsgView callbacks, which fill the adapter, switch the state view
 * and advance mPage.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DyMsgBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.DyMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.DyMsgPresenter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_dy_msg.*
import java.util.Calendar
import java.util.Date

//抖音私信回复
class DyMsgActivity : BaseActivity(), DyMsgContract.DyMsgView {
    var mId = -1
    override val contentViewLayout: Int = R.layout.activity_dy_msg
    override fun initView() {
        // Read before the first getData call so every query carries this id; it stays -1 when the
        // extra is absent.
        mId = intent.getIntExtra("id", -1)
        super.initView()
        // Attaching here, before getData runs, gives the presenter a view to report results to.
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = DyMsgAdapter(this)
        recyclerView.vertical()
        recyclerView.divider(color(this, R.color.color_f7f7f7), 2)
        recyclerView.adapter = mAdapter
        refresh.setOnRefreshListener { getData() }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            DyChatActivity.start(this, bean.id, bean.fans_nickname)
        }

        // Maps each radio button to one of the type codes described at the field, then reloads
        // from page 1 keeping the current date range.
        rgMsgType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbAll -> type = 2
                R.id.rbSelf -> type = 1
                R.id.rbStore -> type = 0
            }
            getData()
        }
        getData()
        tvTime.click {
            // selectable range: from three years ago until now
            val startDate_t = Calendar.getInstance()
            startDate_t.add(Calendar.YEAR, -3)
            val endDate_t = Calendar.getInstance()
            val pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The start is normalised to midnight and held locally until an end date is
                    // picked.
                    val newStart = CommonUtils.formatDate(date, "yyyy-MM-dd 00:00:00")
                    // Moving startDate_t to the chosen start also narrows the end picker's range,
                    // so a start picked ten days ago limits the end choice to the last ten days.
                    startDate_t.time = date
                    val pvEndTime = TimePickerBuilder(this@DyMsgActivity, object : OnTimeSelectListener {
                        override fun onTimeSelect(date: Date?, v: View?) {
                            startTime = newStart
                            // Ending at 23:59:59 makes the query include the whole end day.
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd 23:59:59")
                            tvTime.text = "${CommonUtils.formatStrDate(startTime, "yyyy/MM/dd")}-${CommonUtils
                                .formatStrDate(
                                    endTime, "yyyy/MM/dd"
                                )}"
                            // Only picking the end stores the range and reloads; cancelling after
                            // the start leaves startTime unchanged and no new query.
                            getData()
                        }
                    }).setType(booleanArrayOf(true, true, true, false, false, false)).setTitleText("结束时间").setRangDate(
                    startDate_t, endDate_t).setLabel("年", "月", "日", "时", "分", "秒").build()
                    // The end picker opens on today rather than on the chosen start.
                    pvEndTime.setDate(Calendar.getInstance())
                    pvEndTime.show()

                }
            }).setType(booleanArrayOf(true, true, true, false, false, false)).setTitleText("开始时间").setRangDate(
            startDate_t, endDate_t).setLabel("年", "月", "日", "时", "分", "秒").build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()

        }
    }

    companion object {
        fun start(c: Context, id: Int) {
            c.startActivity(Intent(c, DyMsgActivity::class.java).putExtra("id", id))
        }
    }

    var type = 2//1自己回复的 2全部 0商家优先
    var startTime = ""//查询的开始时间(字符串),
    var endTime = ""//查询的结束时间(字符串)
    private val mPresenter: DyMsgPresenter by lazy { DyMsgPresenter(this) }
    private lateinit var mAdapter: DyMsgAdapter
    /**
     * The page number the next load-more request should use.
     */
    private var mPage: Int = 1
    /**
     * Every filter change and every refresh starts over at page 1.
     */
    fun getData() {
        mPage = 1
        mPresenter.getData(type, mId, startTime, endTime, mPage, false, true)
    }

    override fun initContent() {
        super.initContent()

    }

    override fun showLoading() {
        stateView.showLoading()
    }

    override fun showError() {

        stateView.showRetry()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) refresh.isRefreshing = false
        stateView.showEmpty()
    }

    override fun showContents(data: List<*>) {
        // Replaces the whole list rather than appending to it.
        mAdapter.setNewData(data as List<DyMsgBean>?)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            // A pull-to-refresh sets the page back to 1 before the increment below, so after any
            // fresh first page mPage is 2.
            mPage = 1
        }
        mPage++
        stateView.showContent()
    }

    override fun <T : Any?> showContent(data: T) {
    }


    override fun refresh() {
    }


    override fun loadmoreComplete(data: List<*>) {
        // Each appended page moves the counter on by one, so the following load-more asks for the
        // next page.
        mPage++
        mAdapter.addData(data as List<DyMsgBean>)
        mAdapter.loadMoreComplete()

    }

    override fun loadmoreEnd() {
        // Tells the adapter there are no more pages, so load-more stops firing.
        mAdapter.loadMoreEnd(true)
    }


    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refreshError() {
        if (refresh.isRefreshing) refresh.isRefreshing = false
    }

    override fun onDestroy() {
        // Detaching before the activity is destroyed keeps late presenter results from reaching
        // dead views.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun refreshSuccess(data: List<*>) {
    }

    inner class DyMsgAdapter(private val c: Context) : BaseQuickAdapter<DyMsgBean, BaseViewHolder>(R.layout
        .item_message) {

        /**
         * Binds the avatar, the fan's nickname, the message text and the formatted update time
         * into each row.
         */
        override fun convert(helper: BaseViewHolder, item: DyMsgBean) {
            val headView = helper.getView<ImageView>(R.id.head)
            headView.loadHead(item.fans_header, true, "")
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.fans_nickname)
                .setText(com.ixvalor.iotdata_durex.R.id.tvContent, item.msg)
                .setText(com.ixvalor.iotdata_durex.R.id.tvTime, CommonUtils.formatDate(item.updated_at))

        }
    }
}
