/*
 * Shows one image from the "url" argument in a zoomable view. Glide first downloads the image to a
 * local file while a spinner is shown. The file is then handed to `SubsamplingScaleImageView`,
 * which hides the spinner and displays the image.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import com.ixvalor.iotdata_ms.R

import java.io.File

class ViewBigImageFragment : LateInitFragment() {

    private var url = ""

    override fun getBundle(bundle: Bundle?) {
        // A missing bundle or key leaves `url` empty.
        url = bundle?.getString("url", "") ?: ""
    }

    override fun initViews(rootView: View) {
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loading).isClickable = false
        // The image is aligned at the start of the view, and zoom is allowed between 0.1x and 5x.
        requireView().findViewById<SubsamplingScaleImageView>(R.id.bigImageView).setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START)
        requireView().findViewById<SubsamplingScaleImageView>(R.id.bigImageView).maxScale = 5f
        requireView().findViewById<SubsamplingScaleImageView>(R.id.bigImageView).minScale = 0.1f
        // `downloadOnly` yields a `File` instead of a decoded bitmap, so the view can subsample
        // large images from disk itself.
        Glide.with(this).load(url).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                // The initial state uses scale 0.1, center point (0,0) and orientation 0.
                requireView().findViewById<SubsamplingScaleImageView>(R.id.bigImageView).setImage(ImageSource.uri(Uri.fromFile(resource)), ImageViewState(0.1f, PointF(0f, 0f), 0))
            }
        })
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_view_big_image

    override fun lazyLoad() {
    }
}
