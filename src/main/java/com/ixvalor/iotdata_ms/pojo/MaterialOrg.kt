/*
 * Holds an organization tree node; check defaults to false and children is a nullable mutable
 * list.
 */
package com.ixvalor.iotdata_ms.pojo

data class MaterialOrg(
    var id : Int,
    var name : String,
    var ancestor_org_id : Int = 0,
    var distance : Int,
    var check : Boolean = false,
    var children : MutableList<MaterialOrg>?
)
