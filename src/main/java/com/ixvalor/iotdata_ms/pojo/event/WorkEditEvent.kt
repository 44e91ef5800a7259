package com.ixvalor.iotdata_ms.pojo.event

/**
 * Description:作品编辑事件
 */
class WorkEditEvent( var mIndex:Int )
