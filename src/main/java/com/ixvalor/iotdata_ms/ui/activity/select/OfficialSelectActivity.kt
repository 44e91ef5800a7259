/*
 * Shows a searchable, paged list of official accounts and lets the user keep at most one of them
 * checked, then returns that account's id to the caller. The caller launches it through start()
 * with the current id, and initView reads that id back from the intent. initView also adds the
 * search header and wires the search field and the title bar. getData requests a page using
 * searchValue and mPage, and mGetListRequest routes the response into the base list's load,
 * refresh or load-more handlers. Before each page is shown, compareSelected re-marks the stored
 * id. The id field is shared by item clicks, reloads and the finishing result.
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
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R.id.cbCheck
import com.ixvalor.iotdata_durex.R.id.ivImg
import com.ixvalor.iotdata_durex.R.id.search_layout
import com.ixvalor.iotdata_durex.R.id.tvTitle
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.OfficialAccount
import com.ixvalor.iotdata_ms.ui.activity.BaseRvActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.loadCircle

class OfficialSelectActivity : BaseRvActivity<OfficialAccount>() {

    /**
     * Selected account id, where 0 means none. It is seeded from the launching intent, changed by
     * onItemClick, restored onto fresh pages by compareSelected and returned when the user
     * finishes.
     */
    private var id = 0

    /**
     * Query sent with every getData call. It is empty until a search is submitted and becomes
     * empty again when the field is cleared.
     */
    private var searchValue = ""

    private lateinit var headerView: View

    override fun initView() {
        super.initView()
        intent.extras!!.let {
            // start() always puts "id" into the extras; if the key is absent, the id falls back to
            // 0, meaning nothing is selected.
            id = it.getInt("id", 0)
        }
        // The header is inflated without a parent, then attached to the base container at full
        // width and content height before being passed to addLayout.
        headerView = View.inflate(this, R.layout.layout_search_header, null).apply {
            this@OfficialSelectActivity.findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
                .addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        addLayout(headerView, ADD_TO_TOP)
        headerView.findViewById<XEditText>(search_layout).hint = "输入公众号号名称进行搜索"
        headerView.findViewById<XEditText>(search_layout).setOnXTextChangeListener(
                object : XEditText.OnXTextChangeListener {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Clearing the field resets the query and reloads from page 1, so the
                        // unfiltered list comes back without pressing search; non-empty edits send
                        // no request.
                        if (s?.isEmpty()!!) {
                            searchValue = ""
                            mPage = 1
                            this@OfficialSelectActivity.getData()
                        }
                    }
                })
        headerView.findViewById<XEditText>(search_layout).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Searches when the action is IME_ACTION_SEARCH, or on the key-down of a key
                // event with action IME_NULL, and consumes it. Other actions return false, which
                // leaves the editor's default handling in place.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchValue = v.text.toString()
                        BaseActivity.hideKeyboard(headerView.findViewById<XEditText>(search_layout))
                        // Paging restarts at 1 so the new query's results don't continue from the
                        // previous query's page count.
                        mPage = 1
                        this@OfficialSelectActivity.getData()
                        return true
                    }
                }
                return false
            }
        })
        findViewById<TitleBar>(R.id.titlebar).setRightText("完成")
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                // Returns the id as it stands, which is 0 if the user unchecked every row. The
                // caller sees result code 1001 for request code 1000 from start().
                val intent = Intent().putExtra("id", id)
                setResult(1001, intent)
                finish()
            }
        })
    }

    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<OfficialAccount, BaseViewHolder>, view: View, position: Int) {

    }

    /**
     * Single-select toggle. Tapping the checked row clears it, sets id to 0 and redraws only that
     * row. Tapping any other row unchecks every loaded item, checks this one and redraws the whole
     * list, since the old check could sit on any row. Example: with rows 5 and 9 and row 5
     * checked, tapping 9 leaves id = 9 and only row 9 checked.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<OfficialAccount, BaseViewHolder>, view: View, position: Int) {
        val item = mAdapter.data[position]
        if (item.isCheck) {
            id = 0
            item.isCheck = false
            adapter.notifyItemChanged(position)
        } else {
            adapter.data.forEach {
                it.isCheck = false
            }
            item.isCheck = true
            id = item.id
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        fun start(c: Activity, id: Int) {
            c.startActivityForResult(Intent(c, OfficialSelectActivity::class.java).putExtra("id", id), 1000)
        }
    }

    override fun getData() {
        HwsjApi.getOfficialAccounts(searchValue, mPage, callBack = mGetListRequest)
    }

    // Marks the previously selected account as checked in a freshly loaded page
    fun compareSelected(data: List<OfficialAccount>): ArrayList<OfficialAccount> {
        // Positive ids only, so 0 marks nothing. Items are changed in place, so the returned list
        // holds the same objects.
        if (id > 0) {
            data.forEach {
                if (id == it.id) it.isCheck = true
            }
        }
        return data as ArrayList<OfficialAccount>
    }

    /**
     * Created lazily and reused for every page request. Each callback decides what to do from
     * isLoadMore and from the refresh layout's state at the moment it runs.
     */
    private val mGetListRequest: RequestCallBack<List<OfficialAccount>> by lazy {
        object : RequestCallBack<List<OfficialAccount>>() {
            override fun onStart() {
                // The loading view is shown only when neither a load-more nor a swipe refresh is
                // in progress.
                if (!isLoadMore) {
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        this@OfficialSelectActivity.showLoading()
                    }
                }
            }

            override fun onSuccess(entity: List<OfficialAccount>?, message: String) {
                // For a non-empty page, a load-more appends through loadmoreComplete, a pull
                // refresh goes through refreshSuccess, and other loads use showContents. A null or
                // empty page ends load-more, or else stops the spinner and shows the empty state.
                if (!entity.isNullOrEmpty()) {
                    if (isLoadMore) {
                        loadmoreComplete(compareSelected(entity))
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            refreshSuccess(compareSelected(entity))
                        } else {
                            showContents(compareSelected(entity))
                        }
                    }
                } else {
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

            override fun onError(exception: Throwable) {
                // handleThrowable gets the exception first, then the failure state for the kind of
                // load that was running is shown.
                exception.handleThrowable(this@OfficialSelectActivity)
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

        }
    }

    /**
     * The checkbox is set from item.isCheck on every bind, so recycled rows follow the model that
     * onItemClick and compareSelected change.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: OfficialAccount) {
        val checkBox = helper.getView<CheckBox>(cbCheck)
        val imageView = helper.getView<ImageView>(ivImg)
        imageView.loadCircle(item.logo)
        helper.setText(tvTitle, item.name)
        checkBox.isChecked = item.isCheck
    }

    override fun getTitleText(): String = "关注公众号"

    override fun getItemLayout(): Int = R.layout.item_simple_select
}
