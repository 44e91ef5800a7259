/*
 * Extends BaseData with a public list of UsedCoupon entries, which can be reached directly or
 * through getData and setData.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.List;

/**
 * 已用优惠券列表实体
 */
public class UsedCouponLists extends BaseData {

    public List<UsedCoupon> data;

    public List<UsedCoupon> getData() {
        return data;
    }

    public void setData(List<UsedCoupon> data) {
        this.data = data;
    }
}
