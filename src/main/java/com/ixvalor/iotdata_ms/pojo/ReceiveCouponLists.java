package com.ixvalor.iotdata_ms.pojo;

import java.util.ArrayList;

/**
 * 领取优惠券列表实体
 */
public class ReceiveCouponLists extends BaseData {
    private ArrayList<ReceiveCoupon> data;


    public ArrayList<ReceiveCoupon> getData() {
        return data;
    }

    public void setData(ArrayList<ReceiveCoupon> data) {
        this.data = data;
    }
}
