package com.ixvalor.iotdata_ms.pojo

/**
 * Tree node: null children marks a leaf. Equality also compares check.
 */
data class MaterialCategoryBean(
    var id : Int,
    var name : String,
    var tag_group_id : Int = 0,
    var check : Boolean = false,
    var children : List<MaterialCategoryBean>?
) {
    /** The same flag as check, under the name the material popups read and set. */
    @set:JvmName("setIsCheck")
    var isCheck: Boolean
        get() = check
        set(value) {
            check = value
        }
}
