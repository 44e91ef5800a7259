/*
 * Turns each ResponseBean from an RxJava stream into onSuccess or onError calls on a
 * RequestCallBack, checking result first, then isSuccess, then errcode and error. HTTP 401 errors
 * are mapped to MsgException codes, and onFinish ends both the complete and the error paths. The
 * observer registers as the callback's cancel listener and keeps the Disposable so cancelRequest
 * can dispose it.
 */
package com.ixvalor.iotdata_ms.http

import com.ixvalor.iotdata_ms.pojo.ErrorRespBean
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.ixvalor.iotdata_ms.utils.CommonUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import retrofit2.HttpException

class HwsjRequestObserver<E> constructor(private val requestCallBack: RequestCallBack<in E>): Observer<ResponseBean<E>>, OnRequestCancelListener {
    private var disposable: Disposable? = null


    init {
        // Registered before subscribing, so an early cancelRequest finds disposable null and does
        // nothing.
        this.requestCallBack.setOnRequestCancelListener(this)
    }

    override fun onSubscribe(d: Disposable) {
        this.requestCallBack.onStart(d)
        disposable = d
        this.requestCallBack.onStart()
    }

    override fun onNext(response: ResponseBean<E>) {

        // A non-empty result wins over the other fields: "0" is success, and any other value
        // becomes a MsgException with that result.
        if (!response.result.isNullOrEmpty()) {
            when (response.result) {
                "0" -> requestCallBack.onSuccess(response.data, response.message)
                else -> requestCallBack.onError(MsgException(response.result, response.message))
            }
        }else if (response.isSuccess) {

            // With null data, a non-empty ids list gives its first id as the entity; otherwise a
            // positive total, e.g. 12, is sent as the message "12".
            if (response.data == null && response.ids.isNotEmpty()) {
                requestCallBack.onSuccess(response.ids[0] as E, response.message)
                return
            } else if (response.data == null && response.total > 0) {
                requestCallBack.onSuccess(response.data, response.total.toString())
                return
            }
            else if (response.total_count == null) {
                // A present customTag means data is the normal tag list; both lists are turned
                // into JSON, which is sent as the message.
                if(response.customTag!=null){
                    val json = CommonUtils.getJsonStr(SortTagBean().apply {
                        normalTags = response.data as MutableList<SortTagBean.NormalTag>
                        customTags = response.customTag
                    })
                    requestCallBack.onSuccess(response.data, json)
                }else{
                    requestCallBack.onSuccess(response.data, response.message)
                }
            }
            response.total_count?.let {
                requestCallBack.onSuccess(response.data, it)
            }
        } else {
            // An errcode of "0", or else an error of "0", still counts as success, with total sent
            // as text, "-1" if absent.
            when (response.errcode){
                "0" -> requestCallBack.onSuccess(response.data, response.total.toString())
                else -> {
                    when{
                        response.error =="0"-> requestCallBack.onSuccess(response.data, response.total.toString())
                        else ->{
                            // errmsg is used only when message is blank; a null errcode gives an
                            // empty code.
                            val msg = if (response.message.isBlank())  response.errmsg  else response.message
                            val code = response.errcode ?: ""
                            requestCallBack.onError(MsgException(code, msg))
                        }
                    }
                }

            }

        }

    }





    override fun onComplete() {
            requestCallBack.onFinish()
    }

    override fun onError(e: Throwable) {
        when (e) {
            is HttpException -> {
                if(e.code()==401){
                    val responseBody = e.response()!!.errorBody() as ResponseBody
                    responseBody?.run {
                        val errorRespBean = CommonUtils.getObjectFromStr(string(),ErrorRespBean::class.java) as ErrorRespBean
                        // A 401 body parsed as ErrorRespBean with result -2 gives code "2222", and
                        // any other result gives "2211".
                        val errorCode = if(errorRespBean.result == -2) "2222" else "2211"
                        requestCallBack.onError(MsgException(errorCode,errorRespBean.message))
                    }?:requestCallBack.onError(e)
                }else{
                    requestCallBack.onError(e)
                }
            }
            else -> {
                requestCallBack.onError(e)
            }
        }
        requestCallBack.onFinish()
    }

    override fun onCancel() {
        if(disposable!=null && !disposable!!.isDisposed){
            disposable!!.dispose()
        }
    }
}
