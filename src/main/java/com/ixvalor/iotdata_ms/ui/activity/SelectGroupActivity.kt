/*
 * Lets the user pick chat groups from a paged server list and hands the chosen ids back to the
 * calling activity. The caller launches it with start, passing ids that should already be
 * selected. initContent reads those ids, wires up the list, refresh, retry, load-more and the
 * three buttons, then loads page 1. getData fetches one page and either replaces or extends the
 * adapter data. checkSelect keeps earlier choices checked on each incoming page, and selection
 * lives in each ChatGroup's isCheck until submit collects it.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.ChatGroup
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.itemClick
import kotlinx.android.synthetic.main.activity_select_group.*

class SelectGroupActivity : BaseActivity() {

    // Flipped by each check-all tap; toggling single rows does not update it.
    private var isCheckAll = false
    // Next page to request: refresh and retry reset it to 1, and it only advances after a
    // non-empty page, so after page 1 loads, load-more asks for page 2.
    private var mPage = 1
    private var searchValue = ""
    private lateinit var mAdapter: ChatGroupAdapter

    // Ids the caller marked as selected; checkSelect compares every loaded group against them.
    var groupList = arrayListOf<Int>()

    override val contentViewLayout = R.layout.activity_select_group

    override fun initContent() {
        super.initContent()
        // Falls back to an empty list when the extra is absent, so checkSelect then marks nothing.
        groupList = intent?.getIntegerArrayListExtra("ids")?: arrayListOf()
        mAdapter = ChatGroupAdapter(this)
        recyclerView.vertical()
        recyclerView.divider(color(this, R.color.transparent), 20)
        recyclerView.adapter = mAdapter
        recyclerView.setItemViewCacheSize(6)
        // Toggling the model rather than the CheckBox keeps the state correct when rows are
        // recycled, since convert redraws from isCheck.
        mAdapter.itemClick(
            recyclerView
        ) { adapter, _, position ->
            val item = adapter.data[position] as ChatGroup
            item.isCheck = !item.isCheck
            adapter.notifyItemChanged(position)
        }
        // Non-load-more mode replaces the whole list instead of appending to it.
        refresh.setOnRefreshListener {
            mPage = 1
            getData(mPage, false)
        }
        statusView.setOnRetryClickListener {
            mPage = 1
            getData(mPage, false)
        }


        // Uses mPage as it stands, which already points past the last loaded page.
        mAdapter.setOnLoadMoreListener({ getData(mPage, true) }, recyclerView)

        tvCancel.click { finish() }

        // Collects the ID of every checked group among those loaded; the screen only closes when
        // at least one is checked.
        tvSubmit.click {
            val selectList = arrayListOf<Int>()
            if(mAdapter.data.size>0){
                mAdapter.data.forEach {
                    if(it.isCheck){
                        selectList.add(it.ID)
                    }
                }
            }
            if(selectList.isNotEmpty()){
                val intent = Intent()
                intent.putIntegerArrayListExtra("ids", selectList)
                // The caller reads the list back under the same "ids" key it used to pass it in.
                setResult(2222,intent)
                finish()
            }else{
                T.show(this,"请选择群发群",2)
            }
        }

        // Only groups already loaded are changed; pages loaded later keep only the marking that
        // checkSelect gives them.
        tvCheckAll.click {
            isCheckAll = !isCheckAll
            if(mAdapter.data.size>0){
                mAdapter.data.forEach {
                    it.isCheck = isCheckAll
                }
            }
            tvCheckAll.isChecked = isCheckAll
            mAdapter.notifyDataSetChanged()
        }
        tvCheckAll.isChecked = isCheckAll
        getData(mPage, false)
    }

    // Load-more results go through the adapter's load-more state, while first and refresh loads
    // drive statusView and the refresh spinner.
    private fun getData(page: Int, isLoadMore: Boolean) {
        HwsjApi.getChatGroup(page, searchValue, object : RequestCallBack<List<ChatGroup>>() {
            override fun onStart() {
                super.onStart()
                // The full-screen loading view is skipped for load-more so the current rows stay
                // visible.
                if (isLoadMore.not()) {
                    statusView?.showLoading()
                }
            }

            override fun onSuccess(entity: List<ChatGroup>?, message: String) {
                // An empty load-more page ends paging, while an empty first page clears the list
                // and shows the empty state.
                if (entity.isNullOrEmpty()) {
                    if (isLoadMore) {
                        mAdapter.loadMoreEnd(true)
                    } else {
                        mAdapter.setNewData(null)
                        if (refresh != null && refresh.isRefreshing) {
                            refresh.isRefreshing = false
                        }
                        statusView?.showEmpty()
                    }
                } else {
                    if (isLoadMore) {
                        mAdapter.addData(checkSelect(entity))
                        mAdapter.loadMoreComplete()
                    } else {
                        mAdapter.setNewData(checkSelect(entity))
                        if (refresh != null && refresh.isRefreshing) {
                            refresh.isRefreshing = false
                        }
                        statusView?.showContent()
                    }
                    // Because the page only advances here, retrying after an empty page or an
                    // error asks for the same page again.
                    mPage++
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@SelectGroupActivity)
                if (isLoadMore) {
                    mAdapter.loadMoreFail()
                } else {
                    if (refresh != null && refresh.isRefreshing) {
                        refresh.isRefreshing = false
                    }
                    statusView?.showRetry()
                }
            }
        })
    }

    // Marks the groups whose ids were passed in as already selected
    private fun checkSelect(entity: List<ChatGroup>): List<ChatGroup> {
        // Changes the given ChatGroup objects in place and returns the same list. Duplicate ids do
        // no harm, and the work grows with the number of ids times the page size.
        if(groupList.size>0){
            groupList.forEach {
                val id = it
                entity.forEach{ group ->
                    if(id == group.ID){
                        group.isCheck = true
                    }
                }
            }
        }
        return entity
    }

    inner class ChatGroupAdapter(c: Context) :
        BaseQuickAdapter<ChatGroup, BaseViewHolder>(
            R.layout.item_chat_group
        ) {
        /**
         * Fills the title and the info line, then sets the CheckBox from isCheck so a recycled row
         * never shows a leftover check.
         */
        override fun convert(helper: BaseViewHolder, item: ChatGroup) {
            helper.setText(
                com.ixvalor.iotdata_durex.R.id.tvTitle,
                item.name
            ).setText(
                R.id.info,
                "客户数：${item.member_amt}    创建人：${item.owner_name}\n创建时间：${item.create_time}"
            )
            val view = helper.getView<CheckBox>(
                R.id.cbChat
            )
            view.isChecked = item.isCheck
        }

    }

    companion object {
        /**
         * Opens the screen for a result, with the preselected ids stored under the "ids" key.
         */
        fun start(c: Activity, ids: ArrayList<Int>) {
            c.startActivityForResult(Intent(c, SelectGroupActivity::class.java).putIntegerArrayListExtra("ids", ids), 1111)
        }
    }

}
