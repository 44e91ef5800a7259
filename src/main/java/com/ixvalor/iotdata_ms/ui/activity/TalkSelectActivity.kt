/*
 * Lists topics page by page for the user to pick one, marks the entry matching the incoming
 * topicId as checked, and returns the picked id and name to the caller. A bottom edit field lets
 * the user create a topic with the keyboard send action, and the list is reloaded from page one
 * after the create request succeeds. getData passes the page number to HwsjApi.getTopics with one
 * lazily built callback. That callback routes each response to the base class's load-more,
 * pull-to-refresh or full-page display, depending on how the load was started.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.widget.T
import com.noober.background.view.BLEditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class TalkSelectActivity:BaseRvActivity<IdName>(){

    private  var topicId = ""
    private lateinit var  etCreateTalk:BLEditText
    private  var topicName = ""
    override fun initView() {
        super.initView()
        val bundle = intent.extras
        // The activity must be started with extras, or the !! throws; a missing topicId key yields
        // "-1" and a missing topicName yields an empty string.
        topicId = bundle!!.getString("topicId","-1")
        topicName = bundle.getString("topicName","")
        findViewById<RelativeLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        val view =  View.inflate(this,R.layout.bottom_add_topic,null)
        findViewById<RelativeLayout>(R.id.bottom_layout).addView(view,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        etCreateTalk = findViewById<RelativeLayout>(R.id.bottom_layout).findViewById(R.id.etCreateTalk)
        etCreateTalk.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEND){
                if(etCreateTalk.text.toString().isEmpty()){
                    T.show(this,"请输入话题内容", 2)
                }else if(etCreateTalk.text.toString().length>36){
                    T.show(this,"您的话题过长,标签长度在36字以内", 2)
                }else{
                    addTalk()
                }
            }
          // Returning false leaves the event unconsumed, so the system's default handling for the
          // action still runs.
          false
        }
    }

    private fun addTalk() {
        // The text is wrapped in hash marks before posting, so typing abc sends #abc#.
        HwsjApi.postCreateTopics("#"+etCreateTalk.text.toString()+"#",object :RequestCallBack<String>(){
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                    T.show(this@TalkSelectActivity,"添加成功",1)
                    // Resetting to the first page makes getData fetch the list again from the
                    // start, so the new topic can show up.
                    mPage = 1
                    getData()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@TalkSelectActivity)
            }
        })
    }

    override fun getItemLayout(): Int = R.layout.layout_talk_item

    override fun getTitleText(): String = "选择话题"

    override fun initViewHolder(helper: BaseViewHolder, item: IdName) {
        val  textView: CheckedTextView = helper.getView(com.ixvalor.iotdata_durex.R.id.tvTitle)
        textView.text = item.name
        // Ids are compared as strings, so an item with id 7 is checked when topicId is "7".
        textView.isChecked = item.id.toString().equals(topicId)
        helper.addOnClickListener(com.ixvalor.iotdata_durex.R.id.tvTitle)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<IdName, BaseViewHolder>, view: View, position: Int) {

    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<IdName, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        when (view.id) {
           com.ixvalor.iotdata_durex.R.id.tvTitle ->{
               val item = mAdapter.data[position]
               topicId = item.id.toString()
               val resultIntent = Intent()
               resultIntent.putExtra("topicId", "" + item.id.toString())
               resultIntent.putExtra("topicName", item.name)
               // The caller reads the chosen topic from the topicId and topicName extras under
               // result code 5001.
               setResult(5001, resultIntent)
               finish()
           }
        }
    }

    override fun initRvSetting() {
    }
    override fun getData() {
        HwsjApi.getTopics(mPage,mGetListRequest)
    }
    /**
     * Built once on first use and reused for every page request, so all loads share the same
     * routing.
     */
    private  val mGetListRequest:RequestCallBack<List<IdName>> by lazy {
        object :RequestCallBack<List<IdName>>(){
            override fun onStart() {
                // The full-screen loading view appears only for a first-page load not started by
                // pull-to-refresh, which shows its own spinner.
                if (!isLoadMore&&!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    showLoading()
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@TalkSelectActivity)
                if(isLoadMore){
                    loadmoreFiled()
                }else{
                    if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                        refreshError()
                    }else{
                        showError()
                    }
                }
            }

            override fun onSuccess(entity: List<IdName>?, message: String) {
                // A null or empty list means no data: it ends load-more paging or shows the empty
                // state.
                if(entity!=null&&entity.isNotEmpty()){
                    if(isLoadMore){
                        loadmoreComplete(entity)
                    }else{
                        if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                            refreshSuccess(entity)
                        }else{
                            showContents(entity)
                        }
                    }
                }else{
                    if(isLoadMore){
                        loadmoreEnd()
                    }else{
                        if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                            // The refresh spinner is stopped by hand here because no refresh
                            // success handler runs on an empty result.
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing =false
                            showEmpty()
                        }else{
                            showEmpty()
                        }
                    }
                }
            }
        }
    }

}
