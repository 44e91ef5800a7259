/*
 * Extends BaseData with one int, is_baned, which reads 0 until it is set.
 */
package com.ixvalor.iotdata_ms.pojo;

public class CommonData extends BaseData {
    private int is_baned;

    public int getIs_baned() {
        return is_baned;
    }

    public void setIs_baned(int is_baned) {
        this.is_baned = is_baned;
    }
}
