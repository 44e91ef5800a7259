package com.ixvalor.iotdata_ms.pojo.event

//清空商品

class ClearGoodsEvent {
}
