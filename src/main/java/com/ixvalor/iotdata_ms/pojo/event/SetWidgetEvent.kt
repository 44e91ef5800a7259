/*
 * Needs a type, while id defaults to -1 and ids to a fresh empty list per instance.
 */
package com.ixvalor.iotdata_ms.pojo.event

import java.util.ArrayList

class SetWidgetEvent(val type: Int,val id:Int = -1,val ids : ArrayList<Int> = arrayListOf())
