/*
 * Full-screen dialog that shows a generated share picture and lets the user share it or save it to
 * the photo album. The picture lives in a ShareContentFragment hosted in fl_share_pic, and
 * switchContent swaps in a new one with the next pos from 1 to 10 each time the change button is
 * tapped. Each share button renders that frame into a bitmap and writes it as a PNG to the
 * external cache before returning its path. It then passes a type code and the path to the
 * OnSharePic set through setOnSharePic, and closes the dialog. The save button writes the bitmap
 * under DCIM/Camera on an RxJava io thread behind a progress dialog and reports the outcome with a
 * toast.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.fragment.share.ShareContentFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SharePicFragment : DialogFragment() {
    /**
     * lateinit, so setOnSharePic has to be called before any share button is pressed, or the click
     * throws.
     */
    private lateinit var onSharePic: OnSharePic
    private var parent: View? = null
    private var progressDialog: ProgressDialog? = null
    var transaction: FragmentTransaction? = null
    /**
     * Value handed to the next picture; it cycles from 1 to 10, see switchContent.
     */
    private var pos = 1
    /**
     * Passed as true to every picture, since nothing here reassigns it.
     */
    private var isQRCode:Boolean=true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.baseDialog)
        // Brought back after its activity was recreated, the dialog has lost the share callback
        // that only the code that showed it can give, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parent = inflater.inflate(R.layout.dialog_share_pic, container, false)
        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
    }

    override fun onResume() {
        super.onResume()
        // Stretches the dialog window to fill the screen in both directions; this is done in
        // onResume, when the dialog and its window exist.
        val window: Window = dialog!!.window!!
        val wl: WindowManager.LayoutParams = window.attributes
        window.setGravity(Gravity.CENTER)
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT

        window.attributes = wl
    }

    private fun switchContent() {
        transaction = childFragmentManager.beginTransaction()
        // When arguments exist, they are the bundle written to, so pos and isQRCode land in the
        // dialog's own arguments as well as being passed on.
        val  bundle = arguments ?: Bundle()
        bundle.putInt("pos", pos)
        bundle.putBoolean("isQRCode", isQRCode)
        // The first picture is added; each later one replaces the picture already shown.
        if (childFragmentManager.findFragmentById(com.ixvalor.iotdata_durex.R.id.fl_share_pic) == null) {
            transaction!!.add(
                com.ixvalor.iotdata_durex.R.id.fl_share_pic,
                ShareContentFragment.init(bundle)
            )
        } else {
            transaction!!.replace(
                com.ixvalor.iotdata_durex.R.id.fl_share_pic,
                ShareContentFragment.init(bundle)
            )
        }

        transaction!!.commitAllowingStateLoss()
        // pos is read before this step, so pictures go 1, 2 … 10 and then back to 1: after the
        // picture with pos 10 is shown, pos becomes 1.
        pos = if (pos == 10) 1 else pos + 1
    }

    private fun initContent() {
        // The five share buttons differ only in the type code, following their view ids: 1
        // friends, 2 circle, 3 weibo, 4 qq, 5 zone. Each one renders fl_share_pic as it looks at
        // the moment of the tap, so the shared picture is the one on screen.
        requireView().findViewById<TextView>(R.id.tv_share_friends).setOnClickListener {
            onSharePic.onShare(
                1,
                saveToCache(
                    CommonUtils.createViewBitmap(requireView().findViewById<FrameLayout>(R.id.fl_share_pic))
                )
            )
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_share_circle).setOnClickListener {
            onSharePic.onShare(
                2,
                saveToCache(
                    CommonUtils.createViewBitmap(requireView().findViewById<FrameLayout>(R.id.fl_share_pic))
                )
            )
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_share_weibo).setOnClickListener {
            onSharePic.onShare(
                3,
                saveToCache(
                    CommonUtils.createViewBitmap(requireView().findViewById<FrameLayout>(R.id.fl_share_pic))
                )
            )

            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
            onSharePic.onShare(
                4,
                saveToCache(
                    CommonUtils.createViewBitmap(requireView().findViewById<FrameLayout>(R.id.fl_share_pic))
                )
            )

            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_share_zone).setOnClickListener {
            onSharePic.onShare(
                5,
                saveToCache(
                    CommonUtils.createViewBitmap(requireView().findViewById<FrameLayout>(R.id.fl_share_pic))
                )
            )

            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_save_pic).setOnClickListener {
            saveToAlbum(
                CommonUtils.createViewBitmap(requireView().findViewById<FrameLayout>(R.id.fl_share_pic))
            )
        }
        // Tapping the backdrop or the picture itself closes the dialog without sharing.
        requireView().findViewById<ConstraintLayout>(R.id.clShare).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_share_pic).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_change_pic).setOnClickListener {
            switchContent()
        }
        // Shows the first picture, with pos 1, as soon as the view is ready.
        switchContent()
    }

    fun saveToAlbum(bitmap: Bitmap) {
        // Taken now, as the dialog may be gone by the time the background save ends.
        val context = requireContext()
        // The progress dialog cannot be cancelled, so it stays up until hideProgressDialog runs in
        // the subscriber.
        progressDialog = ProgressDialog.show(
            activity,
            "",
            "处理中...",
            true,
            false)
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            val fileName = System.currentTimeMillis().toString()
            val file: File
            val path: String = Environment.getExternalStorageDirectory().path
            try {
                file = File(path + "/DCIM/Camera/" + fileName + ".png")
                file.createNewFile()
                val fos: FileOutputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
                fos.flush()
                fos.close()
                // Asks the media scanner to index the new file so that it shows up in the gallery.
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file.path)))
                emitter.onNext(true)
            } catch (e: IOException) {
                e.printStackTrace()
                // An IOException is emitted as false rather than as an error, so the subscriber
                // receives it as an ordinary value and shows the failure toast.
                emitter.onNext(false)
            }
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isSucc: Boolean ->
            hideProgressDialog()
            if (isSucc) {
                T.show(context, "图片已保存至相册", 1)
                // The dialog may already be closed by the time the save ends, and isAdded guards
                // this dismiss.
                if (isAdded) dismiss()
            } else {
                T.show(context, "图片保存失败", 3)
            }
        })
    }

    fun saveToCache(bitmap: Bitmap): String {
        val file = File(
            requireActivity().externalCacheDir,
            System.currentTimeMillis().toString() + ".png")
        // Compression runs on a new thread, and the path is returned once the write has finished,
        // so the share gets the whole picture.
        Thread(Runnable { //生成新的文件并压缩成png
            try {
                file.createNewFile()
                val fos: FileOutputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }).apply { start(); join() }
        // If the write threw, the path is still returned, even though the file may be missing or
        // incomplete.
        return file.absolutePath
    }

    fun setOnSharePic(onSharePic: OnSharePic) {
        this.onSharePic = onSharePic
    }

    /**
     * Nulls the reference so that a second call does nothing.
     */
    private fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * type is the button's code from initContent, 1 to 5, and path is the absolute PNG path from
     * saveToCache.
     */
    fun interface OnSharePic {
        fun onShare(type: Int, path: String)
    }

    companion object {
        /**
         * Copies the given bundle into a fresh one, so switchContent's writes to the arguments do
         * not touch the caller's bundle.
         */
        fun init(intentBundle: Bundle): SharePicFragment {
            val fragment = SharePicFragment()
            val bundle = Bundle()
            bundle.putAll(intentBundle)
            fragment.arguments = bundle
            return fragment
        }
    }

}
