package com.ixvalor.iotdata_ms.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 页面跳转 (a screen that is already gone, a null context, starts nothing)
 */
object IntentUtils {

    /** An int "requestCode" in the bundle opens the screen for a result under that code. */
    @JvmStatic
    @JvmOverloads
    fun skipActivity(context: Context?, cls: Class<*>, bundle: Bundle? = null) {
        context ?: return
        val intent = Intent(context, cls)
        bundle?.let { intent.putExtras(it) }
        if (context is Activity && bundle?.containsKey("requestCode") == true) {
            context.startActivityForResult(intent, bundle.getInt("requestCode"))
            return
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Opens the screen and closes the current one */
    @JvmStatic
    @JvmOverloads
    fun skipAndFinishActivity(context: Context?, cls: Class<*>, bundle: Bundle? = null) {
        skipActivity(context, cls, bundle)
        (context as? Activity)?.finish()
    }
}
