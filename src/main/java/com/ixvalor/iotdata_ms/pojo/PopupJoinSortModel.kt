/*
 * Holds one labelled option with its selected flag and index.
 */
package com.ixvalor.iotdata_ms.pojo

data class PopupJoinSortModel(val label: String, var isSelected: Boolean, var selectedIntex: Int)
