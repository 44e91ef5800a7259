/*
 * Lets the user pick notification recipients from the fans of one channel and returns them to the
 * calling activity. The caller passes a serialized NotifyInfo, and its existing notifiers seed
 * selectedList. That list lasts across page loads, searches and refreshes. getData fetches pages
 * of fans for info.channel_id and the current search text, and checkSelect re-marks rows whose id
 * is already selected, so checks survive reloads. Row clicks and the popup's clear and remove
 * callbacks all edit selectedList and then resync the row flags and the count label. Submitting
 * rewrites info.notifiers from selectedList and returns it as a serialized extra.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Notifier
import com.ixvalor.iotdata_ms.pojo.NotifyInfo
import com.ixvalor.iotdata_ms.pojo.OfficialFans
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.SelectedNotifyPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_select_notify_user.*

/**
 * 选择服务号粉丝成员
 */
class SelectNotifyFansActivity : BaseActivity() {


    // Assigned in initContent before any list or popup callback can reach it.
    private lateinit var mAdapter: NotifyFansAdapter
    // Next page to request: reset to 1 for a fresh load and advanced by one after each non-empty
    // response, so once page 1 has loaded, a load-more asks for page 2.
    private var mPage = 1
    // Search text sent with every request, load-more included; the clear button empties it.
    private var searchValue = ""

    // Built on first access, which is the first tap on tvCheckInfo that finds entries selected;
    // its callbacks keep selectedList, the count label and the row checks in step.
    private val mSelectedPopup: SelectedNotifyPopup by lazy {
        val popup = XPopup.Builder(this@SelectNotifyFansActivity)
                .asCustom(SelectedNotifyPopup(this@SelectNotifyFansActivity)) as SelectedNotifyPopup

        popup.clearCallback = {
            XPopup.Builder(this@SelectNotifyFansActivity).asConfirm("确定要清空用户吗?", "", {
                popup.dismissWith {
                    selectedList.clear()
                    setCheckInfo()
                    // -1 takes the catch-all branch of updateNotifiers, unchecking every loaded
                    // row.
                    updateNotifiers(-1)
                    if (selectedList.size == 0 && popup.isShown) {
                        popup.dismiss()
                    }
                }
            }).show()
        }

        // it is the position in selectedList; the id is read before removeAt, because afterwards
        // that index points at another entry or is out of range.
        popup.removeCallback = {
            updateNotifiers(selectedList[it].id)
            selectedList.removeAt(it)
            setCheckInfo()
            if (selectedList.size == 0 && popup.isShown) {
                popup.dismiss()
            }
        }

        popup
    }

    private val contentViewLayoutId: Int = R.layout.activity_select_notify_user

    override val contentViewLayout: Int get() = contentViewLayoutId

    var info = NotifyInfo()
    private val selectedList: MutableList<OfficialFans> = mutableListOf()

    override fun initContent() {
        super.initContent()

        titlebar.setTitle("选择粉丝")
        // The extra must parse into a NotifyInfo; its channel_id decides which fans getData loads.
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), NotifyInfo::class.java)
        if (!info.notifiers.isNullOrEmpty()) {
            for (notifier in info.notifiers) {
                // user_info is carried as openid, the reverse of the mapping used on submit, so a
                // round trip keeps the same three values.
                selectedList.add(OfficialFans(id = notifier.user_id, name = notifier.user_name, openid = notifier.user_info))
            }
            setCheckInfo()
        }

        etSearch.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    searchValue = etSearch.text.toString().trim()
                    search()
                    true
                }
                else -> false
            }
        }

        etSearch.setOnClearListener {
            searchValue = ""
            search()
        }

        //设置列表
        mAdapter = NotifyFansAdapter(this@SelectNotifyFansActivity)

        recyclerView.vertical()
        recyclerView.adapter = mAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mAdapter.itemClick(recyclerView) { adapter, view, position ->

            val bean = adapter.data[position] as OfficialFans

            // The flag lives on the row bean itself, so the rebind from notifyItemChanged shows
            // the new state.
            bean.isCheck = !bean.isCheck

            adapter.notifyItemChanged(position)

            if (bean.isCheck) {
                selectedList.add(bean)
            } else {
                // removeIf is only available from API 24; the older path removes just the first
                // entry with a matching id, while removeIf removes all of them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    selectedList.find {
                        it.id == bean.id
                    }?.let {
                        selectedList.remove(it)
                    }
                } else {
                    selectedList.removeIf {
                        it.id == bean.id
                    }
                }
            }
            setCheckInfo()
        }

        // Refresh and retry restart from page 1 as a fresh load, replacing the list rather than
        // appending.
        refresh.setOnRefreshListener {
            mPage = 1
            getData(mPage, false)
        }

        statusView.setOnRetryClickListener {
            mPage = 1
            getData(mPage, false)
        }

        //设置加载更多
        mAdapter.setOnLoadMoreListener({
            // mPage already points one past the last page that loaded.
            getData(mPage, true)
        }, recyclerView)

        tvCheckInfo.click {
            if (mSelectedPopup.isShown) {
                mSelectedPopup.dismiss()
            } else {
                // With nothing selected the popup is not opened.
                if (selectedList.isNotEmpty()) {
                    mSelectedPopup.setData(selectedList)
                    mSelectedPopup.show()
                }
            }

        }


        tvCancel.click {
            finish()
        }

        tvSubmit.click {
            // With nothing selected, a hint is shown and the screen stays open.
            if (selectedList.isNotEmpty()) {
                val intent = Intent()
                // Old notifiers are replaced, not merged, so anyone deselected here is also
                // dropped from the result.
                info.notifiers.clear()
                selectedList.forEach {
                    info.notifiers.add(Notifier(user_id = it.id, user_info = it.openid, user_name = it.name))
                }
                // Returned under the same "info" key the screen was started with, serialized by
                // CommonUtils.getJsonStr.
                intent.putExtra("info", CommonUtils.getJsonStr(info))
                setResult(2222, intent)
                finish()

            } else {
                T.show(this@SelectNotifyFansActivity, "请选择通知粉丝", 2)
            }
        }

        getData(mPage, false)
    }


    fun setCheckInfo() {
        // For example, three picks show 已选(3), and the detail icon appears only while the count is
        // above zero.
        tvCheckInfo.text = "已选(${selectedList.size})"
        if (selectedList.size > 0) {
            tvCheckInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_selected_detail), null)
        } else {
            tvCheckInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     *  刷新用户
     *  id = -1  清空
     */
    private fun updateNotifiers(id: Int) {
        // Only ids above zero are matched one by one; any other id, such as the -1 sent on clear,
        // unchecks all loaded rows and redraws the whole list.
        if (id > 0) {
            mAdapter.data.forEachIndexed { index, fans ->
                if (fans.id == id) {
                    fans.isCheck = false
                    mAdapter.notifyItemChanged(index)
                }
            }
        } else {
            mAdapter.data.forEach {
                it.isCheck = false
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun getData(page: Int, isLoadMore: Boolean) {
        HwsjApi.getOfficialFans(info.channel_id, page, searchValue, object : RequestCallBack<List<OfficialFans>>() {
            override fun onStart() {
                super.onStart()
                // Load-more relies on the adapter's own footer; only a fresh load swaps the status
                // view to loading.
                if (isLoadMore) {

                } else {
                    statusView?.showLoading()
                }
            }

            override fun onSuccess(entity: List<OfficialFans>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    if (isLoadMore) {
                        // An empty page ends paging, and mPage is not advanced.
                        mAdapter.loadMoreEnd(true)
                    } else {
                        // An empty fresh load clears any stale rows before showing the empty
                        // state.
                        mAdapter.setNewData(null)
                        if (refresh?.isRefreshing == true) {
                            refresh?.isRefreshing = false
                        }
                        statusView?.showEmpty()
                    }
                } else {
                    if (isLoadMore) {
                        mAdapter.addData(entity.checkSelect())
                        mAdapter.loadMoreComplete()
                    } else {

                        mAdapter.setNewData(entity.checkSelect())

                        if (refresh?.isRefreshing == true) {
                            refresh?.isRefreshing = false
                        }


                        statusView?.showContent()
                    }
                    // Runs for both fresh and load-more pages, so after a refresh loads page 1,
                    // mPage becomes 2.
                    mPage += 1
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@SelectNotifyFansActivity)

                // A failed load-more lets the adapter retry the same mPage; a failed fresh load
                // stops the spinner and offers retry.
                if (isLoadMore) {
                    mAdapter.loadMoreFail()
                } else {
                    if (refresh?.isRefreshing == true) {
                        refresh?.isRefreshing = false
                    }
                    statusView?.showRetry()
                }


            }
        })
    }


    // Marks rows in place whose id is in selectedList, so a reloaded or appended page shows
    // earlier picks; it only sets flags to true and returns the same list.
    private fun List<OfficialFans>.checkSelect(): List<OfficialFans> {
        if (selectedList.size > 0) {
            for (bean in selectedList) {
                for (fances in this) {
                    if (bean.id == fances.id) {
                        fances.isCheck = true
                    }
                }
            }
        }
        return this
    }

    fun search() {
        hideKeyboard(etSearch)
        // Shows the refresh spinner, which every response path of a fresh load switches off.
        refresh.isRefreshing = true
        mPage = 1
        getData(mPage, false)
    }

    companion object {
        /**
         * info must be the string form of a NotifyInfo; the screen is started for a result with
         * request code 1111.
         */
        fun start(c: Activity, info: String) {
            c.startActivityForResult(Intent(c, SelectNotifyFansActivity::class.java).putExtra("info", info), 1111)
        }
    }

    inner class NotifyFansAdapter(c: Context) : BaseQuickAdapter<OfficialFans, BaseViewHolder>(R.layout.item_check) {
        /**
         * Each row shows the fan's name, with its check mark taken from isCheck.
         */
        override fun convert(helper: BaseViewHolder, item: OfficialFans) {
            helper.getView<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle).apply {
                text = item.name
                isChecked = item.isCheck
            }
        }
    }
}
