/*
 * Mutable event data holding a work's name, format, path and thumbnail.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class UploadWorksEvent(
    var name: String = "",
    var format:String = "",
    var path: String = "",
    var thumb: String = ""

)
