/*
 * Holds one attachment's id, name, image and reservation times as strings, plus nested goods,
 * coupon and store objects.
 */
package com.ixvalor.iotdata_ms.pojo

data class AttachDetail(
    val attach_id: Int,
    val attach_name: String,
    val attach_img: String,
    val dy_info: DyInfo,
    val wx_open_info: WxInfo,
    val reservation_start_time: String,
    val reservation_end_time: String,
    val goods_detail: Good,
    val coupon_info: ContentTicket,
    val store_info: WidgetStore
)
