/*
 * Extends BaseData with one int payload; when unset it reads 0, which cannot be told apart from a
 * real 0.
 */
package com.ixvalor.iotdata_ms.pojo;

public class IntData extends BaseData {
    int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
