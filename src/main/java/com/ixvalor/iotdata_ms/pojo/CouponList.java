/*
 * Gson target for a coupon list answer: BaseData's envelope fields plus data, which stays null if
 * the key is absent.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponList extends BaseData {
    private List<Coupon> data;

    public List<Coupon> getData() {
        return data;
    }

    public void setData(List<Coupon> data) {
        this.data = data;
    }
}
