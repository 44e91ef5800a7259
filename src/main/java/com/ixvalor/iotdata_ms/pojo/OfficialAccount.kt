package com.ixvalor.iotdata_ms.pojo

/**
 * isCheck defaults to false and takes part in equals and hashCode, so flipping it changes the hash
 * of an account already in a HashSet.
 */
data class OfficialAccount(
    val ID: Int,
    val authorizer_appid: String,
    val name: String,
    val logo: String,
    var isCheck:Boolean=false
) {
    /** The same id under the name the list screens read; ID stays the JSON field. */
    val id: Int
        get() = ID
}
