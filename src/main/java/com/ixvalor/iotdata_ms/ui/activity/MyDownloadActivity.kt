/*
 * Shows the app's download tasks in a list and lets the user pause, resume, delete and open them.
 * initView registers this activity with Aria, fills DownloadFileAdapter from Aria's task list and
 * resumes all tasks. Aria then calls the annotated task methods, and each one passes the task's
 * entity to updateState, which finds the row by url and redraws it through convert. The adapter
 * keeps a url-to-row map beside its data, filled by setNewData and rebuilt by remove, so a
 * callback can find its row. unRegister in onDestroy ends the callbacks.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DownloadInfo
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.OpenFileUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import com.makeramen.roundedimageview.RoundedImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_my_download.*
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class MyDownloadActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_my_download

    override fun initView() {
        super.initView()
        // Registers this activity so Aria delivers task events to the annotated methods below; it
        // is paired with unRegister in onDestroy.
        Aria.download(this).register()
        mAdapter = DownloadFileAdapter(this)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Child clicks come from the two views registered in convert: the status text toggles stop
        // or resume from the current state, and the delete button asks for confirmation first.
        mAdapter.setOnItemChildClickListener { adapter, v, position ->
            val entity = adapter.data[position] as DownloadEntity
            when (v.id) {
                R.id.tvDownloadStatus -> {
                    // Only a running task is stopped; a task in any other state is resumed.
                    if (entity.state == DownloadEntity.STATE_RUNNING) {
                        Aria.download(this).load(entity.id).stop()
                    } else {
                        Aria.download(this).load(entity.id).resume()
                    }
                }
                com.ixvalor.iotdata_durex.R.id.btnDel -> {
                    XPopup.Builder(this)
                            .asConfirm("提示", "是否将此文件删除") {
                                // The Aria task is cancelled before its row is removed, and remove
                                // also rebuilds the url-to-row map; once the last row is gone the
                                // empty layout is shown.
                                Aria.download(this).load(entity.id).cancel(true)
                                mAdapter.remove(position)
                                if (mAdapter.data.isEmpty()) {
                                    statusView.showEmpty()
                                }
                            }
                            .show()
                }
            }
        }

        // Tapping a row opens the file only when its task is complete and write-storage permission
        // is granted; a refused permission or a failed open only shows a toast.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.data[position] as DownloadEntity

            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                if (!it) {
                    T.show(this, "没有读取文件权限", 2)
                    return@subscribe
                }
                if (entity.state == DownloadEntity.STATE_COMPLETE) {
                    try {
                        OpenFileUtils.openFile(this, File(entity.filePath))
                    } catch (e: Exception) {
                        T.show(this, "暂时无法打开此文件", 2)
                        e.printStackTrace()
                    }

                }
            }
        }

        statusView.setEmptyResource(R.layout.download_empty)
        // taskList may be null when Aria has no tasks; setNewData accepts null, and the
        // null-or-empty check then shows the empty layout.
        var list: MutableList<DownloadEntity>? = Aria.download(this).taskList
        mAdapter.setNewData(list)
        if (list.isNullOrEmpty()) {
            statusView.showEmpty()

        } else {
            // Every stored task is resumed on entry, so downloads continue without user action.
            Aria.download(this).resumeAllTask()
        }

    }

    /**
     * Assigned in initView and read by every Aria callback, so it must be set before any task
     * event arrives, or the lateinit access throws.
     */
    private lateinit var mAdapter: DownloadFileAdapter


    class DownloadFileAdapter(private val c: Context) : BaseQuickAdapter<DownloadEntity, BaseViewHolder>(R.layout.item_download_file) {

        /**
         * 任务位置记录
         */
        private val mPositions = ConcurrentHashMap<String, Int>()


        /**
         * Binds one row from the task's entity and runs again after each updateState, so text,
         * icon and button are set anew for the current state; item must be non-null.
         */
        override fun convert(helper: BaseViewHolder, item: DownloadEntity?) {
            // Title, time and cover come from the task's extendField, parsed as a DownloadInfo,
            // not from the entity's own fields.
            val info = CommonUtils.getObjectFromStr(Aria.download(this).load(item!!.id).extendField, DownloadInfo::class.java)

            helper.setText(com.ixvalor.iotdata_durex.R.id.label, info.title).setText(R.id.info, CommonUtils.formatStrDate(info.time, "yyyy-MM-dd HH:mm"))
            val imageView = helper.getView<RoundedImageView>(com.ixvalor.iotdata_durex.R.id.img)
            val mProgress = helper.getView<ProgressBar>(com.ixvalor.iotdata_durex.R.id.progress)

            imageView.loadImage(info.cover, R.mipmap.ty_wenjianjia, R.mipmap.ty_wenjianjia)
            mProgress.progress = item.percent
            val ivStatus = helper.getView<ImageView>(R.id.ivStatus)
            val tvDownloadStatus = helper.getView<TextView>(R.id.tvDownloadStatus)
            helper.addOnClickListener(R.id.tvDownloadStatus, com.ixvalor.iotdata_durex.R.id.btnDel)
            // Speed is hidden first and shown only in the running branch, because a recycled row
            // keeps the visibility it had before.
            helper.setVisible(R.id.tvSpeed, false)
            when (item.state) {
                // A completed row shows the full size, hides the toggle and asks the media scanner
                // to index the file; this broadcast is sent every time the row is bound.
                DownloadEntity.STATE_COMPLETE -> {
                    helper.setText(R.id.tvSize, CommonUtils.formatFileSize(item.fileSize))
                    ivStatus.setImageResource(R.mipmap.ywc)
                    tvDownloadStatus.visibility = View.GONE
                    //通知相册
                    c.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + item.filePath)))
                }
                DownloadEntity.STATE_WAIT -> {
                    ivStatus.setImageResource(R.mipmap.ddz)
                    tvDownloadStatus.visibility = View.GONE
                    helper.setText(R.id.tvSize, CommonUtils.formatFileSize(item.fileSize))
                }
                DownloadEntity.STATE_STOP -> {
                    // Downloaded bytes are estimated from percent: with percent 40 and fileSize
                    // 1000 this shows formatFileSize(400) over formatFileSize(1000). Multiplying
                    // before dividing stops the fraction from truncating to zero.
                    helper.setText(R.id.tvSize, "${CommonUtils.formatFileSize(item.percent * item.fileSize / 100)}/${CommonUtils.formatFileSize(item.fileSize)}")
                    ivStatus.setImageResource(R.mipmap.yzt)
                    tvDownloadStatus.visibility = View.VISIBLE
                    // A stopped row offers start with its icon, and the running branch below
                    // offers pause.
                    tvDownloadStatus.text = "开始"
                    tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, c.resources.getDrawable(R.mipmap.wdxz_ks), null, null)

                }
                DownloadEntity.STATE_RUNNING -> {
                    helper.setText(R.id.tvSize, "${CommonUtils.formatFileSize(item.percent * item.fileSize / 100)}/${CommonUtils.formatFileSize(item.fileSize)}")
                    ivStatus.setImageResource(R.mipmap.xzz)
                    tvDownloadStatus.visibility = View.VISIBLE
                    tvDownloadStatus.text = "暂停"
                    helper.setVisible(R.id.tvSpeed, true)
                    helper.setText(R.id.tvSpeed, "${CommonUtils.formatFileSize(item.speed)}/s")
                    tvDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, c.resources.getDrawable(R.mipmap.wdxz_zt), null, null)
                }
                else -> {
                    helper.setText(R.id.tvSize, CommonUtils.formatFileSize(item.fileSize))
                    ivStatus.setImageResource(R.mipmap.ddz)
                    tvDownloadStatus.visibility = View.GONE

                }
            }

        }

        /**
         * Swaps in the callback's entity and redraws that row; an unknown url, or a recorded index
         * at or past the end of mData, is ignored.
         */
        @Synchronized
        fun updateState(entity: DownloadEntity) {

            val position = indexItem(entity.url)
            if (position != -1 && position < mData.size) {
                mData[position] = entity
                notifyItemChanged(position)
            }
        }

        /**
         * Returns the index recorded for url by walking the map's entries, or -1 when the url was
         * never recorded.
         */
        @Synchronized
        private fun indexItem(url: String): Int {
            var position = -1
            for ((key, value) in mPositions) {
                if (key == url) {
                    position = value
                    break
                }
            }
            return position
        }

        /**
         * After the base class shifts the rows, every url is indexed again from mData: removing
         * row 0 of [a, b] leaves b mapped to 0.
         */
        @Synchronized
        override fun remove(position: Int) {
            super.remove(position)
            mPositions.clear()
            mData.forEachIndexed { index, entity -> mPositions[entity.url] = index }
        }

        /**
         * Records each url at its position in the new list; a null list adds nothing.
         */
        override fun setNewData(data: MutableList<DownloadEntity>?) {
            super.setNewData(data)
            data?.let {
                var position = 0
                for (entity in data) {
                    mPositions[entity.url] = position
                    position++
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops Aria from calling this activity's methods after it is destroyed.
        Aria.download(this).unRegister()
    }

    /**
     * Start, wait, resume, stop, fail and running events each pass the task's current entity to
     * updateState, which redraws its row through convert.
     */
    @Download.onTaskStart
    protected fun taskStart(task: DownloadTask) {
        Log.d("MyDownloadActivity", "onStart")
        mAdapter.updateState(task.downloadEntity)
    }


    @Download.onWait
    protected fun onWait(task: DownloadTask) {
        Log.d("MyDownloadActivity", "wait ==> " + task.downloadEntity.fileName)
        mAdapter.updateState(task.downloadEntity)
    }

    @Download.onTaskResume
    protected fun taskResume(task: DownloadTask) {
        Log.d("MyDownloadActivity", "resume")
        mAdapter.updateState(task.downloadEntity)
    }

    @Download.onTaskStop
    protected fun taskStop(task: DownloadTask) {
        Log.d("MyDownloadActivity", "stop")
        mAdapter.updateState(task.downloadEntity)
    }

    @Download.onTaskFail
    protected fun taskFail(task: DownloadTask) {
        Log.d("MyDownloadActivity", "fail")
        mAdapter.updateState(task.downloadEntity)
    }

    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        mAdapter.updateState(task.downloadEntity)
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + task.filePath)))
        Log.d("MyDownloadActivity", "path ==> " + task.downloadEntity.filePath)
    }

    @Download.onTaskRunning
    protected fun taskRunning(task: DownloadTask) {
        mAdapter.updateState(task.downloadEntity)
    }

    companion object {

        /**
         * Opens this screen from any context.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, MyDownloadActivity::class.java))
        }
    }
}
