/*
 * Carries a list of Ticket entries on top of BaseData and can be passed through an Android Parcel.
 * Only the list is written and read back, so any fields inherited from BaseData are not carried
 * across.
 */
package com.ixvalor.iotdata_ms.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 已领取票券列表
 */
public class TicketLists extends BaseData implements Parcelable {
    public ArrayList<Ticket> data;

    public ArrayList<Ticket> getData() {
        return data;
    }

    public void setData(ArrayList<Ticket> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.data);
    }

    public TicketLists() {
    }

    protected TicketLists(Parcel in) {
        // This read mirrors the single writeList call into a fresh ArrayList, and Ticket's class
        // loader lets readList rebuild each element.
        in.readList(this.data = new ArrayList<Ticket>(), Ticket.class.getClassLoader());
    }

    public static final Parcelable.Creator<TicketLists> CREATOR = new Parcelable.Creator<TicketLists>() {
        @Override
        public TicketLists createFromParcel(Parcel source) {
            return new TicketLists(source);
        }

        @Override
        public TicketLists[] newArray(int size) {
            return new TicketLists[size];
        }
    };
}
