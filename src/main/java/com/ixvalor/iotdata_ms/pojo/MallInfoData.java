/*
 * Extends BaseData with one MallInfo payload, which stays null until setData assigns it.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 商品管理关联的店铺信息实体
 */
public class MallInfoData extends BaseData {
    private MallInfo data;

    public MallInfo getData() {
        return data;
    }

    public void setData(MallInfo data) {
        this.data = data;
    }
}
