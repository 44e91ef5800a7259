/*
 * Holds mutable position and stock ints; equality is by identity, not value.
 */
package com.ixvalor.iotdata_ms.pojo.event

class StockChangeEvent(var pos: Int,var stock : Int)
