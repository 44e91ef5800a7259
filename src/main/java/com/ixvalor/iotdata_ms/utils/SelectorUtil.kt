/*
 * Lets an activity pick a video from the device's media store and receive a string read from the
 * chosen item's row. SelectorUtil attaches a headless SelectorFragment, select stores the type in
 * a file-level variable, and result stores the callback and launches the picker; the fragment's
 * onActivityResult then queries the content resolver and calls the callback. select must run
 * before result, since result reads the lateinit selectType.
 */
package com.ixvalor.iotdata_ms.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

private const val TAG = "SelectorUtil"

private const val REQUEST_CODE_SELECT = 112

/**
 * Shared by every SelectorUtil and fragment in the process, so the most recent select call decides
 * which column is read.
 */
private lateinit var selectType: SelectType

class SelectorFragment : Fragment() {

    var result: (String) -> Unit = {}

    companion object {
        fun newInstance() = SelectorFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "SelectorFragment.onCreate(): ")
    }

    fun select(selectType: SelectType) {
        Log.d(TAG, "SelectorFragment.select(): ")
        Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI).apply {
            setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,"video/*")
        }.also {
            startActivityForResult(Intent.createChooser(it,"选择要上传的视频"),REQUEST_CODE_SELECT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The callback runs only on success with a non-null cursor; a cancelled pick or failed
        // query just logs an empty path.
        val path = if (requestCode == REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImage = data.data
            // The column queried is named by selectType.data, and its value in the first row is
            // what the callback receives.
            val filePathColumns = arrayOf(selectType.data)
            requireActivity().contentResolver.query(selectedImage!!, filePathColumns, null, null, null)?.run {
                moveToFirst()
                val columnIndex = getColumnIndex(filePathColumns[0])
                val endFile: String = getString(columnIndex)
                close()
                result(endFile)
                endFile
            } ?: ""
        } else ""
        Log.d(TAG, "SelectorFragment.onActivityResult(): $path")
    }
}

class SelectorUtil(activity: FragmentActivity) {
    private val fragment = SelectorFragment.newInstance()

    init {
        Log.d(TAG, "SelectorUtil.init(): ")
        // commitNow attaches the fragment synchronously, so result can call startActivityForResult
        // on it right away.
        activity.supportFragmentManager.beginTransaction().add(fragment, "tag").commitNow()
    }

    fun select(selectTp: SelectType) = apply {
        selectType = selectTp
    }

    fun result(res: (String) -> Unit) {
        fragment.result = res
        fragment.select(selectType)
    }
}
