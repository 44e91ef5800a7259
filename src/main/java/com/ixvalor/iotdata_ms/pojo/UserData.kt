/*
 * Pairs a jwt string with a User; as a non-data class, equality is by identity.
 */
package com.ixvalor.iotdata_ms.pojo

class UserData (
        var jwt:String,
        var user: User
)
