/*
 * Has no fields, and as a plain class its equality is by instance identity.
 */
package com.ixvalor.iotdata_ms.pojo.event

class ScanGoodsEvent
