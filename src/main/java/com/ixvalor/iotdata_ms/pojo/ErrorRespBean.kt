/*
 * Error response; both fields have defaults, so ErrorRespBean() needs no arguments.
 */
package com.ixvalor.iotdata_ms.pojo

data class ErrorRespBean(
    val result: Int = 0,
    val message: String = ""
)
