/*
 * Shows one media account's screen: account statistics for a chosen day range above a paged,
 * pull-to-refresh list of its tasks, with links to comment, message, batch-task and task-detail
 * screens. The account arrives as a JSON string extra and is parsed in initContent, which also
 * wires every listener and starts the first loads. Requests go through MediaManagePresenter, which
 * answers through the MediaManageView callbacks below. mPage is shared between the request calls
 * and the success callbacks, which advance it. The presenter must be attached before the first
 * request and is detached in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DyStatistics
import com.ixvalor.iotdata_ms.pojo.DyTaskBean
import com.ixvalor.iotdata_ms.pojo.MediaAccount
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.MediaManageContract
import com.ixvalor.iotdata_ms.ui.persenter.MediaManagePresenter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_dy_manage.*

class DyManageActivity : BaseActivity(), MediaManageContract.MediaManageView {
    companion object {
        /**
         * The extra must be a JSON form of MediaAccount, because initContent parses it back under
         * the key "info" and reads its id and label.
         */
        fun start(c: Context, info: String) {
            c.startActivity(Intent(c, DyManageActivity::class.java).putExtra("info", info))
        }
    }

    override val contentViewLayout get() = R.layout.activity_dy_manage
    // Next page to request. It is 1 before any load, and each successful full load or page append
    // moves it one ahead.
    private var mPage = 1
    // Account id taken from the parsed extra. Every presenter call and every linked screen uses
    // it.
    var mId = -1
    override fun initView() {
        // Light status-bar icons need API 23, so older versions get the same layout flags without
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        window.statusBarColor = Color.parseColor("#383EB5")
    }

    // Built lazily, so the presenter is first created when initContent attaches the view.
    private val mPresenter by lazy { MediaManagePresenter(this) }

    private lateinit var mAdapter: MediaManageAdapter
    override fun initContent() {
        super.initContent()
        // Parses the extra started by start(). mId and the title come from this object.
        val objectFromStr = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), MediaAccount::class.java)
        mId = objectFromStr.id
        tvBack.click {
            finish()
        }
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = MediaManageAdapter(this)
        recyclerView.vertical().divider(color(R.color.color_c9c9c9), 1).adapter = mAdapter
        // Pull-to-refresh resets to page 1 before the request. The load-more call below passes the
        // two boolean flags the other way round.
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter.getData(0, mId, mPage, "", "", false, true)

        }
        // Requests whatever page mPage holds. After the first full load that is 2, because
        // showContents increments it.
        mAdapter.setOnLoadMoreListener({
            mPresenter.getData(0, mId, mPage, "", "", true, false)
        }, recyclerView)
        // Passes the tapped task to the detail screen as a JSON string.
        mAdapter.setOnItemClickListener { _, _, position ->
            val jsonStr = CommonUtils.getJsonStr(mAdapter.data[position])
            DyTaskDetailActivity.start(this, jsonStr)
        }

        tvTitle.text = objectFromStr.label
        lyDate.click {
            XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asBottomList("时间范围", typeList, null, dateType) { position, text ->
                        if (dateType != position) {
                            dateType = position
                            tvDateInfo.text = text
                            getDyStatistics()
                        }

                    }
                    .show()
        }
        lyComment.click {
            DyCommentActivity.start(this, mId)
        }
        lyMessage.click {
            DyMsgActivity.start(this, mId)
        }
        tvAllList.click {
            DyBatchTaskActivity.start(this, mId)

        }
        // Startup order: statistics for the default 7-day range, then page 1 of the task list,
        // then a use-log entry.
        getDyStatistics()
        mPresenter.getData(0, mId, mPage, "", "", false, true)
        mPresenter.postUseLog(1, mId)

    }

    // Index into typeList. It preselects the popup entry and picks the day count in
    // getDyStatistics.
    internal var dateType = 0
    internal val typeList = arrayOf("近7天", "近15天", "近30天")

    fun getDyStatistics() {
        // Maps the range index to a day count: 0 gives 7, 1 gives 15, 2 gives 30. Any other index
        // keeps the default of 7.
        var dateNum = 7
        when (dateType) {
            0 -> dateNum = 7
            1 -> dateNum = 15
            2 -> dateNum = 30
        }
        mPresenter.getAccountData(mId, dateNum)
    }

    // Inner class, so convert can call the activity's color() helper.
    inner class MediaManageAdapter(private val c: Context) : BaseQuickAdapter<DyTaskBean, BaseViewHolder>(R.layout.item_dy_send) {

        override fun convert(helper: BaseViewHolder, item: DyTaskBean) {
            helper
                    .setText(R.id.tvTitle, item.task_name)
                    .setText(R.id.tvInfo, "视频消息${if (item.status == 4) ("：" + CommonUtils.formatDate(item.actual_finish_time)) else ""}")
                    .setGone(R.id.lvMsgInfo, item.status == 4)
            if (item.status == 4) {
                helper.setText(R.id.tvNum1, "${item.statistics.play_count}")
                        .setText(R.id.tvNum2, "${item.statistics.digg_count}")
                        .setText(R.id.tvNum3, "${item.statistics.comment_count}")
            }
            val tView = helper.getView<TextView>(R.id.tvState)
            // mutate() lets this badge's stroke colour change without altering other views built
            // from the same background drawable.
            val gradientDrawable = tView.background.mutate() as GradientDrawable
            // Status 4 uses status1, status 6 uses status3, and statuses 1, 2, 3 and 5 share
            // status2 but each has its own label.
            when (item.status) {
                1 -> {
                    gradientDrawable.setStroke(1, color(R.color.status2))
                    tView.setTextColor(color(R.color.status2))
                    tView.text = "上传中"
                }
                2 -> {
                    gradientDrawable.setStroke(1, color(R.color.status2))
                    tView.setTextColor(color(R.color.status2))
                    tView.text = "已上传"
                }
                3 -> {
                    gradientDrawable.setStroke(1, color(R.color.status2))
                    tView.setTextColor(color(R.color.status2))
                    tView.text = "上传失败"
                }
                4 -> {
                    gradientDrawable.setStroke(1, color(R.color.status1))
                    tView.setTextColor(color(R.color.status1))
                    tView.text = "已执行"
                }
                5 -> {
                    gradientDrawable.setStroke(1, color(R.color.status2))
                    tView.setTextColor(color(R.color.status2))
                    tView.text = "发布失败"
                }
                6 -> {
                    gradientDrawable.setStroke(1, color(R.color.status3))
                    tView.setTextColor(color(R.color.status3))
                    tView.text = "已取消"
                }
            }
        }

    }

    override fun refresh() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    // Relies on b being non-null whenever isSucc is true. A failed request leaves the previous
    // numbers on screen.
    override fun getAccountData(isSucc: Boolean, b: DyStatistics?) {
        if (isSucc) {
            tvAllNum.text = b!!.profile_uv.toString()
            tvNum1.text = b.like_new.toString()
            tvNum2.text = b.comment_new.toString()
            tvNum3.text = b.fan_new.toString()
        }
    }

    override fun showLoading() {
        stateView.showLoading()
    }

    override fun showError() {
        stateView.showRetry()
    }

    // Stops the refresh spinner so an empty result does not leave it spinning.
    override fun showEmpty() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        stateView.showEmpty()
    }

    override fun refreshError() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }

    }

    override fun onDestroy() {
        // Detaches the view before the activity is torn down, so presenter callbacks no longer
        // target this screen.
        mPresenter.detachView()
        super.onDestroy()
    }

    // Replaces the whole list. Example: a refresh from page 5 resets mPage to 1 here, then the
    // increment leaves it at 2 for the next load-more.
    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as MutableList<DyTaskBean>?)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        stateView.showContent()
    }

    override fun <T> showContent(data: T) {


    }

    override fun loadmoreComplete(data: List<*>) {
        // The page just appended has been consumed, so the next load-more asks for the page after
        // it.
        mPage++
        mAdapter.addData(data  as List<DyTaskBean>)
        mAdapter.loadMoreComplete()

    }

    override fun loadmoreEnd() {
        // Marks the list as fully loaded. The true argument keeps the load-more footer hidden.
        mAdapter.loadMoreEnd(true)

    }

    override fun loadmoreFiled() {
        // Puts the load-more footer into its failed state. mPage is unchanged, so a retry asks for
        // the same page.
        mAdapter.loadMoreFail()

    }
}
