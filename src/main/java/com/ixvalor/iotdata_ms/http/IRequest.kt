/*
 * Callback contract for one request: start hooks, success with entity and message, finish, error.
 */
package com.ixvalor.iotdata_ms.http

import io.reactivex.disposables.Disposable

interface IRequest<T> {
    fun onStart(d : Disposable)
    fun onStart()
    fun onSuccess(entity: T?, message: String)
    fun onFinish()
    fun onError(exception: Throwable)
}
