/*
 * Holds one radio button's mutable checked state and display label.
 */
package com.ixvalor.iotdata_ms.pojo

data class RadioBtData(var isChecked: Boolean, var label: String)
