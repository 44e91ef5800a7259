/*
 * Compression callbacks. onFinished and onFail default to no-ops, and the other three must be
 * implemented.
 */
package com.ixvalor.iotdata_ms.utils

interface CommpressProgressListener{
    fun onProgress(progress: Float)

    fun onStart()

    fun onSuccess()

    fun onFinished() {}

    fun onFail() {}
}
