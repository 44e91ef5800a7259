/*
 * Extends BaseData with a list of CouponRecord entries; setData keeps the caller's list itself
 * rather than a copy.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.ArrayList;

/**
 * 历史优惠券发放记录列表实体
 */
public class SendCouponLists extends BaseData {

    private ArrayList<CouponRecord> data;


    public ArrayList<CouponRecord> getData() {
        return data;
    }

    public void setData(ArrayList<CouponRecord> data) {
        this.data = data;
    }
}
