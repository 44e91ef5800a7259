/*
 * Immutable record of seven non-null String fields; numeric use needs parsing first, and equality
 * compares every field.
 */
package com.ixvalor.iotdata_ms.pojo

data class MyRankInfo(val avatar: String,
                      val commission_total: String,
                      val credit1: String,
                      val id: String,
                      val nickname: String,
                      val paiming: String,
                      val uid: String)
