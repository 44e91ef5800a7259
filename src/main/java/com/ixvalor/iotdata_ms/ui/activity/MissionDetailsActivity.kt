/*
 * Loads one task by id and turns its parent and child task data into label/value rows for
 * MissionDetailsAdapter, then shows bottom buttons chosen by task status and role. Button clicks
 * call HwsjApi operations (robTask, operateTask, commitMission), and most successes call
 * getDetails, which rebuilds the list through initList and redraws the buttons. Submitting uploads
 * each picked image in turn: a signature request, then a multipart post to the returned host, with
 * URLs collected in mUploadImageUrl before commitTask runs. mNeedUploadImgList holds local picked
 * paths and is kept in step with the last adapter row's comma-joined data. isUpdateStatus marks a
 * reload caused by an action, which skips the loading view and posts a RefreshMissionStatusEvent.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.MsgException
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MissionDetailsModel
import com.ixvalor.iotdata_ms.pojo.TaskDetailsBean
import com.ixvalor.iotdata_ms.pojo.event.RefreshMissionStatusEvent
import com.ixvalor.iotdata_ms.ui.adapter.MissionDetailsAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.PicGlideEngine
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.stringArray
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnInputConfirmListener

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Reads all its inputs from the Intent extras written by startActivity; initView must run before
 * any click handler, because it sets mId, mAdapter and the listeners.
 */
class MissionDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Packs the arguments under the keys initView reads back: task_id, position, rob, role and
         * msg_id. getRobDetails, robTask and commitTask call mId.toInt(), so id is expected to be
         * numeric.
         */
        fun startActivity(c: Context, id: String,position: Int,rob:Boolean,role:Int,message_id:Int) {
            c.startActivity(Intent(c, MissionDetailsActivity::class.java)
                    .putExtra("task_id", id)
                    .putExtra("position",position)
                    .putExtra("rob",rob)
                    .putExtra("role",role)
                    .putExtra("msg_id",message_id))
        }
    }
    /**
     * Created on first use by addBtnClickListener. maxSelectNum is set again on every open, so the
     * remaining slot count is recomputed each time the picker is shown.
     */
    private val picSelector: PictureSelectionModel by lazy {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PicGlideEngine.createGlideEngine())  //图片加载引擎
                .imageSpanCount(4)    //图片每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)     //图片打开缩放动画
                .imageFormat(".png")
                .isGif(false)
                .compress(true)
                .previewEggs(true)

    }

    override val contentViewLayout = R.layout.activity_mission_details

    /**
     * Rows given to the adapter, cleared and refilled by initList on each load. The code treats
     * the last row as the image row and the second-to-last row as the text row.
     */
    private val moduleList = arrayListOf<MissionDetailsModel>()

    private lateinit var mAdapter: MissionDetailsAdapter

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Task id from the intent. After a grab succeeds it is replaced by the id robTask returns, so
     * later loads and the commit use that task.
     */
    lateinit var mId: String

    /**
     * Set only by a successful getDetails. commitTask and the review buttons read it, so they rely
     * on a details load having finished first; the grab path never sets it.
     */
    lateinit var mMissionBean: TaskDetailsBean

    /**
     * Local image paths waiting for upload. onActivityResult appends to it, addBtnClickListener
     * removes by index, and initList adds the saved pictures when the status is 4.
     */
    private var mNeedUploadImgList = arrayListOf<String>()

    /**
     * Remote URLs in upload order. upLoadImg clears it at the start of each upload run, and
     * commitTask sends it.
     */
    private var mUploadImageUrl = arrayListOf<String>()

    private var inputPopup: BasePopupView? = null

    /**
     * Minimum image count, taken from parent_task.picture_count in initList and checked by the
     * submit button.
     */
    private var mPicCount: Int = 0

    /**
     * Minimum text length, taken from parent_task.word_count in initList and checked by the submit
     * button.
     */
    private var mNeedTextLenth: Int = 0

    //是不是抢任务
    var mNeedRob: Boolean = false
    /**
     * Role from the intent, default 2. Values <= 1 get the two review buttons in status 3 and no
     * controls in status 2 or 4; higher values get the submit button in those statuses.
     */
    var mRole = 2

    /**
     * Sent with every RefreshMissionStatusEvent. initView's default is -1 when the extra is
     * absent.
     */
    var mPosition = 0

    /**
     * Forwarded to robTask; -1 when the extra is absent.
     */
    var msgid = -1


    /**
     * Child task status as a string, or "1" when there is no child task. It selects the status
     * icon, the adapter mode, the visible buttons and the action each button takes.
     */
    var mTaskStatus: String = ""

    /**
     * Set just before a reload that an action triggers. While it is true, the details callback
     * skips the loading view and initList posts the new status; the callback resets it after each
     * reply.
     */
    var isUpdateStatus: Boolean = false

    override fun initView() {
        super.initView()
        if (intent.hasExtra("task_id").not() && intent.getStringExtra("task_id").isNullOrEmpty()){
            T.show(this, "获取任务ID失败", 3)
            finish()
            return
        }
        // Extras are read with defaults: msg_id -1, rob false, role 2 and position -1.
        msgid = intent.getIntExtra("msg_id",-1)
        mNeedRob = intent.getBooleanExtra("rob",false)
        mRole = intent.getIntExtra("role",2)
        mId = intent.getStringExtra("task_id")
        mPosition = intent.getIntExtra("position",-1)
        findViewById<RecyclerView>(R.id.mission_details_rv).vertical()
        findViewById<RecyclerView>(R.id.mission_details_rv).setItemViewCacheSize(8)
        findViewById<RecyclerView>(R.id.mission_details_rv).divider()

        // The adapter is built while mTaskStatus is still empty; initList later sets
        // adapter.status to the loaded value.
        mAdapter = MissionDetailsAdapter(moduleList, this, mRole, mTaskStatus, addBtnClickListener)
        findViewById<RecyclerView>(R.id.mission_details_rv).adapter = mAdapter

        registerListener()
        // A grab view loads only the parent task by numeric id. Otherwise the full details,
        // including the child task, are fetched.
        if (mNeedRob) {
            getRobDetails()

        } else {
            getDetails()
        }
        // Retry repeats whichever load mNeedRob currently selects. After a successful grab it has
        // been cleared, so retry calls getDetails.
        findViewById<StateView>(R.id.status).setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                if (mNeedRob) {
                    getRobDetails()

                } else {
                    getDetails()
                }
            }

        })
    }

    /**
     * Builds the list from the parent task only, with no child task and no reject reasons.
     * initList therefore falls back to status "1" and shows the claim buttons.
     */
    private fun getRobDetails() {
        HwsjApi.getGuideTaskById(mId.toInt(), object : RequestCallBack<TaskDetailsBean.ParentTaskBean>() {
            override fun onStart() {
                findViewById<StateView>(R.id.status).showLoading()
            }

            override fun onSuccess(entity: TaskDetailsBean.ParentTaskBean?, message: String) {
                if (entity != null) {
                    initList(entity, null, entity.name, arrayListOf())

                } else {
                    findViewById<StateView>(R.id.status).showRetry()
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MissionDetailsActivity)
                findViewById<StateView>(R.id.status).showRetry()
            }

        })
    }

    /**
     * Wires the three bottom buttons once. Each click branches on the current mNeedRob,
     * mTaskStatus and mRole, not on their values at registration time.
     */
    private fun registerListener() {
        findViewById<TextView>(R.id.get_mission_now_btn).click {
            if (mNeedRob) {
                // A grab. On success the returned entity becomes mId and mNeedRob is cleared, so
                // the following getDetails loads the full task and later clicks take the non-grab
                // branch.
                HwsjApi.robTask(CommonUtils.getUser().id, mId.toInt(), msgid,CommonUtils.getUser().name,object : RequestCallBack<String>() {
                    override fun onStart() {
                        showProgressDialog()
                    }

                    override fun onSuccess(entity: String?, message: String) {
                        T.show(this@MissionDetailsActivity, message, 1)
                        isUpdateStatus = true
                        mId = entity!!
                        mNeedRob = false
                        // Status 1 is posted here. After getDetails returns, initList posts again
                        // with the loaded status, because mNeedRob is already false and
                        // isUpdateStatus is set.
                        EventBus.getDefault().post(RefreshMissionStatusEvent(1,mPosition))
                        getDetails()
                        hideProgressDialog()
                    }

                    override fun onError(exception: Throwable) {
                        hideProgressDialog()
                        exception.handleThrowable(this@MissionDetailsActivity)
                    }

                })
            } else {
                // For role <= 1 in status 3, this button calls rejectOrPass with type "3" and the
                // task's reward_type as the action; action 2 opens a points prompt. In all other
                // cases it sends operateTask type "1" with empty reason, points and user fields.
                if (mTaskStatus == "3" && mRole <= 1){
                    rejectOrPass("3",mMissionBean.parent_task.reward_type,mMissionBean.parent_task.reward_point.toString())
                }else{
                    HwsjApi.operateTask("1", mId, "", "", "", object : RequestCallBack<String>() {
                        override fun onStart() {
                            showProgressDialog()
                        }

                        override fun onSuccess(entity: String?, message: String) {
                            T.show(this@MissionDetailsActivity, message, 1)
                            isUpdateStatus = true
                            getDetails()
                            hideProgressDialog()
                        }

                        override fun onError(exception: Throwable) {
                            hideProgressDialog()
                            exception.handleThrowable(this@MissionDetailsActivity)
                        }

                    })
                }
            }
        }
        // For role <= 1 in status 3, this button calls rejectOrPass with type "2", which asks only
        // for a reason text. In any other case it just closes the screen.
        findViewById<TextView>(R.id.get_mission_not_now_btn).click {
            if (mTaskStatus == "3" && mRole <= 1){
                rejectOrPass("2",2,mMissionBean.parent_task.reward_point.toString())
            }else{
                finish()
            }
        }
        findViewById<TextView>(R.id.mission_commit_btn).click {
            // The text proof is read from the EditText in the second-to-last row, the row just
            // before the image row.
            val editTv = mAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.mission_details_rv), mAdapter.data.size - 2, com.ixvalor.iotdata_durex.R.id.edit) as EditText
            // Checks run in order: required text that is empty, text that is too short, required
            // images with none picked, then too few images. For example, mNeedTextLenth 10 with 6
            // characters stops at the second check. upLoadImg starts only when all four pass.
            if (mNeedTextLenth > 0 && editTv.text.toString().isEmpty()) {
                T.show(this@MissionDetailsActivity, "必须填写文字凭证", 2)
            } else if (editTv.text.toString().length < mNeedTextLenth) {
                T.show(this@MissionDetailsActivity, "限制最少${mNeedTextLenth}字", 2)
            } else if (mPicCount > 0 && mNeedUploadImgList.isEmpty()) {
                T.show(this@MissionDetailsActivity, "必须上传图片", 2)
            } else if (mNeedUploadImgList.size < mPicCount) {
                T.show(this@MissionDetailsActivity, "上传图片不得少于${mPicCount}张", 2)
            } else {
                upLoadImg(editTv.text.toString())
            }
        }
    }

    /**
     * Sends operateTask with type, task id, reason text, points and the current user id. The
     * request sits in thread t, which only posts it to the UI thread, so it runs after the
     * prompts. Type "2" asks for a reason first. Otherwise action 2 asks for points, with point
     * used only in the hint. Any other action sends point unchanged at once.
     */
    internal fun rejectOrPass(type: String, action: Int, point: String) {
        var rejectText = ""
        // Both vars are captured by the Runnable, so the values set in the prompt callbacks are
        // the ones sent.
        var apoint:String = point
        val t = Thread(Runnable {
            runOnUiThread(java.lang.Runnable {
                HwsjApi.operateTask(type, mId, rejectText.toString(),apoint, CommonUtils.getUser().id.toString(), object : RequestCallBack<String>() {
                    override fun onStart() {
                        showProgressDialog()
                    }

                    override fun onSuccess(entity: String?, message: String) {
                        hideProgressDialog()
                        T.show(this@MissionDetailsActivity, message, 1)
                        isUpdateStatus = true

                        getDetails()
                    }

                    override fun onError(exception: Throwable) {
                        hideProgressDialog()
                        exception.handleThrowable(this@MissionDetailsActivity)
                    }

                })
            })
        })
        // Touches outside do not close the prompt, and the soft keyboard opens with it.
        val pop = XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(true)

        if (type == "2") {
            inputPopup = pop.asInputConfirm("", "", "请输入驳回理由", object : OnInputConfirmListener {
                override fun onConfirm(text: String) {
                    rejectText = text
                    inputPopup!!.dismiss()
                    t.start()
                }
            }).show()
        } else {
            if (action == 2){
                inputPopup = pop.asInputConfirm("", "", "输入奖励积分,最高"+point, object : OnInputConfirmListener {
                    override fun onConfirm(text: String) {
                        // Whatever text is typed is sent as the points value, exactly as entered.
                        apoint = text
                        inputPopup!!.dismiss()
                        t.start()
                    }
                }).show()
            }else{
                t.start()
            }

        }

    }

    /**
     * With no picked images it commits at once. Otherwise concatMap uploads the paths one after
     * another in list order: each path gets an ossSignature request, and its fields plus the file
     * are posted to the returned host. Each success emits host + dir, and the subscriber commits
     * once it has as many URLs as there are paths.
     */
    private fun upLoadImg(word: String) {
        if (mNeedUploadImgList.isEmpty()) {
            commitTask(word)

        } else {
            showProgressDialog("图片上传中...")
            // Cleared here so the count check in the subscriber compares only URLs from this run.
            mUploadImageUrl.clear()
            val disposable = Observable.fromIterable(mNeedUploadImgList)
                             .concatMap(object : io.reactivex.functions.Function<String, ObservableSource<String>> {
                                 override fun apply(t: String): ObservableSource<String> {
                                     return Observable.create(object : ObservableOnSubscribe<String> {
                                         override fun subscribe(emitter: ObservableEmitter<String>) {
                                             // A new Retrofit client is built for each image's
                                             // signature request, using the header-bearing OkHttp
                                             // client.
                                             val api = Retrofit.Builder().baseUrl(Constants.BASEURL)
                                                       .client(CommonUtils.getOkHttpClientWithHeader())
                                                       .addConverterFactory(GsonConverterFactory.create())
                                                       .build().create(ApiService::class.java)
                                             // The value getFileFormat returns for the path is
                                             // sent with the signature request.
                                             val format = CommonUtils.getFileFormat(File(t))
                                             api.ossSignature("image", "other", format, "").enqueue(object : Callback<Map<String, Any>> {
                                                 override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                                                     // checkHttpResponse receives the code and error body
                                                     // before the body is read; the code goes on whenever
                                                     // the body is non-null.
                                                     CommonUtils.checkHttpResponse(response.code(), this@MissionDetailsActivity, response.errorBody())
                                                     val body = response.body()

                                                     if (body != null) {
                                                         // These four fields are cast to String, so a missing
                                                         // or non-string value throws inside this callback.
                                                         // The fields read below use toString, so a missing
                                                         // one becomes "null".
                                                         val accessid = body["accessid"] as String
                                                         val policy = body["policy"] as String
                                                         val signature = body["signature"] as String
                                                         var host = body["host"] as String
                                                         // Retrofit needs a baseUrl ending in /, and the
                                                         // emitted URL is host + dir.
                                                         host += "/"


                                                         val dir = body["dir"].toString()
                                                         val callback = body["callback"].toString()
                                                         val module = body["x:module"].toString()
                                                         val group = body["x:group"].toString()

                                                         val file = File(t)


                                                         if (!host.startsWith("http")) {
                                                             host = "https://$host"
                                                         }
                                                         val newRetrofit = Retrofit.Builder().baseUrl(host)
                                                                           .client(CommonUtils.getOkHttpClientWithForm())
                                                                           .addConverterFactory(GsonConverterFactory.create())
                                                                           .build()
                                                         // Each signature field becomes its own form-data
                                                         // part; the file goes in the part named file under
                                                         // its own file name.
                                                         val accessidBody = RequestBody.create(MediaType.parse("multipart/form-data"), accessid)
                                                         val policyBody = RequestBody.create(MediaType.parse("multipart/form-data"), policy)
                                                         val signatureBody = RequestBody.create(MediaType.parse("multipart/form-data"), signature)
                                                         val dirBody = RequestBody.create(MediaType.parse("multipart/form-data"), dir)
                                                         val callbackBody = RequestBody.create(MediaType.parse("multipart/form-data"), callback)
                                                         val moduleBody = RequestBody.create(MediaType.parse("multipart/form-data"), module)
                                                         val groupBody = RequestBody.create(MediaType.parse("multipart/form-data"), group)
                                                         val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
                                                         val partBody = MultipartBody.Part.createFormData("file", file.name, fileBody)

                                                         newRetrofit.create(ApiService::class.java).uploadOssFile(
                                                                 accessidBody, policyBody, signatureBody,
                                                                 dirBody, callbackBody, moduleBody,
                                                                 groupBody, partBody).enqueue(object : Callback<Map<String, Any>> {
                                                             override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                                                                 if (response.code() == 200) {
                                                                     emitter.onNext(host + dir)
                                                                     emitter.onComplete()

                                                                 } else {
                                                                     // Any other status ends the chain with MsgException.
                                                                     // The error consumer receives it, and the remaining
                                                                     // uploads do not run.
                                                                     emitter.onError(MsgException("5555", "上传图片失败"))
                                                                 }
                                                             }

                                                             override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                                                                 emitter.onError(t)
                                                             }
                                                         })

                                                     } else {
                                                         // On this path the dialog is hidden and a message
                                                         // shown without calling the emitter.
                                                         hideProgressDialog()
                                                         T.show(this@MissionDetailsActivity, "图片上传失败,请稍后重试", 2)
                                                     }
                                                 }

                                                 // A failed signature request also only hides the
                                                 // dialog and shows a message, without calling the
                                                 // emitter.
                                                 override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                                                     hideProgressDialog()
                                                     T.show(this@MissionDetailsActivity, "图片上传失败,请稍后重试", 2)
                                                 }

                                             })

                                         }

                                     })
                                 }

                             }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
                                 // Runs on the main thread once per uploaded image. For example,
                                 // with 3 paths, commitTask runs when the third URL arrives.
                                 override fun accept(t: String) {
                                     mUploadImageUrl.add(t)

                                     if (mUploadImageUrl.size == mNeedUploadImgList.size) {
                                         commitTask(word)
                                     }
                                 }

                             }, object : Consumer<Throwable> {
                                 // An error stops the chain, so no commit happens; the dialog is
                                 // closed.
                                 override fun accept(t: Throwable) {
                                     t.handleThrowable(this@MissionDetailsActivity)
                                     hideProgressDialog()
                                 }

                             })


            // Added to mCompositeDisposable so that onDestroy disposes an upload chain still
            // running.
            disposable.addTo(mCompositeDisposable)
        }
    }

    /**
     * The adapter calls this with an index. A negative index opens the gallery for up to 15 images
     * in total; for example, 4 already picked allow 11 more. Any other index removes that path and
     * rewrites the last row's data as the remaining paths joined with commas.
     */
    private val addBtnClickListener: (Int) -> Unit = { index ->
        if (index < 0) {
            picSelector.maxSelectNum(15 - mNeedUploadImgList.size)
            .forResult(PictureConfig.CHOOSE_REQUEST)

        } else {
            mNeedUploadImgList.removeAt(index)
            mAdapter.data[mAdapter.data.size - 1].data = mNeedUploadImgList.joinToString(",")
            mAdapter.notifyItemChanged(mAdapter.data.size - 1)
        }
    }

    /**
     * Rebuilds every row from parentTask and the optional child task. It also sets the status and
     * the minimums, then shows the content and the buttons. Without a child task the status falls
     * back to "1", as on the grab path.
     */
    internal fun initList(parentTask: TaskDetailsBean.ParentTaskBean, childTaskBean: TaskDetailsBean.ChildTaskBean?, name: String, rejectReason: List<TaskDetailsBean.RejectResonBean>) {
        moduleList.clear()
        mTaskStatus = childTaskBean?.task_status?.toString() ?: "1"

        // Only action-driven reloads post the status, and not while the screen is still in grab
        // mode. The status string is parsed with toInt for the event.
        if(isUpdateStatus && mNeedRob.not()){
            EventBus.getDefault().post(RefreshMissionStatusEvent(mTaskStatus.toInt(),mPosition))
        }
        when (mTaskStatus) {
            "5" -> {
                findViewById<ImageView>(R.id.task_status_img).setImageResource(R.mipmap.icon_task_finish)
                findViewById<ImageView>(R.id.task_status_img).visibility = View.VISIBLE
            }
            "6" -> {
                findViewById<ImageView>(R.id.task_status_img).setImageResource(R.mipmap.icon_task_overtime)
                findViewById<ImageView>(R.id.task_status_img).visibility = View.VISIBLE
            }
            "4" -> {
                findViewById<ImageView>(R.id.task_status_img).setImageResource(R.mipmap.icon_task_rebutted)
                findViewById<ImageView>(R.id.task_status_img).visibility = View.VISIBLE
                // When picture_content is non-empty, its comma-separated entries are added to
                // mNeedUploadImgList and so count toward the image minimum.
                if(childTaskBean!!.picture_content.isEmpty()) null else childTaskBean.picture_content?.split(",")?.let { mNeedUploadImgList.addAll(it) }
            }
            else -> {
                findViewById<ImageView>(R.id.task_status_img).visibility = View.GONE
            }
        }

        // Both minimums come from the parent task, so a list built on the grab path still carries
        // them.
        mNeedTextLenth = parentTask.word_count
        mPicCount = parentTask.picture_count

        mAdapter.status = mTaskStatus
            // Rows follow R.array.mission_details_label. The index picks each value: name, type
            // name (task name when empty), date range, description, points, auditor, text proof
            // and image proof. Any further label gets an empty value.
            for ((index, label) in stringArray(R.array.mission_details_label).withIndex()) {
                moduleList.add(
                    when (index) {
                        0 -> {
                            MissionDetailsModel(label, parentTask.name)
                        }
                        1 -> {
                            MissionDetailsModel(label, if (name.isNotEmpty()) name else parentTask.name)
                        }
                        2 -> {
                            // Start and end are each cut at their first space, so only the part
                            // before any time is shown.
                            MissionDetailsModel(label, parentTask.start.split(" ")[0] + " 至 " + parentTask.end.split(" ")[0])
                        }
                        3 -> {
                            MissionDetailsModel(label, parentTask.des)
                        }
                        4 -> {
                            MissionDetailsModel(label, parentTask.reward_point.toString() + " 积分")
                        }
                        5 -> {
                            MissionDetailsModel(label, parentTask.auditor_name)
                        }
                        6 -> {
                            // The text row shows a hint when there is no child task or no saved
                            // text, and the hint includes the minimum when one is set. Otherwise
                            // it shows the saved text with trailing whitespace removed.
                            MissionDetailsModel(label, if (childTaskBean == null) "填写文字" else if (mNeedTextLenth > 0 && childTaskBean.word_content.isNullOrEmpty()) "*至少填写${mNeedTextLenth}字" else if (childTaskBean.word_content.isNullOrEmpty()) "填写文字" else childTaskBean.word_content.trimEnd())
                        }
                        7 -> {
                            // The image row gets a plain hint when there is no child task. It gets
                            // a "__defult:tv"-prefixed hint when the child has no pictures, a
                            // marker onActivityResult checks so the hint is not kept as a path.
                            // Otherwise it gets the saved comma-separated pictures.
                            val data = if (childTaskBean == null) "上传图片" else if (mPicCount > 0 && childTaskBean.picture_content.isNullOrEmpty()) "__defult:tv*至少上传${mPicCount}张图片" else if (childTaskBean.picture_content.isNullOrEmpty()) "__defult:tv上传图片" else childTaskBean.picture_content
                            // 非待领取状态下，图片项使用第二种展示类型
                            if (mTaskStatus != "1") MissionDetailsModel(label, data, moduleType = "2") else MissionDetailsModel(label, data)
                        }
                        else -> {
                            MissionDetailsModel(label, "")
                        }
                    }

                )

            }


        if (!parentTask.attachs.isNullOrEmpty()) {
            // Attachments go in at index 3, which shifts later rows but leaves the text and image
            // rows last.
            moduleList.add(3, MissionDetailsModel("附件", parentTask.attachs.joinToString(","), moduleType = "2"))
        }
        if(rejectReason.isNullOrEmpty().not() && mTaskStatus == "4"){
            val data  = Gson().toJson(rejectReason)
            // Inserted at size - 2 so the text and image rows stay the last two, as the submit
            // button and the image handlers expect. The reject reasons are passed to the row as
            // JSON.
            moduleList.add(moduleList.size-2,MissionDetailsModel("",data,"1",2))
        }
        mAdapter.setNewData(moduleList)


        findViewById<StateView>(R.id.status).showContent()

        showBottomController()
    }

    /**
     * Appends picked images. When paths already exist and the last row holds no hint, the row's
     * data is copied with a trailing comma, then the new compressPaths are added, joined by
     * commas. For example, row "a,b" plus picks c and d gives "a,b,c,d". Each new path is also
     * added to mNeedUploadImgList.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    val loadedImgBuilder = StringBuffer()

                    if (mNeedUploadImgList.isNullOrEmpty().not() && (mAdapter.data[mAdapter.data.size - 1].data.contains("__defult:tv").not())) {
                        mAdapter.data[mAdapter.data.size - 1].data.split(",").forEach {
                            loadedImgBuilder.append("$it,")
                        }
                    }
                    val builder = StringBuffer()
                    selectList.forEachIndexed { index, localMedia ->
                        if (index == selectList.size - 1) {
                            builder.append(localMedia.compressPath)
                        } else {
                            builder.append(localMedia.compressPath + ",")
                        }
                        mNeedUploadImgList.add(localMedia.compressPath)
                    }
                    mAdapter.data[mAdapter.data.size - 1].data = loadedImgBuilder.append(builder).toString()
                    mAdapter.notifyItemChanged(mAdapter.data.size - 1)
                }
            }
        }
    }


    /**
     * Sets the visibility of the controller container, the two-button group and the submit button
     * from mTaskStatus and mRole. Statuses 5 and 6 hide the controller. A status outside 1 to 6
     * leaves the visibility unchanged.
     */
    private fun showBottomController() {
        var taskStatus = mTaskStatus
        // The first button gets the grab label only in a grab view with role above 1. In status 3
        // with role <= 1, both buttons are relabeled again below.
        if(mNeedRob && mRole > 1){
            findViewById<TextView>(R.id.get_mission_now_btn).text = "抢任务"
        }else{
            findViewById<TextView>(R.id.get_mission_now_btn).text = "立即领取"
        }
        when (taskStatus) {
            "1" -> {
                findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.get_mission_controller).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mission_commit_btn).visibility = View.GONE
            }
            "2" -> {
                if (mRole <= 1) {
                    findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.get_mission_controller).visibility = View.GONE
                    findViewById<TextView>(R.id.mission_commit_btn).visibility = View.VISIBLE
                }
            }
            "3" -> {
                if(mRole <= 1){
                    findViewById<TextView>(R.id.get_mission_now_btn).text = "通过"
                    findViewById<TextView>(R.id.get_mission_not_now_btn).text = "驳回"
                    findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.get_mission_controller).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mission_commit_btn).visibility = View.GONE
                }else{
                    findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.GONE
                }
            }
            "4" -> {
                if (mRole <= 1) {
                    findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.get_mission_controller).visibility = View.GONE
                    findViewById<TextView>(R.id.mission_commit_btn).visibility = View.VISIBLE
                }
            }
            "5" -> {
                findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.GONE
            }
            "6" -> {
                findViewById<RelativeLayout>(R.id.mission_controller).visibility = View.GONE
            }
        }
    }

    /**
     * One callback shared by every commit. onStart swaps the upload dialog for a submitting one. A
     * success reloads without setting isUpdateStatus, so the loading view shows and no status
     * event is posted.
     */
    private val commitRequest: RequestCallBack<String> by lazy {
        object : RequestCallBack<String>() {
            override fun onStart() {
                hideProgressDialog()
                showProgressDialog("正在提交...")
            }

            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(this@MissionDetailsActivity, "提交成功", 1)
                getDetails()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@MissionDetailsActivity)
            }

        }
    }

    /**
     * guide_id is read from mMissionBean's child task, and the uploaded URLs are sent along with
     * the text.
     */
    private fun commitTask(word: String) {
        HwsjApi.commitMission(mMissionBean.child_task.guide_id, mId.toInt(), word, mUploadImageUrl, commitRequest)
    }


    internal fun getDetails() {
        HwsjApi.getMissionDetails(mId, mGetDetailsRequest)

    }

    /**
     * One lazy callback reused for every details load, so onDestroy can cancel it. On success it
     * stores the bean and calls initList with the parent task, child task, task type name and
     * reject reasons.
     */
    private val mGetDetailsRequest: RequestCallBack<TaskDetailsBean> by lazy {
        object : RequestCallBack<TaskDetailsBean>() {
            override fun onStart() {
                if (!isUpdateStatus) findViewById<StateView>(R.id.status).showLoading()
            }

            override fun onSuccess(entity: TaskDetailsBean?, message: String) {
                if (entity != null) {
                    mMissionBean = entity
                    initList(parentTask = entity.parent_task!!, childTaskBean = entity.child_task, name = entity.task_type.name,rejectReason = entity.reject_reason)
                } else {
                    findViewById<StateView>(R.id.status).showRetry()
                }
                // Reset after initList runs, so that call still sees the flag; onError resets it
                // as well.
                if (isUpdateStatus) isUpdateStatus = !isUpdateStatus
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MissionDetailsActivity)
                findViewById<StateView>(R.id.status).showRetry()
                isUpdateStatus = false

            }

        }
    }

    /**
     * Cancels both reused callbacks and disposes any upload chains. Reading the lazy callbacks
     * here creates them if they were never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGetDetailsRequest.cancelRequest()
        mCompositeDisposable.dispose()
        commitRequest.cancelRequest()
    }
}
