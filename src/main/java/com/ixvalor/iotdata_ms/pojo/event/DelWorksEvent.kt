package com.ixvalor.iotdata_ms.pojo.event

//删除组图

class DelWorksEvent {
}
