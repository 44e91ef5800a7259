package com.ixvalor.iotdata_ms.pojo.event

//切换门店

class ChangeStoreEvent {
}
