/*
 * Pairs a display label with its value; equal pairs compare equal.
 */
package com.ixvalor.iotdata_ms.pojo

data class AddMembersModel(val label: String, val value: String)
