package com.ixvalor.iotdata_ms.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.TextView

/** 点击 */
infix fun View.click(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

infix fun View.click(listener: View.OnClickListener) {
    setOnClickListener(listener)
}

@JvmName("clickOf")
fun click(view: View?, block: (View) -> Unit) {
    view?.click(block)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Sets the layout height in pixels (or WRAP_CONTENT / MATCH_PARENT) */
fun View.height(height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    params.height = height
    layoutParams = params
}

/** Sets the margins in pixels; a view without margin layout params is left as it is */
fun View.margin(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

/** Turns the view from one angle to another about its centre and keeps the end angle */
fun View.rotate(from: Float, to: Float, duration: Long = 300) {
    val animation = RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f)
    animation.duration = duration
    animation.fillAfter = true
    startAnimation(animation)
}

/** Animates the layout height from the current one to [target] pixels */
fun View.animateHeight(target: Int, duration: Int) {
    val animator = ValueAnimator.ofInt(measuredHeight, target)
    animator.duration = duration.toLong()
    animator.addUpdateListener { height(it.animatedValue as Int) }
    animator.start()
}

/**
 * Relative text size over [range], the range's last value being the end (exclusive): "¥12" with
 * 0..1 sizes the "¥" alone.
 */
fun CharSequence.toSizeSpan(range: IntRange, scale: Float): SpannableString {
    val span = this as? SpannableString ?: SpannableString(this)
    val start = range.first.coerceIn(0, length)
    val end = range.last.coerceIn(start, length)
    span.setSpan(RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

/** Colours [range] (last value exclusive), red unless told, e.g. the "*" of a required field */
fun CharSequence.toColorSpan(range: IntRange, color: Int = Color.RED): SpannableString {
    val span = this as? SpannableString ?: SpannableString(this)
    val start = range.first.coerceIn(0, length)
    val end = range.last.coerceIn(start, length)
    span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

/** Shows [text] with [range] in [color] */
fun TextView.colorSpan(text: String, range: IntRange, color: Int) {
    this.text = text.toColorSpan(range, color)
}

/** The view drawn into a bitmap */
fun View.toBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/** Screen height in pixels */
fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
