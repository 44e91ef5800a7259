package com.ixvalor.iotdata_ms.http

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.ixvalor.iotdata_ms.utils.CommonUtils

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/** 登录过期 (HTTP 401, see HwsjRequestObserver / CustomizeGsonResponseBodyConverter) */
private val LOGIN_EXPIRED_CODES = setOf("2222", "2211")

/** Opened by class name so this file does not depend on the screens */
private const val LOGIN_ACTIVITY = "com.ixvalor.iotdata_ms.ui.activity.PswLoginActivity"

/**
 * 统一处理请求错误. A MsgException shows its message; the login-expired codes clear the user and
 * open the login screen; network failures show a network message. [showToast] false keeps it quiet
 * (the login-expired case still goes to the login screen).
 */
fun Throwable.handleThrowable(context: Context?, showToast: Boolean = true) {
    val e = this
    when {
        e is MsgException && e.code in LOGIN_EXPIRED_CODES -> {
            if (showToast) CommonUtils.showToast(if (e.msg.isNullOrBlank()) "登录已过期，请重新登录" else e.msg)
            CommonUtils.clearUser()
            context?.let {
                val intent = Intent().setClassName(it, LOGIN_ACTIVITY)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                it.startActivity(intent)
            }
        }
        !showToast -> Unit
        e is MsgException -> if (!e.msg.isNullOrBlank()) CommonUtils.showToast(e.msg)
        e is UnknownHostException || e is ConnectException -> CommonUtils.showToast("网络连接失败，请检查网络设置！")
        e is SocketTimeoutException -> CommonUtils.showToast("网络连接超时，请稍后重试！")
        e is HttpException -> CommonUtils.showToast("服务器异常（${e.code()}），请稍后重试！")
        e is IOException -> CommonUtils.showToast("网络异常，请稍后重试！")
        else -> CommonUtils.showToast("请求失败，请稍后重试！")
    }
}

/** Top-level form of [Throwable.handleThrowable] */
@JvmName("handleThrowableOf")
fun handleThrowable(e: Throwable, context: Context?, showToast: Boolean = true) = e.handleThrowable(context, showToast)

/** 网络是否可用 */
@Suppress("DEPRECATION")
fun Context.hasNetwork(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}

/** Parameter form of [Context.hasNetwork] */
@JvmName("hasNetworkOf")
fun hasNetwork(context: Context): Boolean = context.hasNetwork()
