/*
 * Holds a single mutable id, so data class equality compares that id alone.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class SaleRecordRefreshEvent(var id :Int)
