package com.ixvalor.iotdata_ms.pojo.event

//创建店铺

class CreateStoreEvent {
}
