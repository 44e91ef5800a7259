/*
 * Shows one script and lets the user edit it: the header shows the title, a status icon and the
 * cover, and the list shows the scenes of one page of the script. The script id comes from the
 * launching intent. initView calls getPageData, which stores the pages in pageScene, selects the
 * first page through pageId and then calls getPageSceneData. Choosing a page in the tvPageName
 * picker changes pageId and reloads the scenes. Uploads run uploadFile, then uploadOssFile, then
 * either updateScript for the cover or uploadMaterial and addMaterial for scene material, and most
 * scene edits end by reloading the scene list from the server.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.PageScene
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.pojo.ScriptDetail
import com.ixvalor.iotdata_ms.pojo.ScriptMaterial
import com.ixvalor.iotdata_ms.pojo.ScriptPage
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.pojo.event.PickMaterialEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.ScriptInputBottomPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.GlideEngine
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.horizontal
import com.ixvalor.iotdata_ms.utils.isVideo
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_script_detail.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File

/**
 * 脚本详情
 */
class ScriptDetailActivity: BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_script_detail

    /**
     * Script id read from the intent extra "id", or -1 when the extra is absent. Script-level
     * requests and updateScene send it.
     */
    var id = -1
    /**
     * Pages of the script filled by getPageData. A picker index maps straight to an element here,
     * so the picker options must keep this order.
     */
    val pageScene = mutableListOf<ScriptPage>()
    /**
     * Page whose scenes are listed. It stays -1 until getPageData finds at least one page, and the
     * refresh listener, addPageScene and the scene reload send it unchanged.
     */
    var pageId = -1
    lateinit var mAdapter: SceneAdapter

    /**
     * Material categories appended by getMaterialCate and handed to UploadMaterialBottomPopup. The
     * list stays empty if that request fails or returns no items.
     */
    private var mCateList = mutableListOf<MaterialCategoryBean>()

    override fun initView() {
        super.initView()
        id = intent.getIntExtra("id",-1)

        mAdapter = SceneAdapter(this)
        recyclerView.vertical()
        recyclerView.divider(Color.TRANSPARENT, 20)
        recyclerView.adapter = mAdapter
        // Load-more is off because getPageSceneData replaces all scene rows of a page in one call.
        mAdapter.setEnableLoadMore(false)
        // Pull-to-refresh reloads only the scenes of the current pageId, not the script header.
        refresh.setOnRefreshListener { getPageSceneData() }
        tvFile.click {
            // Opens the album for a single item with request code 1111. onActivityResult then
            // shows the preview and uploads the file as the new cover.
            EasyPhotos.createAlbum(this, false, true, GlideEngine.instance!!)
                .setFileProviderAuthority(Constants.FILEPROVIDER)
                .setCleanMenu(false)
                .setCount(1)
                .start(1111);
        }

        // Returns the cover area to its empty state on screen only, without sending a request.
        tvClear.click {
            ivImage.visibility = View.GONE
            tvFile.visibility = View.VISIBLE
            tvClear.visibility = View.INVISIBLE
        }

        tvAddScene.click {
            addPageScene()
        }

        // Handles the child views registered in SceneAdapter.convert, and position indexes the
        // scene rows. The text fields open an input popup seeded with the current text. On confirm
        // the popup writes the local item, redraws the row and sends only the changed field.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val scene = mAdapter.data[position]
            when (view.id) {
                R.id.clAddScene -> addPageScene()
                DurexR.id.etContent ->{
                    // The cast is needed to reach confirmListener, because asCustom returns the
                    // general popup type.
                    val popup = XPopup.Builder(this).autoOpenSoftInput(true).isViewMode(true).asCustom(ScriptInputBottomPopup(this,scene.cut_desc)) as ScriptInputBottomPopup
                    popup.confirmListener = {
                        scene.cut_desc = it
                        mAdapter.notifyItemChanged(position)
                        updateScene(scene.id,"cut_desc",it)
                    }
                    popup.show()
                }
                R.id.etDialog ->{
                    // Same flow as the description field, but the key sent to updateScene is
                    // "voice_over".
                    val popup = XPopup.Builder(this).autoOpenSoftInput(true).isViewMode(true).asCustom(ScriptInputBottomPopup(this,scene.voice_over)) as ScriptInputBottomPopup
                    popup.confirmListener = {
                        scene.voice_over = it
                        mAdapter.notifyItemChanged(position)
                        updateScene(scene.id,"voice_over",it)
                    }
                    popup.show()
                }
                R.id.tvAddMaterial ->{
                    // The popup receives the category list loaded by getMaterialCate. Its result
                    // is uploaded as material of type 2 and tied to this scene's id.
                    val popup = XPopup.Builder(this).asCustom(UploadMaterialBottomPopup(this,mCateList,0)) as UploadMaterialBottomPopup
                    popup.confirmListener = { cateId,filePath ->
                        uploadFile(2,scene.id,cateId,filePath)
                        popup.dismiss()
                    }
                    popup.show()
                }
            }
        }
        // The spinner is set before the first load. The script request and the category request
        // run independently, and neither waits for the other.
        refresh.isRefreshing = true
        getPageData()
        getMaterialCate()
    }

    override fun initContent() {
        super.initContent()
        // The option list is rebuilt from pageScene on every tap, so option index N is
        // pageScene[N].
        tvPageName.click {
            val options1Items: MutableList<String> = ArrayList()
            for (item in pageScene) {
                options1Items.add(item.page_name)
            }
            val pvOptions = OptionsPickerBuilder(this@ScriptDetailActivity,object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int,
                                             options3: Int, v: View?) {

                    tvPageName.text = pageScene[options1].page_name
                    // Switching pages only changes pageId and reloads scenes. For example,
                    // choosing option 1 of three pages loads the scenes of pageScene[1].id.
                    pageId = pageScene[options1].id

                    refresh.isRefreshing = true
                    getPageSceneData()
                }
            })
                .setTitleText("脚本页").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20)
                .build<String>()

            pvOptions.setPicker(options1Items)
            pvOptions.show()
        }
    }

    fun getPageData(){
        HwsjApi.getScriptDetail(id, object : RequestCallBack<ScriptDetail>() {
            override fun onSuccess(entity: ScriptDetail?, message: String) {
                // A null body only stops the spinner and leaves the header untouched.
                if (entity == null) refresh.isRefreshing = false
                entity?.let {
                    tvTitle.text = it.name

                    ivState.setBackgroundResource(
                        when(it.s_status){
                            1 -> R.mipmap.ic_script_approve
                            2 -> R.mipmap.ic_script_lock
                            else -> R.mipmap.ic_script_edit
                        }
                    )

                    // The cover preview replaces the picker only when the URL is not blank.
                    // Otherwise the picker state from the layout stays.
                    if (!it.cover.isNullOrBlank()){
                        ivImage.loadImage(it.cover)
                        ivImage.visibility = View.VISIBLE
                        tvFile.visibility = View.GONE
                        tvClear.visibility = View.VISIBLE
                    }

                    // With no pages the scene request is skipped and pageId stays -1, so a later
                    // pull-to-refresh sends -1.
                    if (it.pages.isNullOrEmpty()){
                        refresh.isRefreshing = false
                        stateView.showEmpty() // 当页面详情没数据时，不会继续往下走获取场景信息
                        return
                    }
                    // The first page is selected by default. For example, three pages set the
                    // counter to "共3页" and the name to pages[0].page_name.
                    pageId = it.pages[0].id
                    tvPageNum.text = "共"+it.pages.size +"页"
                    tvPageName.text = it.pages[0].page_name
                    //将页面信息存起来，方便切页面
                    pageScene.addAll(it.pages)
                    getPageSceneData()
                }

            }

            override fun onError(exception: Throwable) {
                refresh.isRefreshing = false
                exception.handleThrowable(this@ScriptDetailActivity)
            }

        })
    }
    /**
     * A non-empty result replaces the rows and hides the standalone add button, because each
     * list's last row carries its own add control. An empty result clears the rows and shows
     * tvAddScene instead, leaving stateView as it was.
     */
    fun getPageSceneData(){
        HwsjApi.getScriptPageScenes(pageId,object : RequestCallBack<List<PageScene>>(){
            override fun onSuccess(entity: List<PageScene>?, message: String) {
                if (!entity.isNullOrEmpty()){
                    mAdapter.setNewData(entity)
                    stateView.showContent()

                    tvAddScene.visibility = View.GONE

                }else{
                    mAdapter.setNewData(mutableListOf())
                    tvAddScene.visibility = View.VISIBLE
                }

                refresh.isRefreshing = false
            }

            override fun onError(exception: Throwable) {
                refresh.isRefreshing = false
                exception.handleThrowable(this@ScriptDetailActivity)
            }

        })
    }

   /**
    * Only RESULT_OK is handled, and only the first picked item of each result is used.
    */
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1111 -> {
                    val resultPaths: ArrayList<Photo>? = data!!.getParcelableArrayListExtra(
                        "keyOfEasyPhotosResult"
                    )
                    val path = resultPaths!![0].path

                    ivImage.loadImage(path)
                    ivImage.visibility = View.VISIBLE
                    tvFile.visibility = View.GONE
                    tvClear.visibility = View.VISIBLE

                    // Type 1 marks the file as a cover, so the scene and category arguments are
                    // passed as -1.
                    uploadFile(1,-1,-1,path)

                }

                2222 -> {
                    val resultPaths: ArrayList<Photo>? = data!!.getParcelableArrayListExtra(
                        "keyOfEasyPhotosResult"
                    )
                    val path = resultPaths!![0].path

                    // Request code 2222 does nothing local; it forwards the picked path as a
                    // PickMaterialEvent to EventBus subscribers.
                    EventBus.getDefault().post(PickMaterialEvent(path))


                }

                3333 -> {
                    val resultPaths: ArrayList<Photo>? = data!!.getParcelableArrayListExtra(
                        "keyOfEasyPhotosResult"
                    )
                    val path = resultPaths!![0].path
                    // Request code 3333 handles the result exactly as 2222 does.
                    EventBus.getDefault().post(PickMaterialEvent(path))

                }
            }
        }
    }

    /**
     * type selects what happens after the file reaches storage: 1 updates the script cover and 2
     * registers scene material. sceneId and cateId matter only for type 2.
     */
    fun uploadFile(type:Int,sceneId:Int,cateId:Int,filePath:String){

        val name = CommonUtils.getFileName(File(filePath))
        val format = CommonUtils.getFileFormat(File(filePath))

        // The progress dialog opened here stays up through the follow-up request. It is hidden by
        // updateScript, addMaterial or one of the failure callbacks.
        showProgressDialog("上传中...")
        // The upload category comes from the file format: formats that isVideo accepts upload as
        // "video", and everything else as "image".
        uploadOssFile(this,if (isVideo(format))"video" else "image","other","",filePath,object : UploadFileCallBack {
            override fun onSuccess(path: String) {
                T.show(this@ScriptDetailActivity,"上传成功",1)

                when(type){
                    1 ->{//更新封面
                      updateScript(id,path)
                    }
                    2 ->{//添加素材
                        // The name and format come from the local file. The stored URL returned by
                        // the upload becomes file_url, and the category picked in the popup
                        // becomes mid_category_id.
                        uploadMaterial(sceneId,JSONObject().apply {
                            put("name",name)
                            put("format",format)
                            put("mid_category_id",cateId)
                            put("file_url",path)
                        })
                    }
                }
            }

            override fun onFailed(throwable: Throwable) {
                hideProgressDialog()
                T.show(this@ScriptDetailActivity,throwable.message ?: "上传失败，请稍后重试",2)
            }
        })
    }

    /**
     * Creates the material record first and then ties it to the scene. A null response falls back
     * to material id 0.
     */
    private fun uploadMaterial(sceneId:Int,json:JSONObject){
        HwsjApi.uploadScriptMaterials(json, object : RequestCallBack<PureIdName>(){
            override fun onSuccess(entity: PureIdName?, message: String) {
                addMaterial(sceneId,entity?.id ?: 0,isUpload = true)

            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@ScriptDetailActivity)
            }

        })
    }

    /**
     * Creates a blank scene on the current page and appends it locally without reloading. The
     * local row has only the server id, or -1 if none came back.
     */
    fun addPageScene(){
        HwsjApi.addPageScene(id,pageId,object : RequestCallBack<Int>(){
            override fun onSuccess(entity: Int?, message: String) {
                hideProgressDialog()
                T.show(this@ScriptDetailActivity,"场景添加成功",2)
                val scene = PageScene(id = entity ?: -1)
                tvAddScene.visibility = View.GONE
                mAdapter.addData(scene)
                // A full rebind is needed so the former last row re-evaluates clAddScene, which
                // only the last row shows.
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@ScriptDetailActivity)
            }

        })
    }

    //isUpload 在上传素材通过此方法
    private fun addMaterial(sceneId:Int,materialId:Int,isUpload: Boolean = false){
        // After linking, the list reloads so the saved-material row and the check marks in the
        // smart list match the server.
        HwsjApi.addScriptSceneMaterials(sceneId,materialId,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(this@ScriptDetailActivity,"素材添加成功",2)
                getPageSceneData()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@ScriptDetailActivity)
            }

        })
    }
    fun delMaterial(sceneId:Int,materialId: Int){
        // Both success and error reload the list, which restores a row that SceneAdapter removed
        // optimistically if the delete failed.
        HwsjApi.deleteScriptMaterials(sceneId,materialId,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                T.show(this@ScriptDetailActivity,"删除成功",2)
                getPageSceneData()
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@ScriptDetailActivity)
                getPageSceneData()
            }

        })
    }

    //更新文案或者台词
    fun updateScene(sceneId: Int,name: String,value: String){
        // name is both the JSON key and the scene field, for example "cut_desc" or "voice_over",
        // and script_id is sent with it.
        HwsjApi.updatePageScene(sceneId,JSONObject().apply {
            put("script_id",id)
            put(name,value)
        },object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                T.show(this@ScriptDetailActivity,"更新成功",2)
                getPageSceneData()
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@ScriptDetailActivity)
            }

        })
    }

    //更新封面
    private fun updateScript(scriptId:Int,cover:String){
        // The body takes the script id from the activity's id field and sends the uploaded URL as
        // script_cover.
        HwsjApi.updateScript(JSONObject().apply {
            put("script_id",id)
            put("script_cover",cover)
        },object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(this@ScriptDetailActivity,"更新成功",2)
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@ScriptDetailActivity)
            }

        })
    }

    /**
     * An inner class, so rows can call addMaterial and delMaterial and reach mAdapter directly.
     */
    inner class SceneAdapter(c: Context): BaseQuickAdapter<PageScene, BaseViewHolder>(R.layout.item_script_scene) {
        override fun convert(helper: BaseViewHolder, item: PageScene) {

            val etCover = helper.getView<TextView>(DurexR.id.etContent)
            etCover.movementMethod = ScrollingMovementMethod.getInstance()

            val etDialog = helper.getView<TextView>(R.id.etDialog)
            etDialog.movementMethod = ScrollingMovementMethod.getInstance()

            val rvSmartMaterial = helper.getView<RecyclerView>(R.id.rvSmartMaterial)
            val rvSaveMaterial = helper.getView<RecyclerView>(R.id.rvSaveMaterial)
            // The add-scene control shows only on the last row. For example, with three scenes
            // only layoutPosition 2 shows it.
            helper.setText(R.id.tvSceneName,item.name)
                .setText(DurexR.id.etContent,item.cut_desc)
                .setText(R.id.etDialog,item.voice_over)
                .setGone(R.id.clAddScene,mAdapter.data.lastIndex == helper.layoutPosition)


            //处理一下数据，给点亮了的素材设置状态
            item.materials?.let {mats ->
                item.smart_materials?.let {
                    // Marks every smart material whose material_id also appears among the saved
                    // materials, and runs only when both lists are non-null. For example, saved
                    // ids {5, 8} and smart ids {3, 5} check only 5.
                    mats.forEachIndexed { index, b ->
                        it.forEachIndexed { i, a ->
                            if (b.material_id == a.material_id){
                                a.isCheck = true
                            }
                        }
                    }
                }
            }

            rvSmartMaterial.run {
                horizontal()
                divider(Color.TRANSPARENT, 20)
                // Type 0 lists smart materials. Tapping ivOpt on an unchecked entry links it to
                // this scene, and checked entries ignore the tap.
                adapter = ScriptMaterialAdapter(0).apply {
                    setNewData(item.smart_materials)
                    setOnItemChildClickListener { adapter, view, position ->
                        val data = adapter.data[position] as ScriptMaterial
                        when(view.id){
                            DurexR.id.ivOpt ->{
                                if (data.isCheck) return@setOnItemChildClickListener
                                addMaterial(item.id,data.material_id)
                            }
                        }
                    }
                }
            }

            rvSaveMaterial.run {
                horizontal()
                divider(Color.TRANSPARENT, 20)
                // Type 1 lists saved materials, where ivOpt deletes the entry.
                adapter = ScriptMaterialAdapter(1).apply {
                    setNewData(item.materials)
                    setOnItemChildClickListener { adapter, view, position ->
                        val data = adapter.data[position] as ScriptMaterial
                        when(view.id){
                            DurexR.id.ivOpt ->{
                                // The row is removed before the request; success or failure
                                // reloads the list from the server.
                                adapter.remove(position)
                                // The delete sends the saved entry's own id, while adding sends
                                // material_id.
                                delMaterial(item.id,data.id)
                            }
                        }

                    }
                }
            }

            // Registers the child views whose clicks reach the activity-level listener set in
            // initView.
            helper.addOnClickListener(DurexR.id.etContent,R.id.etDialog,R.id.clAddScene,R.id.tvAddMaterial)

        }
    }

    /**
     * type 0 shows a check icon that reflects isCheck, and any other type shows a delete cross.
     * material_info must be non-null for every item.
     */
    inner class ScriptMaterialAdapter(val type: Int): BaseQuickAdapter<ScriptMaterial, BaseViewHolder>(R.layout.item_check_img) {
        override fun convert(helper: BaseViewHolder, item: ScriptMaterial) {
            val img = helper.getView<ImageView>(DurexR.id.img)
            helper.addOnClickListener(DurexR.id.img,DurexR.id.ivOpt)
            if (isVideo(item.material_info!!.format)){
                helper.setVisible(DurexR.id.ivVideo,true)
                // For video items the query string asks the storage service for a JPEG snapshot of
                // the video, which is loaded as the thumbnail.
                img.loadImage(item.material_info.file_url + "?x-oss-process=video/snapshot,t_1000,w_400,h_0,f_jpg")
            }else{
                helper.setVisible(DurexR.id.ivVideo,false)
                img.loadImage(item.material_info.file_url)
            }

            helper.setVisible(DurexR.id.ivOpt,true)
            if (type == 0){
                helper.setImageResource(DurexR.id.ivOpt,if (item.isCheck) R.mipmap.ic_check_ else R.mipmap.ic_check)
            }else{
                helper.setImageResource(DurexR.id.ivOpt,R.mipmap.ic_cha)
            }

        }

    }

    fun getMaterialCate(){
        HwsjApi.getMaterialAllCate(object : RequestCallBack<List<MaterialCategoryBean>>(){
            override fun onSuccess(
                entity: List<MaterialCategoryBean>?,
                message: String
            ) {
                // A non-empty result is appended to mCateList, and the popup reads that same list
                // when it is shown.
                entity!!.let {
                    if (it.isNotEmpty()){
                        mCateList.addAll(it)
                    }
                }
            }

            override fun onStart() {
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@ScriptDetailActivity,false)
            }

        })
    }

    companion object{
        /**
         * Passes the script id under the "id" extra, which initView reads.
         */
        fun start(c: Context,id: Int){
            c.startActivity(Intent(c,ScriptDetailActivity::class.java).putExtra("id",id))
        }
    }
}
