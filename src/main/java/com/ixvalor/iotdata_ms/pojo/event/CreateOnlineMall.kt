package com.ixvalor.iotdata_ms.pojo.event

//创建线上商城

class CreateOnlineMall {
}
