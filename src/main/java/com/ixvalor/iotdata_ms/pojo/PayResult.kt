/*
 * Holds the outcome of a payment as three strings, set either directly or read from a string map.
 */
package com.ixvalor.iotdata_ms.pojo

class PayResult(var resultStatus: String, var result: String, var memo: String) {

    /**
     * Starts from "-1", empty result and "支付失败"; only the resultStatus, result and memo keys
     * overwrite these, so other keys are ignored.
     */
    constructor(rawResult: Map<String, String>) : this("-1", "", "支付失败") {
        if (rawResult.isEmpty()) {
            return
        }
        for ((key, value) in rawResult) {
            when (key) {
                "resultStatus" -> {
                    resultStatus = value
                }
                "result" -> {
                    result = value
                }
                "memo" -> {
                    memo = value
                }
            }
        }
    }
}
