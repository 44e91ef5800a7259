/*
 * Shows a commission ranking: the overall ranking when started with mId -1, otherwise the ranking
 * for one task. start packs the id, rank and date range into the Intent, and initView reads them
 * back. initView then sets up the header, either fetching the user's own rank or showing the
 * passed one, and requests the ranking list. CommissionRankAdapter renders each row, and the
 * lazily created callback fills the list or shows an empty state.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommissionRankBean
import com.ixvalor.iotdata_ms.pojo.MyRankInfo
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_commission_rank.*

class CommissionRankActivity : BaseActivity() {
    override val contentViewLayout: Int get() {
        return R.layout.activity_commission_rank
    }

    companion object {
        /**
         * rank defaults to 11, which initView treats as outside the top ten and displays as
         * "NO.11". The empty default dates are passed unchanged to the ranking request.
         */
        fun start(c: Context, mId: Int, rank: Int = 11, mStartDate: String = "", mEndDate: String = "") {
            c.run {
                startActivity(Intent(c, CommissionRankActivity::class.java)
                        .putExtra("mId", mId)
                        .putExtra("rank", rank)
                        .putExtra("mStartDate", mStartDate)
                        .putExtra("mEndDate", mEndDate))
            }
        }
    }

    lateinit var mAdapter: CommissionRankAdapter

    var mId: Int = -1
    var mStartDate: String = ""
    var mEndDate: String = ""

    override fun initView() {
        mId = intent.getIntExtra("mId", -1)
        mStartDate = intent.getStringExtra("mStartDate")
        mEndDate = intent.getStringExtra("mEndDate")
        super.initView()
        val rank = intent.getIntExtra("rank", 11)
        // mId == -1 means the overall commission ranking, otherwise a single task's ranking
        if (mId == -1) {
            titlebar.setTitle("累计佣金排名")
            tvSumMoney.visibility = View.VISIBLE
            tvRules.visibility = View.VISIBLE
            tvInfo.visibility = View.VISIBLE
            getMyRankInfo()
        } else {
            titlebar.setTitle("任务排名")
            tvSumMoney.visibility = View.GONE
            tvRules.visibility = View.GONE
            tvInfo.visibility = View.GONE
            // Ranks 1 to 10 get the top-ten image. Below 1 reads as unranked, and above 10 shows
            // the number with the other image: 0 shows "未上榜" and 15 shows "NO.15".
            if (rank <= 10 && rank >= 1) {
                tvRank.text = "NO.$rank"
                ivStar.setImageResource(R.mipmap.mingci)
            } else {

                if (rank < 1) {
                    tvRank.text = "未上榜"
                } else {
                    tvRank.text = "NO.$rank"

                }
                ivStar.setImageResource(R.mipmap.bg_wrw)
            }
        }

        mAdapter = CommissionRankAdapter(mId)
        recyclerView.vertical();
        recyclerView.adapter = mAdapter
        getData()
    }

    private fun getMyRankInfo() {
        HwsjApi.getMyRankInfo(object : RequestCallBack<MyRankInfo>() {
            override fun onSuccess(entity: MyRankInfo?, message: String) {
                entity?.run {
                    // paiming arrives as a string and is parsed to pick the image, so a
                    // non-numeric value makes parseInt throw NumberFormatException.
                    if (Integer.parseInt(entity.paiming) <= 10 && Integer.parseInt(entity.paiming) >= 1) {
                        ivStar.setImageResource(R.mipmap.mingci)
                    } else {
                        ivStar.setImageResource(R.mipmap.bg_wrw)
                    }
                    tvRank.text = "NO." + entity.paiming
                    tvSumMoney.text = "" + entity.commission_total + "" + "\n累计佣金"
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@CommissionRankActivity, false)
            }
        })
    }

    class CommissionRankAdapter(val mId: Int) : BaseQuickAdapter<CommissionRankBean, BaseViewHolder>(R.layout.item_rank_member) {
        override fun convert(helper: BaseViewHolder, item: CommissionRankBean?) {
            // The top three positions show a medal image instead of the number
            when (helper.adapterPosition) {
                0 -> helper.setImageResource(R.id.ivRank, R.mipmap.diyi)
                1 -> helper.setImageResource(R.id.ivRank, R.mipmap.dier)
                2 -> helper.setImageResource(R.id.ivRank, R.mipmap.disan)
                else -> null
            }
            // From the fourth row onward the one-based position is shown as text, so position 3
            // shows "4". The first three rows hide that text and show the medal instead.
            helper.setText(R.id.tvRank, (helper.adapterPosition + 1).toString())
                    .setGone(R.id.tvRank, !(helper.adapterPosition == 0 || helper.adapterPosition == 1 || helper.adapterPosition == 2))
                    .setVisible(R.id.ivRank, helper.adapterPosition == 0 || helper.adapterPosition == 1 || helper.adapterPosition == 2)
                    .setText(R.id.name, item!!.nickname)
                    .setGone(R.id.tvInfo, mId == -1)
                    .setText(R.id.tvInfo, item.commission_total)
            val view = helper.getView<ImageView>(R.id.head)
            view.loadHead(item.avatar, false, "")
        }

    }

    private fun getData() {
        // Type 1 requests the overall ranking and type 2 a single task's ranking, keyed by mId and
        // the date range.
        HwsjApi.getCommissionRank(if (mId == -1) 1 else 2, mId, mStartDate, mEndDate, mRequestCallBack)
    }


    // Created on first use by getData. It touches mAdapter and statusView, so it depends on
    // initView having assigned the adapter first.
    private val mRequestCallBack: RequestCallBack<List<CommissionRankBean>> by lazy {
        object : RequestCallBack<List<CommissionRankBean>>() {
            override fun onStart() {
            }

            override fun onSuccess(entity: List<CommissionRankBean>?, message: String) {
                // A null or empty result shows the empty state and leaves the adapter's data as it
                // was.
                if (!entity.isNullOrEmpty()) {
                    mAdapter.setNewData(entity)
                } else {
                    statusView.showEmpty("暂无排名")
                }
            }

            override fun onError(exception: Throwable) {
                // A failed request also shows the empty state before the error is reported.
                statusView.showEmpty("暂无排名")
                handleThrowable(exception, this@CommissionRankActivity)

            }
        }
    }
}
