/*
 * Mutable result holder with a success flag, message, ticket and url, plus display fields.
 */
package com.ixvalor.iotdata_ms.pojo

class CodeTicketData {

    var isSuccess: Boolean = false
    var message: String = ""
    var ticket: String = ""
    var url: String = ""

    /**
     * Every field starts as false or an empty string, never null.
     */
    var logo: String = ""
    var brandName: String = ""
    var userName: String = ""
    var roleName: String = ""
    var storeName: String = ""
    var storeImage: String = ""
}
