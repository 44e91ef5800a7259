/*
 * Shows a searchable list of Douyin accounts and lets the user pick one account or none, then
 * returns the picked id to the caller. The caller opens it through start with a preselected id.
 * initView adds a search header whose input sets searchValue and mPage and calls getData. getData
 * asks HwsjApi for that page, and mGetListRequest routes the reply into the base list's show,
 * refresh and load-more helpers. The field id holds the current choice and is shared by
 * onItemClick, compareSelected (which re-marks the matching row in each fetched list) and the
 * title bar button, which returns it.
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
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DouyinAccount
import com.ixvalor.iotdata_ms.ui.activity.BaseRvActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.loadCircle

class DouyinSelectActivity : BaseRvActivity<DouyinAccount>() {

    companion object {
        /**
         * Opens with request code 2000, and the chosen id comes back under result code 2001 in the
         * "id" extra. Passing 0 preselects nothing, because compareSelected only acts when id is
         * above 0.
         */
        fun start(c: Activity, id: Int) {
            c.startActivityForResult(Intent(c, DouyinSelectActivity::class.java).putExtra("id", id), 2000)
        }
    }

    /**
     * A value of 0 means no account is selected. It starts from the intent extra and is changed
     * only by onItemClick.
     */
    private var id: Int = 0
    private lateinit var mSortView: View
    /**
     * The query sent with every request. It is empty when the search box has been cleared.
     */
    private var searchValue = ""

    override fun initView() {
        super.initView()
        val bundle = this.intent.extras
        // The non-null assertion throws if the activity is started without extras, which start
        // always supplies.
        id = bundle!!.getInt("id", 0)
        mAdapter.setEnableLoadMore(false)
        mSortView = View.inflate(this, R.layout.layout_search_header, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(
            mSortView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        addLayout(mSortView, ADD_TO_TOP)
        mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout).setHint("输入公众号名称进行搜索")
        mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
            .setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Only clearing the box triggers a request here, and it resets the query and page
                // 1 so the unfiltered list returns. Typed text is searched only through the editor
                // action below.
                override fun afterTextChanged(s: Editable?) {
                    if (s!!.isEmpty()) {
                        searchValue = ""
                        mPage = 1
                        getData()
                    }
                }

            })
        mSortView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // Acts when no KeyEvent comes with the action, or on the key-down. A search
                    // consumes the action, so the editor sends no Enter of its own to search
                    // again; otherwise returning false keeps the default editor handling.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        if (actionId == EditorInfo.IME_NULL
                            || actionId == EditorInfo.IME_ACTION_SEARCH
                        ) {
                            searchValue = v!!.text.toString()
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
        // Returns whatever id currently holds, so after a deselection the caller receives id 0
        // with result code 2001.
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(v: View?) {
                val i = Intent()
                i.putExtra("id", this@DouyinSelectActivity.id)
                setResult(2001, i)
                finish()
            }

        })
    }

    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<DouyinAccount, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<DouyinAccount, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Tapping the checked row clears the selection and redraws just that row. Tapping another
        // row first clears every loaded row's flag, because the old check may sit anywhere, so the
        // whole list is redrawn. Example: A is checked and B is tapped, so A becomes false, B
        // becomes true and id becomes B's id.
        val info = mAdapter.data[position]
        if (info.isCheck) {
            this@DouyinSelectActivity.id = 0
            info.isCheck = !info.isCheck
            adapter.notifyItemChanged(position)
        } else {
            val infoList = adapter.data
            for (i in infoList) {
                i.isCheck = false
            }
            this@DouyinSelectActivity.id = info.id
            info.isCheck = true
            // The account is still selected when it has no QR code URL. The toast only warns the
            // user.
            if (info.dy_code_url.isBlank()) {
                T.show(this, "此抖音号暂无二维码，请前往后台上传二维码。", 2)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun getData() {
        HwsjApi.getDouyinAccounts(searchValue, mPage, mGetListRequest)
    }

    /**
     * Re-applies the current choice to freshly fetched rows so the check survives a refresh or
     * search. It only sets flags and never clears them. The cast requires the runtime list to be
     * an ArrayList.
     */
    internal fun compareSelected(data: List<DouyinAccount>): ArrayList<DouyinAccount> {
        if (this@DouyinSelectActivity.id > 0) {
            for (i in data) {
                if (this@DouyinSelectActivity.id == i.id) {
                    i.isCheck = true
                }
            }
        }

        return data as ArrayList<DouyinAccount>
    }

    /**
     * Built lazily on first use by getData, so one callback instance serves every request.
     */
    private val mGetListRequest: RequestCallBack<List<DouyinAccount>> by lazy {
        object : RequestCallBack<List<DouyinAccount>>() {
            /**
             * Shows the loading view only for a first-page load that isn't already showing the
             * pull-to-refresh spinner, so two indicators never appear at once.
             */
            override fun onStart() {
                if (!isLoadMore) {
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                        showLoading()
                }
            }

            override fun onSuccess(entity: List<DouyinAccount>?, message: String) {
                // With rows, the list is appended, refreshed or shown fresh depending on how the
                // load began. With no rows, load-more is ended, or the refresh spinner is stopped
                // and the empty state is shown.
                if (entity != null && entity.isNotEmpty()) {
                    if (isLoadMore) {
                        loadmoreComplete(compareSelected(entity))
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                            refreshSuccess(compareSelected(entity))
                        else
                            showContents(compareSelected(entity))
                    }
                } else {
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        } else
                            showEmpty()
                    }
                }
            }

            override fun onError(exception: Throwable) {
                // Lets the shared handler report the failure before the matching error state is
                // chosen.
                exception.handleThrowable(this@DouyinSelectActivity)
                if (isLoadMore) {
                    loadmoreFiled()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshError()
                    } else
                        showError()
                }
            }

        }
    }

    override fun initViewHolder(helper: BaseViewHolder, item: DouyinAccount) {
        val check = helper.getView<CheckBox>(com.ixvalor.iotdata_durex.R.id.cbCheck)
        val img = helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.ivImg)
        loadCircle(img, item.avatar)
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.nickname)
        // The checkbox state comes from the model's isCheck, which is why onItemClick changes the
        // flags before calling notify.
        check.isChecked = item.isCheck
    }

    override fun getItemLayout() = R.layout.item_simple_select

    override fun getTitleText() = "关注抖音号"
}
