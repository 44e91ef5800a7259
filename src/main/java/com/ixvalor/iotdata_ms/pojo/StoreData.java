/*
 * Extends BaseData with a single Store payload, which stays null until setData assigns it.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 查询自定义Token关联的店铺信息
 */
public class StoreData extends BaseData {

    private Store data;

    public Store getData() {
        return data;
    }

    public void setData(Store data) {
        this.data = data;
    }
}
