package com.ixvalor.iotdata_ms.pojo.event

//查看账号管理权限

class CheckAccountStatus {
}
