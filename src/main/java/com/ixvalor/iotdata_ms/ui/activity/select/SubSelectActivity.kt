/*
 * Lets the user search a paged list of SubStoreInfo entries, tick any number of them and hand the
 * chosen ids back to the calling activity. The start method launches the screen with a
 * comma-separated id string, and initView parses that string into ids, adds a search header, and
 * wires up searching and the title bar's right action. getData sends the current page and search
 * text to HwsjApi.searchSubActList. The lazily built callback then routes each result, by
 * isLoadMore and by the refresh state, to the base-class display methods, and compareSelected
 * first ticks any items that are already selected. Item clicks flip isCheck and keep ids in step
 * with it, and the right title action returns ids joined by commas and finishes.
 */
package com.ixvalor.iotdata_ms.ui.activity.select

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SubStoreInfo
import com.ixvalor.iotdata_ms.ui.activity.BaseRvActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText

class SubSelectActivity : BaseRvActivity<SubStoreInfo>() {
    /**
     * Text sent with every page request. It is set by a search action and reset when the field is
     * emptied.
     */
    private var searchValue = ""
    private lateinit var mSortView: View
    /**
     * Selected ids, in the order they were chosen. The list is seeded from the "ids" extra,
     * changed by item clicks, and returned joined by commas.
     */
    private var ids = arrayListOf<Int>()
    companion object {
        // Opens the screen for a result with request code 6000. An argument such as "3,7" becomes
        // [3, 7] in initView, and the result comes back with code 6001.
        fun start(c: Activity, ids: String) {
            c.startActivityForResult(
                Intent(c, SubSelectActivity::class.java).putExtra("ids", ids),
                6000
            )
        }
    }

    override fun initView() {
        super.initView()
        // extras must not be null, because the !! throws otherwise; start always puts "ids". A
        // blank value leaves ids empty. Each comma-separated piece must parse as an Int, so "3, 7"
        // throws on " 7".
        intent.extras!!.getString("ids", "").run {
            if (!this.isNullOrBlank()) {
                this.split(",").forEach {
                    ids.add(it.toInt())
                }
            }
        }

        mSortView = View.inflate(this, R.layout.layout_search_header, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(mSortView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addLayout(mSortView, ADD_TO_TOP)
        mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout).hint="输入预约名称进行搜索"
        mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout).setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only emptying the field triggers a request here. Typing text does nothing until
                // an editor action, while clearing reloads page 1 with an empty search value.
                if (s?.isEmpty()!!) {
                    searchValue = ""
                    mPage = 1
                    getData()
                }
            }

        })
        mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {

                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // The search runs on an action without a key event, or on a key-down, and consumes
                    // it. Other actions return false, which lets the default editor handling go on.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        // An unspecified action or the search action takes the field's text, hides
                        // the keyboard and reloads from page 1.
                        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                            searchValue = v.text.toString()
                            BaseActivity.hideKeyboard(mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout))
                            mPage = 1
                            getData()
                            return true
                        }
                    }
                    return false
                }
            })
        findViewById<TitleBar>(R.id.titlebar).setRightText("完成")
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object :
            TitleBar.OnRightClickListener {
            override fun onClick(v: View) {
                // The caller reads the joined ids from the "ids" extra of a result with code 6001.
                val ii = Intent()
                ii.putExtra("ids", ids.joinToString(","))
                setResult(6001, ii)
                finish()

            }

        })
    }

    override fun getTitleText(): String = "添加预约"

    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
    }

    override fun getItemLayout(): Int {
        return R.layout.item_check
    }

    override fun initViewHolder(helper: BaseViewHolder, item: SubStoreInfo) {
        val tv=helper.getView<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)
        tv.text = item.name
        // The row's check mark mirrors item.isCheck, so it only changes after the model is changed
        // and the adapter notified.
        tv.isChecked= item.isCheck

    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<SubStoreInfo, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        (mAdapter.data[position] as SubStoreInfo).run {
            // Flips the model flag and keeps ids in step with it. Clicking an unchecked item with
            // id 5 appends 5, and clicking it again removes 5 by value.
            this.isCheck=!this.isCheck
            if (this.isCheck){
               ids.add(this.id)
            }else{
                ids.remove(this.id)
            }
        }

        // Redraws every row so the toggled check mark shows.
        mAdapter.notifyDataSetChanged()
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<SubStoreInfo, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    override fun getData() {
        // mPage and searchValue are read at call time, so a new search sets mPage to 1 before
        // calling this.
        HwsjApi.searchSubActList(mPage, searchValue, mGetListRequest)
    }

    /**
     * One callback instance is shared by first loads, pull refreshes and load-more requests.
     */
    private val mGetListRequest: RequestCallBack<List<SubStoreInfo>> by lazy {
        object : RequestCallBack<List<SubStoreInfo>>() {
            override fun onStart() {
                // The loading view is shown only for a first load, not while the swipe refresh
                // spinner runs or during load-more.
                if (!isLoadMore) {
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        showLoading()
                    }
                }
            }

            override fun onError(exception: Throwable) {
                // After the throwable is handled, the failure is reported as a failed load-more, a
                // failed refresh, or a full error screen.
                exception.handleThrowable(this@SubSelectActivity)
                if (isLoadMore) {
                    loadmoreFiled()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshError()
                    } else {
                        showError()
                    }
                }
            }

            override fun onSuccess(entity: List<SubStoreInfo>?, message: String) {
                // Non-empty pages go through compareSelected before display, so previously chosen
                // items show as checked.
                if (!entity.isNullOrEmpty()) {
                    if (isLoadMore) {
                        loadmoreComplete(entity.compareSelected())
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            refreshSuccess(entity.compareSelected())
                        } else {
                            showContents(entity.compareSelected())
                            // After a plain first load, load-more is marked complete so later
                            // pages can still be fetched.
                            mAdapter.loadMoreComplete()
                        }
                    }
                } else {
                    // An empty load-more page marks the end of paging. Otherwise the empty view is
                    // shown, and an active refresh spinner is stopped first.
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        } else {
                            showEmpty()
                        }
                    }
                }
            }
        }
    }

    // Marks the items whose id is already among the selected ids.
    private fun List<SubStoreInfo>.compareSelected():ArrayList<SubStoreInfo> {
        // For each selected id, every item with that id is checked, so the cost is ids times
        // items. Items not in ids keep their current isCheck. With ids [3, 7] and a page of ids 1,
        // 3 and 5, only item 3 is checked.
        if (ids.size>0) {
            ids.forEach {item->
                this@compareSelected.forEach {
                    if (item==it.id){
                        it.isCheck=true
                    }
                }
            }
        }
        // Returns the same list instance, which has been changed in place.
        return this as ArrayList<SubStoreInfo>
    }
}
