package com.ixvalor.iotdata_ms.utils

/**
 * 正则校验
 */
object RegexUtils {
    /** Mainland mobile number: 11 digits, 1 then 3-9 */
    private val MOBILE_EXACT = Regex("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isMobileExact(input: CharSequence?): Boolean = input != null && MOBILE_EXACT.matches(input)
}
