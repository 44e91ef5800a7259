/*
 * Shows a paged, searchable goods list where the user ticks items and then returns the chosen item
 * ids to the calling screen. A comma-separated id string comes in through the intent, is parsed
 * into the shared ids list, and that list is changed by each row toggle. Each fetch, from a
 * search, a cleared search box or the base class paging, goes through getData with the current
 * searchValue and mPage into one lazily created callback. That callback marks rows whose item_id
 * is already in ids, so ticks survive new pages and new searches. Tapping the title bar's right
 * text finishes with result code 4001 and the ids joined by commas.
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
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.ui.activity.BaseRvActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.loadRoundImage

class WidgetGoodsSelectActivity : BaseRvActivity<Good>() {

    /**
     * Item ids picked so far, in the order they were ticked; this list is what goes back to the
     * caller.
     */
    private var ids = ArrayList<Int>()

    override fun initView() {
        super.initView()
        val string = intent.extras!!.getString("ids", "")
        // A blank or missing extra leaves ids empty; otherwise each comma-separated piece must be
        // an integer, or parseInt throws NumberFormatException.
        if (!string.isNullOrBlank()) {
            val split = string.split(",")
            for (s in split) {
                ids.add(Integer.parseInt(s))
            }
        }
        // The search header is added to the base container and also registered with the base class
        // at the top of the list.
        mSortView = View.inflate(this, R.layout.layout_search_header, null)

        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(mSortView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        addLayout(mSortView, ADD_TO_TOP)
        mSortView.findViewById<XEditText>(R.id.search_layout).hint = "输入商品名称进行搜索"

        mSortView.findViewById<XEditText>(R.id.search_layout).onXTextChangeListener = object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box drops the filter and reloads from the first page.
                if (s?.isEmpty()!!) {
                    searchValue = ""
                    mPage = 1
                    getData()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        mSortView.findViewById<XEditText>(R.id.search_layout).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Acts when no KeyEvent comes with the action, or on the key-down, and only for the
                // unspecified or search actions. A search consumes the action, so the editor
                // sends no Enter of its own to search again; otherwise the default handling stays.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchValue = v.text.toString()
                        //隐藏键盘
                        BaseActivity.hideKeyboard(mSortView.findViewById<XEditText>(R.id.search_layout))
                        // A new search always starts again at page 1.
                        mPage = 1
                        getData()
                        return true
                    }
                }
                return false
            }
        })
        findViewById<TitleBar>(R.id.titlebar).setRightText("完成")
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {
                val intent = Intent()
                intent.putExtra("ids", ids.joinToString(","))
                // The caller gets 4001 here, matching the request code 4000 used in start; the ids
                // travel in the same "ids" format they arrived in.
                setResult(4001, intent)
                finish()
            }

        })
    }

    override fun initRvSetting() {
        // Rows are drawn with no visible divider.
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
    }

    override fun onItemClick(adapter: BaseQuickAdapter<Good, BaseViewHolder>, view: View, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<Good, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.clCheckItem -> {
                val good = mAdapter.data[position] as Good
                // Flips the row's flag and keeps ids in step; for example, unticking item 7
                // removes the value 7 from ids.
                good.isSelected = !good.isSelected
                if (good.isSelected) {
                    ids.add(good.item_id)
                } else {
                    ids.remove(good.item_id)
                }
                // A full rebind is needed so initViewHolder reads the new isSelected into the
                // checkbox.
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private var searchValue = ""
    override fun getData() {
        // The query uses both searchValue and mPage, so callers set these before asking for data.
        HwsjApi.getGoodsList(searchValue, mPage, mGetListRequest)
    }

    private lateinit var mSortView: View

    /**
     * One callback instance serves every request; it tells a load-more, a pull-to-refresh and a
     * plain load apart by isLoadMore and the refresh layout's state.
     */
    private val mGetListRequest: RequestCallBack<List<Good>?> by lazy {

        object : RequestCallBack<List<Good>?>() {
            override fun onStart() {
                // The full loading view is shown only for a plain load, because load-more and
                // pull-to-refresh show their own progress.
                if (!isLoadMore() && !findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    showLoading()
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@WidgetGoodsSelectActivity)
                if (isLoadMore()) {
                    loadmoreFiled()
                } else if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    refreshError()
                } else {
                    showError()
                }

            }

            override fun onSuccess(entity: List<Good>?, message: String) {
                // An empty or null page either ends paging or shows the empty view; during a
                // pull-to-refresh the spinner is stopped by hand first.
                if (entity == null || entity.isEmpty()) {
                    if (isLoadMore()) {
                        loadmoreEnd()
                    } else if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                        showEmpty()
                    } else {
                        showEmpty()
                    }
                } else {
                    if (isLoadMore()) {
                        loadmoreComplete(compareSelected(entity))
                    } else if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshSuccess(compareSelected(entity))
                    } else {
                        showContents(compareSelected(entity))
                    }
                }
            }
        }
    }

    /**
     * Marks each item whose item_id appears in ids. For example, with ids [3, 7] and a page of
     * items 3 and 5, only item 3 comes back ticked. Items are never unticked here, and the
     * returned list is the same list, cast, so it must already be an ArrayList at runtime.
     */
    fun compareSelected(data: List<Good>): ArrayList<Good> {
        if (ids.size > 0) {
            for (id in ids) {
                data.forEach {
                    if (id == it.item_id) {
                        it.isSelected = true
                    }
                }
            }
        }
        return data as ArrayList<Good>
    }

    /**
     * Binds a row from the item's own isSelected flag and registers clicks on clCheckItem, which
     * reach onItemChildClick.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: Good) {
        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvPrice, "￥${item.price}")
        val cbCheck = helper.getView<CheckBox>(R.id.cbCheck)
        cbCheck.isChecked = item.isSelected
        val headView = helper.getView<ImageView>(R.id.ivImg)
        loadRoundImage(headView, item.image)
        helper.addOnClickListener(R.id.clCheckItem)
    }


    override fun getItemLayout(): Int {
        return R.layout.item_goods_select
    }

    override fun getTitleText() = "添加商品"

    companion object {
        /**
         * Opens this screen for a result with request code 4000, passing the ids already chosen in
         * the comma-separated form that initView parses.
         */
        fun start(c: Activity, ids: String) {
            c.startActivityForResult(Intent(c, WidgetGoodsSelectActivity::class.java).putExtra("ids", ids), 4000)
        }
    }
}
