/*
 * Lets the user pick a collaborative project, browse it in two tabs, search, and upload one photo
 * or video from the album. The project list is loaded from HwsjApi at startup; the first project
 * becomes the current one, and its id is passed to both tab fragments as the "pId" argument. Later
 * project changes and searches are posted on EventBus as ChangeScriptConditionEvent rather than
 * passed to the fragments directly, and finished uploads are posted as UploadWorksEvent. The album
 * picker returns through onActivityResult under request code 3333, where large images get a
 * compressed thumbnail uploaded ahead of the original file.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.ScriptProject
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.pojo.event.ChangeScriptConditionEvent
import com.ixvalor.iotdata_ms.pojo.event.UploadWorksEvent
import com.ixvalor.iotdata_ms.ui.adapter.TabAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.ProjectBottomPopup
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.FileUtil
import com.ixvalor.iotdata_ms.utils.GlideEngine
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.isImage
import com.ixvalor.iotdata_ms.utils.isVideo
import com.google.android.material.tabs.TabLayout
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.XPopup
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_script_create.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File

class ScriptCreateActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_script_create

    /**
     * Holds the last searched text, trimmed when the IME search action fires and reset to empty by
     * the clear button; only search() reads it.
     */
    private var searchValue: String = ""

    /**
     * The popup is given this same list instance, so it shows whatever the load has added so far
     * and is empty before a successful load.
     */
    internal val projectList = mutableListOf<ScriptProject>()
    /**
     * Stays 0 with an empty name until the load succeeds; after that it is changed only by picking
     * a different project in the popup.
     */
    internal var projectId = 0
    internal var projectName = ""

    /**
     * Filled only by showTabView, in tab order: the script fragment at index 0 and the works
     * fragment at index 1, matching the title ids.
     */
    var fragments = arrayListOf<Fragment>()

    /**
     * The listeners are wired before the load starts, so the popup and upload button work while
     * the request is pending; the popup then opens with an empty list.
     */
    override fun initContent() {
        super.initContent()

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchValue = etSearch.text.toString().trim()
                    search()
                    return true
                }
                return false
            }
        })
        // Clearing broadcasts a search with empty text, not just an empty field.
        etSearch.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                searchValue = ""
                search()
            }
        })
        statusView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                getProjData()
            }
        })
        getProjData()

        tvProjectName.click {
            val dialog = XPopup.Builder(this)
                .asCustom(
                    ProjectBottomPopup(
                        this, projectList
                    )
                ) as ProjectBottomPopup
            // Re-picking the current project only dismisses the popup. For example, with project 5
            // current, picking 7 updates the id, name and label and posts an event with 0 and 7,
            // while picking 5 posts nothing.
            dialog.confirmListener = { id, name ->
                dialog.dismiss()
                if (projectId != id) {
                    projectId = id
                    projectName = name
                    tvProjectName.text = projectName
                    EventBus.getDefault().post(
                        ChangeScriptConditionEvent(
                            0,
                            projectId
                        )
                    )
                }
            }
            dialog.show()
        }

        // Opens the album in single-selection mode with the app's FileProvider authority; the
        // chosen file comes back to onActivityResult under request code 3333.
        btnUpload.click {
            EasyPhotos.createAlbum(this, false, true, GlideEngine.getInstance()!!)
                .setFileProviderAuthority(Constants.FILEPROVIDER)
                .setCleanMenu(false)
                .complexSelector( true, 1, 1)
                .setCount(1)
                .start(3333)
        }
    }

    /**
     * On success with a non-empty list, the first entry becomes current, the tabs are built and
     * the content is shown. On error, the throwable is handled and the retry view is shown, and
     * its retry button calls this method again.
     */
    private fun getProjData() {
        HwsjApi.getCreateProjects(object : RequestCallBack<List<ScriptProject>>() {
            override fun onStart() {
            }

            override fun onSuccess(entity: List<ScriptProject>?, message: String) {
                if (entity!!.isNotEmpty()) {
                    projectId = entity[0].project_id
                    projectName = entity[0].project_name
                    tvProjectName.text = projectName
                    projectList.addAll(entity)

                    showTabView()
                    statusView.showContent()
                } else {
                    statusView.showEmpty("暂无协同创作项目")
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@ScriptCreateActivity, false)
                statusView.showRetry()
            }
        })
    }

    /**
     * Each call appends two more fragments to the list, so it runs only from the single successful
     * load; the titles' ids 0 and 1 match the fragment order.
     */
    fun showTabView() {
        val listTitles = arrayListOf<IdName>()
        listTitles.add(IdName(0, "脚本创作"))
        listTitles.add(IdName(1, "作品展示"))

        var bundle = Bundle()
        bundle.putInt("pId", projectId)
        var fragment = ScriptCreateFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        // A new Bundle is used for the second fragment so the two fragments do not share an
        // arguments object.
        bundle = Bundle()
        bundle.putInt("pId", projectId)
        var workFragment = ScriptWorkFragment()
        workFragment.arguments = bundle
        fragments.add(workFragment)

        viewPager.adapter = TabAdapter(supportFragmentManager, listTitles, fragments)
        // With only two pages, a limit of 2 keeps the hidden page's fragment alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = 2
        tab.setupWithViewPager(viewPager)
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Upload is offered only on the works tab, position 1, and is hidden on the script
            // tab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    btnUpload.visibility = View.GONE
                } else {
                    btnUpload.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Posts 1, 0 and the search text; unlike the project change, it passes 0 rather than the
     * current projectId.
     */
    fun search(){
        hideKeyboard(etSearch)
        EventBus.getDefault().post(ChangeScriptConditionEvent(1,0,searchValue))
    }

    companion object {
        /**
         * No extras are needed, because the activity loads its own project list.
         */
        fun start(c: Context) {
            val intent = Intent(c, ScriptCreateActivity::class.java)
            c.startActivity(intent)
        }
    }

    /**
     * Results that are not OK return before reaching super. Every other result reaches super at
     * the end, after any upload has been started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 3333) {
            // Since the selector allows one item, only the first photo is read; a null Intent
            // would throw at the !! here.
            val resultPhotos = data!!.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
            val filePath = resultPhotos[0].path
            val fileName = CommonUtils.getFileName(File(filePath))
            val fileExt = CommonUtils.getFileFormat(File(filePath))
            // The size is measured in MB, which is the unit the 20 threshold below is compared
            // against.
            val fileSize = FileUtil.getFileOrFilesSize(filePath, FileUtil.SIZETYPE_MB)
            // 压缩超过20MB的照片
            if (isImage(fileExt) && fileSize > 20) {
                // 生成缩略图
                showProgressDialog("生成缩略图...")
                // Compression runs on the IO dispatcher in GlobalScope, outside the activity's
                // lifecycle; dialogs, toasts and uploads are switched back to Main with
                // withContext.
                GlobalScope.launch(Dispatchers.IO) {
                    // If compression throws, the dialog is hidden, the exception message or a
                    // fallback text is shown, and return@launch ends the coroutine, so nothing is
                    // uploaded.
                    val imageFile = try {
                        Compressor.compress(this@ScriptCreateActivity, File(filePath))
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            hideProgressDialog()
                            T.show(
                                this@ScriptCreateActivity,
                                e.message ?: "上传失败，请稍后重试",
                                2
                            )
                        }
                        return@launch
                    }
                    withContext(Dispatchers.Main) {
                        val thumbPath = imageFile.absolutePath
                        ALog.e("压缩成功 地址 $thumbPath 文件大小 ${FileUtil.getFileOrFilesSize(thumbPath, FileUtil.SIZETYPE_KB)} kb")

                        // The thumbnail is uploaded first and its returned path is captured as
                        // thumb, then the original file is uploaded. For example, a 25 MB photo
                        // yields UploadWorksEvent(name, ext, originalPath, thumbPath). A failure
                        // at either step hides the dialog, shows a toast and posts no event.
                        showProgressDialog("缩略图上传中...")
                        uploadOssFile(
                            this@ScriptCreateActivity, "image", "other",
                            "", thumbPath, object : UploadFileCallBack {
                                override fun onSuccess(thumb: String) {
                                    T.show(
                                        this@ScriptCreateActivity,
                                        "缩略图上传成功",
                                        1
                                    )
                                    // 上传原始图片
                                    showProgressDialog("图片上传中...")
                                    uploadOssFile(
                                        this@ScriptCreateActivity, "image", "other",
                                        "", filePath, object : UploadFileCallBack {
                                            override fun onSuccess(path: String) {
                                                hideProgressDialog()
                                                T.show(
                                                    this@ScriptCreateActivity,
                                                    "上传成功",
                                                    1
                                                )
                                                EventBus.getDefault()
                                                    .post(
                                                        UploadWorksEvent(
                                                            fileName,
                                                            fileExt,
                                                            path,
                                                            thumb
                                                        )
                                                    )
                                            }

                                            override fun onFailed(throwable: Throwable) {
                                                hideProgressDialog()
                                                T.show(
                                                    this@ScriptCreateActivity,
                                                    throwable.message ?: "上传失败，请稍后重试",
                                                    2
                                                )
                                            }
                                        })
                                }

                                override fun onFailed(throwable: Throwable) {
                                    hideProgressDialog()
                                    T.show(
                                        this@ScriptCreateActivity,
                                        throwable.message ?: "上传失败，请稍后重试",
                                        2
                                    )
                                }
                            })
                    }
                }
            } else {
                // This branch takes images of 20 MB or less and every non-image file. The upload
                // type is "video" when isVideo matches and "image" otherwise, and the event
                // carries an empty thumbnail, because no thumbnail is made here.
                showProgressDialog("上传中...")
                uploadOssFile(
                    this@ScriptCreateActivity, if (isVideo(fileExt)) "video" else "image", "other",
                    "", filePath, object : UploadFileCallBack {
                        override fun onSuccess(path: String) {
                            hideProgressDialog()
                            T.show(
                                this@ScriptCreateActivity,
                                "上传成功",
                                1
                            )
                            EventBus.getDefault()
                                .post(UploadWorksEvent(fileName, fileExt, path, ""))
                        }

                        override fun onFailed(throwable: Throwable) {
                            hideProgressDialog()
                            T.show(
                                this@ScriptCreateActivity,
                                throwable.message ?: "上传失败，请稍后重试",
                                2
                            )
                        }
                    })
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
