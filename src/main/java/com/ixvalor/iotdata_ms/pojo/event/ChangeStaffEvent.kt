package com.ixvalor.iotdata_ms.pojo.event

//切换员工

class ChangeStaffEvent {
}
