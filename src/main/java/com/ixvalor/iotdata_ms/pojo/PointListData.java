package com.ixvalor.iotdata_ms.pojo;

import java.util.List;

/**
 * 存储积分明细结构体实体数据
 */
public class PointListData extends BaseData {

    public List<NewPointInfo> data;

    public List<NewPointInfo> getData() {
        return data;
    }

    public void setData(List<NewPointInfo> data) {
        this.data = data;
    }
}
