/*
 * Shows one project's works as a list. Data is fetched through ScriptCreatePresenter, which
 * reports back through the view callbacks (showLoading, showContents, showEmpty, showError and the
 * loadmore methods). EventBus events change the presenter's project id or name filter, upload a
 * new work through HwsjApi.addProjectWorks, or force a reload. mPage is shared by every trigger
 * and callback: it is reset to 1 before each full reload and advanced after each successful page.
 * getBundle must run before mPresenter is first touched, because the lazy presenter captures pId
 * when it is created.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ProjectWork
import com.ixvalor.iotdata_ms.pojo.event.ChangeScriptConditionEvent
import com.ixvalor.iotdata_ms.pojo.event.DelWorksEvent
import com.ixvalor.iotdata_ms.pojo.event.UploadWorksEvent
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.persenter.ScriptCreateContract
import com.ixvalor.iotdata_ms.ui.persenter.ScriptCreatePresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.isAudio
import com.ixvalor.iotdata_ms.utils.isImage
import com.ixvalor.iotdata_ms.utils.isVideo
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class ScriptWorkFragment : LateInitFragment(),ScriptCreateContract.ScriptCreateView {


    override fun refreshSuccess(data: List<*>) {

    }

    override fun refresh() {

    }

    override fun <T : Any?> showContent(data: T) {
    }



    override fun refreshError() {

    }

    /**
     * Stays -1 until getBundle runs. It is sent as project_id on uploads and is replaced by type-0
     * condition events.
     */
    private var pId = -1

    override fun getBundle(bundle: Bundle?) {
        // Throws if the bundle is null. A missing key leaves -1.
        pId = bundle!!.getInt("pId", -1)
    }
    /**
     * Built on first access in initViews with the pId of that moment. Later project changes must
     * be written to mPresenter.pId directly, as updateProject does.
     */
    private val mPresenter by lazy { ScriptCreatePresenter(mContext,pId) }

    private lateinit var mAdapter: ScriptWorkAdapter
    /**
     * Next page to request. For example, after the first page is shown through showContents it
     * becomes 2.
     */
    private var mPage: Int = 1

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        // EventBus throws if the same subscriber is registered twice, so this check guards a
        // repeated initViews.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeColors(resources.getColor(R.color.colorAccent))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).background =
                resources.getDrawable(R.color.color_f7f7f7)
        mAdapter = ScriptWorkAdapter(mContext)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            vertical()
            divider(this@ScriptWorkFragment.color(R.color.transparent), 16)
            // Padding values are raw pixels, not dp.
            setPadding(12, 16, 12, 0)
        }

        // Switches off the adapter's built-in load-more trigger and footer.
        mAdapter.setEnableLoadMore(false)
        mAdapter.itemClick(view!!.findViewById<RecyclerView>(R.id.recyclerView)){
            adapter, _, position ->
            val item = adapter.data[position] as ProjectWork
            // The tapped work is serialized to a JSON string, which is the only data handed to the
            // detail screen.
            val json = CommonUtils.getJsonStr(item)
            WorkDetailActivity.start(mContext,json)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ProjectWork
            when (view.id) {
                R.id.tvDelWork -> {
                    // The row is removed before the server answers. If the delete fails,
                    // delWorks(Int) reloads from page 1 so the row comes back.
                    adapter.remove(position)
                    delWorks(item.id)
                }
            }
        }
        view!!.findViewById<StateView>(R.id.statusView).setOnRetryClickListener {
            mPage = 1
            // Retry and pull-to-refresh both restart from page 1.
            mPresenter.getWorkData(mPage,false,true)
        }

        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPage = 1
            mPresenter.getWorkData(mPage,false,true)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProject(event: ChangeScriptConditionEvent){
        mPage = 1
        // Type 0 carries a new project id. Any other type carries a name filter. Either one
        // triggers a first-page reload.
        if (event.type == 0){
            mPresenter.pId = event.id
            // Kept in sync so later uploads go to the newly selected project.
            pId = event.id
        }else{
            mPresenter.name = event.name
        }

        mPresenter.getWorkData(mPage,false,true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadWorks(event: UploadWorksEvent) {
        // Reset before the upload so the reload in onSuccess fetches the first page.
        mPage = 1
        addScriptWorks(event.name,event.format,event.path,event.thumb)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delWorks(event: DelWorksEvent) {
        mPage = 1
        mPresenter.getWorkData(mPage,false,true)
    }
    override fun lazyLoad() {
        // First fetch. Unlike the refresh paths, it passes false as the third argument.
        mPresenter.getWorkData(mPage,false,false)
    }

    override fun getLayoutRes(): Int  = R.layout.fragment_script_work


    override fun showLoading() {
        view!!.findViewById<StateView>(R.id.statusView).showLoading()
    }

    override fun showError() {
        val refresh = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
        // Stops a running pull-to-refresh spinner before the retry view is shown. showEmpty does
        // the same before its empty view.
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        view!!.findViewById<StateView>(R.id.statusView).showRetry()
    }

    override fun showEmpty() {
        val refresh = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        view!!.findViewById<StateView>(R.id.statusView).showEmpty()
    }

    /**
     * Replaces all adapter data. After a swipe refresh, mPage is set to 1 and then incremented, so
     * any full load leaves it at 2.
     */
    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as MutableList<ProjectWork>?)
        val refresh = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        view!!.findViewById<StateView>(R.id.statusView).showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // Advances after each appended page, for example from 2 to 3 once page 2 is added.
        mPage++
        mAdapter.addData(data as MutableList<ProjectWork>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the end-of-list footer instead of showing it.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    /**
     * Posts {"project_id": pId, "works": [{name, url, format, thumb}]}, a works array holding
     * exactly one entry.
     */
    private fun addScriptWorks(name:String,format:String,url:String,thumb:String){
        val params = JSONObject()
        params.put("project_id",pId)
        val array = JSONArray()
        val obj = JSONObject()
        obj.put("name",name)
        obj.put("url",url)
        obj.put("format",format)
        obj.put("thumb",thumb)
        array.put(obj)
        params.putOpt("works",array)
        HwsjApi.addProjectWorks(params,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(mContext,"上传成功",2)
                // Uses mPage, which uploadWorks has already reset to 1.
                mPresenter.getWorkData(mPage,false,true)
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(mContext)
            }

        })

    }


    private fun delWorks(id:Int){
        HwsjApi.delProjectWorks(id,object : RequestCallBack<String>(){
            // Success only shows a toast, because the row was already removed locally.
            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(mContext,"删除成功",2)
            }
            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(mContext)
                mPage = 1
                // Reloading page 1 restores whatever the server still holds, including the row
                // removed optimistically.
                mPresenter.getWorkData(mPage,false,true)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching and unregistering stop presenter and EventBus callbacks from reaching a
        // destroyed fragment.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Binds ProjectWork items to item_script_work rows.
     */
    inner class ScriptWorkAdapter(c: Context) :
            BaseQuickAdapter<ProjectWork, BaseViewHolder>(R.layout.item_script_work) {

        override fun convert(helper: BaseViewHolder, item: ProjectWork) {
            helper.getView<RoundedImageView>(com.ixvalor.iotdata_durex.R.id.ivCover).apply {
                // The cover depends on the format. Videos use a frame snapshot. Images use the
                // thumb when it is non-empty and the full url otherwise. Audio gets a fixed audio
                // icon, and any other format gets a folder icon.
                if (isVideo(item.format)){
                    // cover taken from a video frame via the OSS snapshot processor
                    loadImage(this,"${item.url}?x-oss-process=video/snapshot,t_1000,w_400,h_0,f_jpg")
                }else if (isImage(item.format)){
                    if (item.thumb.isNotEmpty()){
                        loadImage(this,item.thumb)
                    }else{
                        loadImage(this,item.url)
                    }
                }else if (isAudio(item.format)){
                    // With an empty URL, the given resource serves as both the placeholder and the
                    // error image.
                    loadImage(this,"",R.mipmap.ic_audio_file,R.mipmap.ic_audio_file)
                }else{
                    loadImage(this,"",R.mipmap.ty_wenjianjia,R.mipmap.ty_wenjianjia)
                }
            }
            val ivAvatar = helper.getView<ImageView>(R.id.ivMember1)
            ivAvatar.loadHead(item.owner_avatar,false,"")
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.name)
                    .setText(com.ixvalor.iotdata_durex.R.id.tvTime, CommonUtils.formatStrDate(item.created_at, "yyyy-MM-dd"))
                    .setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.name)
                    .setText(R.id.tvFormat,item.format)
                    .setText(R.id.tvStarter,item.owner_name)
                    .setVisible(com.ixvalor.iotdata_durex.R.id.ivVideo,isVideo(item.format))
                    .addOnClickListener(R.id.tvDelWork)

        }

    }

}
