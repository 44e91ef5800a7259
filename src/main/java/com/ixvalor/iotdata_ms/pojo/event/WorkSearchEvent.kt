package com.ixvalor.iotdata_ms.pojo.event

/**
 * Description:作品搜索事件
 */


class WorkSearchEvent(val searchKey:String){

}
