/*
 * Lets the user search the current store's goods by keyword, page through the results and tick
 * items, then hands the ticked list back to the calling screen. The caller's existing selection
 * arrives in the intent extras. Every text change, pull-to-refresh and load-more runs
 * searchGoodsKey, which pages through results using pageNum and pageSize. Responses from
 * superseded requests are dropped using searchSeq. Checkbox changes in the list rows go through
 * checkSelected, which keeps selectedGoods free of duplicate item_id values. Submit returns that
 * list with result code 1001.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AllGoods
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_goods_select.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Description: 商品搜索列表
 */
class GoodsSelectActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_goods_select
    /**
     * Backing list handed to the adapter when it is built; later pages reach the screen through
     * adapter.setDatas and adapter.addDatas.
     */
    private var dataList: ArrayList<Good> = ArrayList()
    /**
     * Current selection, matched by item_id rather than by object identity, because each response
     * creates new Good instances.
     */
    private var selectedGoods: ArrayList<Good> = ArrayList()

    private lateinit var adapter: RecycleViewAdapter<Good>

    private var searchKey:String = ""

    /**
     * Page to request next: reset to 1 for a fresh search and raised by loadFinish only after a
     * successful load.
     */
    private var pageNum = 1
    private val pageSize = 10
    /**
     * Raised on every request, so a response whose captured seq no longer matches belongs to an
     * older search.
     */
    private var searchSeq = 0

    override fun initContent() {
        // Requires the caller to pass the list under this key; a missing bundle fails on the
        // non-null assertion.
        selectedGoods = intent.extras!!.getSerializable("selectedgoodsList") as java.util.ArrayList<Good>
        dataList = ArrayList()
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.e("beforeTextChanged", s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.e("onTextChanged", s.toString())
            }

            // Each edit restarts the search from page 1 using the full current text.
            override fun afterTextChanged(s: Editable) {
                searchKey = s.toString()
                searchGoodsKey(false)
            }
        })
        tvSubmit.setOnClickListener {
            val intent = Intent()
            var bundle = Bundle()
            bundle.putSerializable("selectedgoodsList", selectedGoods)
            intent.putExtras(bundle)
            // Result code 1001 marks a submitted selection; onBackPressed returns RESULT_OK with
            // no data instead.
            this@GoodsSelectActivity.setResult(1001, intent)
            this@GoodsSelectActivity.finish()
        }
        ivBack.setOnClickListener { onBackPressed() }

        val manager = LinearLayoutManager(this@GoodsSelectActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        swipe_target.layoutManager = manager
        swipe_target.addItemDecoration(RecycleViewDivider(this@GoodsSelectActivity, LinearLayoutManager.VERTICAL, R.drawable.divider_1))
        setAdapter()
        swipe_target.adapter = adapter
        swipe_target.setHasFixedSize(true)
        swipeToLoadLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                searchGoodsKey(false)
            }
        })

        swipeToLoadLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                searchGoodsKey(true)
            }
        })
        //自动刷新
        swipeToLoadLayout.post { swipeToLoadLayout.isRefreshing = true }
    }

    private fun setAdapter() {
        // The row listener is replaced before isChecked is set, so any change event from a
        // recycled checkbox only reapplies this good's own state.
        adapter = object : RecycleViewAdapter<Good>(R.layout.activity_goodslist_item, dataList) {
            override fun convert(holder: RecycleViewHolder, good: Good, position: Int) {
                holder.setText(R.id.goods_name, good.title.toString() + "")
                holder.setText(R.id.goods_price, "¥ " + good.price)
                Glide.with(this@GoodsSelectActivity).load(good.image).into(holder.get<View>(R.id.goods_icon) as ImageView)
                (holder.get<View>(R.id.cbGoods) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
                        good.isSelected = isChecked
                        checkSelected(good,isChecked)
                }
                (holder.get<View>(R.id.cbGoods) as CheckBox).isChecked = good.isSelected
                // Tapping the row flips the checkbox, which then goes through the same listener
                // and checkSelected path.
                holder.rootView.setOnClickListener { (holder.get<View>(R.id.cbGoods) as CheckBox).isChecked = !good.isSelected }
            }

        }
    }

    /**
     * Removes the first entry with a matching item_id, or adds the good only if no entry matches,
     * then refreshes the counter. Example: with ids A and B selected, unchecking B leaves one item
     * and the counter shows 1.
     */
    fun checkSelected(good:Good,isChecked:Boolean){
        if(!isChecked){
            for(selectgood in selectedGoods){
                if(selectgood.item_id.equals(good.item_id)){
                    selectedGoods.remove(selectgood)
                    break
                }
            }
        }else{
            var isExit = false
            if(selectedGoods.size>0){
                for(selectgood in selectedGoods){
                    if(selectgood.item_id.equals(good.item_id)){
                        isExit = true
                        break
                    }
                }
            }
            if(!isExit){
                selectedGoods.add(good)
            }

        }
        tvNum.text = Html.fromHtml("已选    <font color=red>${selectedGoods.size} 个</font>")
    }

    /**
     * Marks fetched goods that are already selected so that their checkboxes show as ticked. It
     * changes the items in place and returns the same list, which must be an ArrayList for the
     * cast to succeed.
     */
    private fun compareSelected(data:List<Good>):ArrayList<Good>{
        if(selectedGoods.size>0){
            for(selectedgood in selectedGoods){
                for(good in data){
                    if(selectedgood.item_id.equals(good.item_id)){
                        good.isSelected = true
                    }
                }
            }
        }
        return data as ArrayList<Good>
    }


    private fun searchGoodsKey(isLoadMore:Boolean){
        if(!isLoadMore){
            pageNum = 1
        }
        // Captured in the callbacks so that they can compare it with the latest searchSeq.
        val seq = ++searchSeq
        val apiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        // The search is scoped to the logged-in user's current store.
        apiService.searchGoodsKey(searchKey,Constants.user.current_user_store_role.store_id,pageNum,pageSize)
                .enqueue(object : Callback<AllGoods> {
                    override fun onResponse(call: Call<AllGoods>, response: Response<AllGoods>) {
                        // A stale response only stops the indicator; isSuccess is false, so
                        // pageNum is not advanced.
                        if (seq != searchSeq) {
                            loadFinish(isLoadMore,false)
                            return
                        }
                        // Runs for every non-stale response before the body is inspected.
                        CommonUtils.checkHttpResponse(response.code(),this@GoodsSelectActivity,response.errorBody())
                        var good = response.body()
                        if (good != null) {
                            var datamap = ArrayList<Good>()
                            if(good.data!=null){
                                datamap = good.data as java.util.ArrayList<Good>
                            }
                            if (good.errcode == 0) {
                                loadFinish(isLoadMore,true)
                                // A short page means the end of the results. Example: 7 items when
                                // pageSize is 10 turns load-more off, and exactly 10 keeps it on.
                                if(pageSize>datamap.size){
                                    swipeToLoadLayout.setLoadMoreEnabled(false)
                                }else{
                                    swipeToLoadLayout.setLoadMoreEnabled(true)
                                }
                                // Load-more appends results to the list, while a refresh or new
                                // search replaces it.
                                if(isLoadMore){//加载更多
                                    if(datamap.size>0){
                                        adapter.addDatas(compareSelected(datamap))
                                    }else{
                                        CommonUtils.showToast("没有更多数据了")
                                    }
                                }else{//刷新
                                    adapter.setDatas(compareSelected(datamap))
                                }

                            } else {
                                loadFinish(isLoadMore,false)
                                CommonUtils.showToast(good.errmsg)
                            }
                        }else{
                            loadFinish(isLoadMore,false)
                        }
                    }

                    override fun onFailure(call: Call<AllGoods>, t: Throwable) {
                        // The indicator is stopped before the staleness check, so it also stops
                        // for superseded requests; only the latest request reports an error.
                        loadFinish(isLoadMore,false)
                        if (seq != searchSeq) return
                        handleThrowable(t,this@GoodsSelectActivity)
                    }
                })
    }

    /**
     * Stops whichever indicator matches the request type. On success it also moves pageNum
     * forward. Example: a refresh requests page 1 and leaves pageNum at 2, so the next load-more
     * asks for page 2.
     */
    private fun loadFinish(isLoadMore:Boolean,isSuccess:Boolean){
        if(isLoadMore){
            swipeToLoadLayout.setLoadingMore(false)
        }else{
            swipeToLoadLayout.isRefreshing = false
        }
        if(isSuccess)
            pageNum++
    }

    override fun onBackPressed() {
        // Back leaves without returning the selection.
        this@GoodsSelectActivity.setResult(Activity.RESULT_OK, null)
        this@GoodsSelectActivity.finish()
    }
}
