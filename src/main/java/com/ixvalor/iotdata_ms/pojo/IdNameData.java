/*
 * Extends BaseData with one IdName payload, which is null until setData runs.
 */
package com.ixvalor.iotdata_ms.pojo;

public class IdNameData extends BaseData {
    private IdName data;

    public IdName getData() {
        return data;
    }

    public void setData(IdName data) {
        this.data = data;
    }
}
