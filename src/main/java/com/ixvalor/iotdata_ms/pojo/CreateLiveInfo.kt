/*
 * Immutable value pairing id, userId and uuid with page, push and server address strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class CreateLiveInfo(
    val id: Int,
    val page_url: String,
    val push_params: String,
    val push_url: String,
    val server_addr: String,
    val userId: Int,
    val uuid: String
)
