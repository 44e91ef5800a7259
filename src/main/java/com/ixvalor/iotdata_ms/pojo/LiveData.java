/*
 * Extends BaseData with a single LiveInfo payload, which stays null until setData is called.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 直播结构体
 */
public class LiveData extends BaseData {
    private LiveInfo data;

    public LiveInfo getData() {
        return data;
    }

    public void setData(LiveInfo data) {
        this.data = data;
    }
}
