/*
 * Wraps a reassignable list of Ints; the caller's list is kept by reference.
 */
package com.ixvalor.iotdata_ms.pojo.event

class DatePeriodEvent(
    var date: MutableList<Int>
)
