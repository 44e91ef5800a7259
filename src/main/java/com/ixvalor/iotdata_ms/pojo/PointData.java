/*
 * Wraps a nullable Integer total on top of BaseData, so an absent total stays null.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 我的积分总数；data 为空时调用方按 0 显示
 */
public class PointData extends BaseData {
    private Integer data;

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
