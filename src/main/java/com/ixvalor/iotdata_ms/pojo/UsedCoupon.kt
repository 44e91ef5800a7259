/*
 * Mutable coupon record built with a no-argument constructor; both Int fields default to zero and
 * every String field starts empty but accepts null.
 */
package com.ixvalor.iotdata_ms.pojo

class UsedCoupon {
    var id = 0
    var coupon_type = 0
    var coupon_code: String? = ""
    var coupon_title: String? = ""
    var use_off_time: String? = ""
    var guide_name: String? = ""
    var guide_phone: String? = ""
    var send_name: String? = ""
    var send_phone: String? = ""
    var customer_name: String? = ""
    var customer_phone: String? = ""
}
