/*
 * Shows a searchable, paged list of goods for the current user's store, each row with a checkbox,
 * and reports the checked items' ids to callBack as one comma-joined string. Editing the search
 * box or pulling to refresh reloads page one and replaces the list; swiping up fetches the next
 * page and appends it. Each request captures a sequence number, so a response from a request that
 * has since been superseded is ignored. pageNum only advances in loadFinish after a successful
 * response.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AllGoods
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.pojo.SelectCallBack
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GoodsFragment : LateInitFragment() {
    private var searchKey = ""
    private var pageNum = 1
    private val pageSize = 10
    /**
     * Raised once per request; a callback whose captured seq differs from this value belongs to a
     * request that a newer one replaced.
     */
    private var requestSeq = 0
    private lateinit var adapter: RecycleViewAdapter<Good>
    private lateinit var selectedGoods: ArrayList<Good>
    private lateinit var dataList: ArrayList<Good>
    /**
     * Receives onSelect(0, ids) on checkbox changes and after each successful refresh;
     * checkSelected dereferences it with !!, so it must be set before then.
     */
    var callBack: SelectCallBack? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_goods
    }

    override fun getBundle(bundle: Bundle?) {
    }

    override fun initViews(rootView: View) {
        selectedGoods = ArrayList()
        dataList = ArrayList()

        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                searchKey = s.toString()
                // Every edit starts a new page-one search, so fast typing can leave several
                // requests in flight; only the latest one's response is applied.
                searchGoodsKey(false)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })

        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.swipe_target)
                .addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, R.drawable.divider_1))
        setAdapter()
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.swipe_target).setHasFixedSize(true)
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                searchGoodsKey(false)
            }
        })

        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                searchGoodsKey(true)
            }
        })

        // Posted so the refresh indicator is switched on after the layout has been attached.
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).post(object : Runnable {
            override fun run() {
                requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = true
            }
        })
    }

    override fun lazyLoad() {
    }

    private fun setAdapter() {
        adapter = object : RecycleViewAdapter<Good>(R.layout.activity_goodslist_item, dataList) {
            override fun convert(holder: RecycleViewHolder, good: Good, position: Int) {
                holder.setText(R.id.goods_name, "" + good.title)
                holder.setText(R.id.goods_price, "¥ " + good.price)
                Glide.with(activity!!).load(good.image)
                        .into((holder.get(R.id.goods_icon) as ImageView))
                (holder.get(R.id.cbGoods) as CheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    // This listener is installed before the checked state is restored, so
                    // restoring a recycled row reports its own good and value instead of changing
                    // the good previously bound to that holder.
                    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                        good.isSelected = isChecked
                        checkSelected()
                    }
                })
                (holder.get(R.id.cbGoods) as CheckBox).isChecked = good.isSelected

                holder.rootView.setOnClickListener(object : View.OnClickListener {
                    // Toggling the checkbox here goes through the listener above, which updates
                    // the good and re-reports the selection.
                    override fun onClick(p0: View?) {
                        (holder.get(R.id.cbGoods) as CheckBox).isChecked = !good.isSelected
                    }
                })
            }
        }
    }

    /**
     * Prefixes each selected item_id with a comma and then strips the first character. Example:
     * ids 5 and 9 selected gives ",5,9", then "5,9"; with none selected an empty string is sent.
     * Only items currently in the adapter count.
     */
    fun checkSelected() {
        var goodsId = ""
        if (adapter.getDatas().size > 0) {
            for (item in adapter.getDatas()) {
                if (item.isSelected) {
                    goodsId += "," + item.item_id
                }
            }
        }
        if (!TextUtils.isEmpty(goodsId))
            goodsId = goodsId.substring(1)
        callBack!!.onSelect(0, goodsId)
    }

    /**
     * 按关键字分页查询商品
     *
     * @param isLoadMore 是否加载下一页
     */
    private fun searchGoodsKey(isLoadMore: Boolean) {
        // A refresh restarts at page 1; a load-more keeps pageNum, which the last successful load
        // already advanced.
        if (!isLoadMore) {
            pageNum = 1
        }
        // Captured by the callbacks below to detect whether a newer request was started meanwhile.
        val seq = ++requestSeq
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service = retrofit.create(ApiService::class.java)
        service.searchGoodsKey(searchKey, Constants.user.current_user_store_role.store_id, pageNum, pageSize).enqueue(object : Callback<AllGoods> {
            override fun onResponse(call: Call<AllGoods>, response: Response<AllGoods>) {
                // A stale refresh is dropped without touching the refresh indicator, which the
                // newer request will clear.
                if (seq != requestSeq) {
                    // A superseded load-more still stops its own spinner; its rows are dropped.
                    if (isLoadMore) loadFinish(true, false)
                    return
                }
                // For a non-success status the body is null, so control falls to the final else,
                // which only stops the spinner.
                CommonUtils.checkHttpResponse(response.code(), activity, response.errorBody())
                val result = response.body()
                if (result != null) {
                    var data: ArrayList<Good> = ArrayList()
                    if (result.getData() != null) {
                        data = result.getData() as ArrayList<Good>
                    }
                    if (result.errcode == 0) {
                        // Advances pageNum before the rows are applied. Example: a refresh sets
                        // pageNum to 1, success makes it 2, so the next load-more requests page 2.
                        loadFinish(isLoadMore, true)
                        // A short page is taken as the last one. Example: 7 rows with pageSize 10
                        // disables load-more; exactly 10 keeps it on, so a total that is a
                        // multiple of 10 ends with one empty load-more that shows the toast.
                        if (pageSize > data.size) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = true
                        }
                        if (isLoadMore) {
                            if (data.size > 0) {
                                adapter.addDatas(data)
                            } else {
                                CommonUtils.showToast("没有更多数据了")
                            }
                        } else {
                            // The new list replaces the old rows, so the selection is reported
                            // again from the new items alone.
                            adapter.setDatas(data)
                            checkSelected()
                        }
                    } else {
                        // pageNum stays unchanged here, so the next attempt asks for the same page
                        // again.
                        loadFinish(isLoadMore, false)
                        CommonUtils.showToast(result.errmsg)
                    }
                } else {
                    loadFinish(isLoadMore, false)
                }
            }

            override fun onFailure(call: Call<AllGoods>, t: Throwable) {
                if (seq != requestSeq) {
                    // A superseded load-more still stops its own spinner; its rows are dropped.
                    if (isLoadMore) loadFinish(true, false)
                    return
                }
                // Only the latest request's failure stops its indicator and reports the error.
                loadFinish(isLoadMore, false)
                t.handleThrowable(mContext)
            }
        })
    }

    /**
     * Clears whichever indicator matches the request type; only a success moves pageNum forward.
     */
    private fun loadFinish(isLoadMore: Boolean, isSuccess: Boolean) {
        if (isLoadMore) {
            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore = false
        } else {
            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false
        }
        if (isSuccess) {
            pageNum++
        }
    }

    companion object {

        /**
         * Copies the caller's bundle into a new one that becomes the fragment's arguments.
         */
        fun init(intentBundle: Bundle): GoodsFragment {
            val goodsFragment = GoodsFragment()
            val bundle = Bundle()
            bundle.putAll(intentBundle)
            goodsFragment.arguments = bundle
            return goodsFragment
        }
    }
}
