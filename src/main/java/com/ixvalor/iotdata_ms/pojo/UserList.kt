/*
 * Wraps a read-only List of UserBean items in a single users field.
 */
package com.ixvalor.iotdata_ms.pojo

data class UserList(
        val users: List<UserBean>
)
