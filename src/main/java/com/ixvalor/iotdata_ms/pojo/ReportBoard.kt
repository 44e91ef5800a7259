/*
 * Links a board and its category to a user, keeping creation time as a string.
 */
package com.ixvalor.iotdata_ms.pojo

data class ReportBoard(
    val board_id: Int,
    val board_name: String,
    val category_id: Int,
    val category_name: String,
    val create_time: String,
    val id: Int,
    val user_id: Int,
    val user_name: String
)
