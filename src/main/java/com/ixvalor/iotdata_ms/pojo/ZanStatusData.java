/*
 * Adds a primitive boolean to BaseData, so a missing value reads as false.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 点赞状态：data 为 true 表示当前用户已点赞
 */
public class ZanStatusData extends BaseData {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
