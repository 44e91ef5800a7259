/*
 * Pairs a total_payment string with a list of SaleRecordBean orders. The total is stored on its
 * own and is neither computed from the orders nor checked against them.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.List;

/**
 * 销售记录列表实体类（按门店）
 */
public class SaleRecordLists {
    private String total_payment;
    private List<SaleRecordBean> orders;

    public String getTotal_payment() {
        return total_payment;
    }

    public void setTotal_payment(String total_payment) {
        this.total_payment = total_payment;
    }

    public List<SaleRecordBean> getOrders() {
        return orders;
    }

    public void setOrders(List<SaleRecordBean> orders) {
        this.orders = orders;
    }
}
