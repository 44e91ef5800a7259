/*
 * Pairs the CommonData fields, is_baned included, with one CouponDetail payload that is null until
 * setData runs.
 */
package com.ixvalor.iotdata_ms.pojo;

public class CouponDetailData extends CommonData {
    private CouponDetail data;

    public CouponDetail getData() {
        return data;
    }

    public void setData(CouponDetail data) {
        this.data = data;
    }
}
