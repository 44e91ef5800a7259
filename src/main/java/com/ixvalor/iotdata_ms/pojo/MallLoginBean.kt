/*
 * Mutable holder for a single integer status, which defaults to 0.
 */
package com.ixvalor.iotdata_ms.pojo

data class MallLoginBean(var status : Int = 0)
