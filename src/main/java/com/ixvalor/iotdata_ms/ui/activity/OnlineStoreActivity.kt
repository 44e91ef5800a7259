/*
 * Shows a searchable list of online stores and hands the one the user picks back to the calling
 * screen. The list is only fetched from the swipe layout's refresh listener, so the first load and
 * every search edit both turn refreshing on to start a request. getOnlineStoreList sends the
 * current keyword with the saved token and store id, then fills the adapter or shows the server
 * message. Tapping a store name ends the activity with its id and name as the result.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvalor.iotdata_durex.R.id.tvName
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.IdNameListData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_online_store.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OnlineStoreActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_online_store
    /**
     * Created in initContent and replaced wholesale by each successful response.
     */
    private lateinit var adapter: RecycleViewAdapter<IdName>
    /**
     * Search text sent with each request; it starts empty, so the first load asks with no filter.
     */
    private var keyword = ""
    override fun initContent() {
        super.initContent()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        swipe_target.layoutManager = layoutManager
        //分割线
        swipe_target.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.divider_1))
        // Starts with an empty list so the view can attach before any data arrives.
        adapter = object : RecycleViewAdapter<IdName>(R.layout.layout_online_store_item, ArrayList()) {
            override fun convert(holder: RecycleViewHolder, idName: IdName, position: Int) {
                holder.setText(tvName,idName.storeName)
                holder.setOnClickListener(View.OnClickListener {
                    val i = Intent()
                    // The id travels as a String extra, so the caller must read it with
                    // getStringExtra.
                    i.putExtra("onlineStore", "" + idName.id.toString())
                    i.putExtra("onlineStoreName",idName.storeName)
                    // Result code 1 marks a pick, and the caller has to test for that code.
                    setResult(1, i)
                    finish()
                }, tvName)
            }
        }
        swipe_target.adapter = adapter
        swipe_target.setHasFixedSize(true)

        // Load-more is off because one response carries the whole list.
        swipeToLoadLayout.isLoadMoreEnabled= false
        swipeToLoadLayout.setOnRefreshListener {
            getOnlineStoreList()
        }

        // Posted so refreshing starts after the layout is attached, which sets off the first
        // fetch.
        swipeToLoadLayout.post {
            swipeToLoadLayout.isRefreshing = true
        }

        etSearch.addTextChangedListener(object : TextWatcher {

            // Every edit replaces the keyword and starts a fresh request, so typing a word sends
            // one request per change.
            override fun afterTextChanged(s: Editable) {
                keyword = s.toString()
                swipeToLoadLayout.isRefreshing = true;
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
                Log.e("beforeTextChanged", s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                Log.e("onTextChanged", s.toString())
            }

        })


    }

    /**
     * 获取列表
     */
    private fun getOnlineStoreList(){
        // A new Retrofit client and service are built on every refresh.
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val apiService = retrofit.create(ApiService::class.java)

        // Needs Constants.user and its current store role to be set before this screen loads.
        val idNameListDataCall: Call<IdNameListData> = apiService.getMallStore(Constants.token,Constants.user.current_user_store_role.store_id,keyword)
        idNameListDataCall.enqueue(object : Callback<IdNameListData> {
            // The spinner is stopped first so a network error does not leave the list stuck
            // refreshing.
            override fun onFailure(call: Call<IdNameListData>, t: Throwable) {
                swipeToLoadLayout.isRefreshing = false
                handleThrowable(t, this@OnlineStoreActivity)
            }

            override fun onResponse(
                call: Call<IdNameListData>,
                response: Response<IdNameListData>
            ){
                // Runs on every response, before the body is read.
                CommonUtils.checkHttpResponse(response.code(),this@OnlineStoreActivity,response.errorBody())
                val data = response.body()

                if (data != null) {
                    var datas = data.data
                    // A null list becomes an empty one, so a successful reply with no stores
                    // clears what was shown.
                    if(datas==null)
                        datas = ArrayList()
                    swipeToLoadLayout.isRefreshing = false
                    // Only errcode 0 replaces the list; any other code shows errmsg and leaves the
                    // old rows in place.
                    if(data.errcode==0){
                        adapter.setDatas(datas)
                    }else{
                        CommonUtils.showToast(data.errmsg)
                    }
                } else {
                    // Retrofit gives no body for unsuccessful responses, so this branch only ends
                    // the refresh.
                    swipeToLoadLayout.isRefreshing = false
                }
            }

        })
    }

}
