/*
 * Extends BaseData with a list of TicketReceiver entries; the list stays null until setData stores
 * the caller's list.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.ArrayList;

/**
 * 优惠券领取对象的结构体
 */
public class TicketReceiverData extends BaseData {
    private ArrayList<TicketReceiver> data;

    public ArrayList<TicketReceiver> getData() {
        return data;
    }

    public void setData(ArrayList<TicketReceiver> data) {
        this.data = data;
    }
}
