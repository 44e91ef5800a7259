/*
 * Title-and-checked pair that can be sent through an Android Parcel. writeToParcel writes the
 * title and then isCheck as a 1 or 0 byte, and the Parcel constructor reads them back in that
 * order.
 */
package com.ixvalor.iotdata_ms.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组件项
 */
public class WidgetAct implements Parcelable {
    public WidgetAct(String title, boolean isCheck) {
        this.title = title;
        this.isCheck = isCheck;
    }

    /**
     * These are public fields with defaults, so the no-arg constructor gives an empty title and
     * false.
     */
    public String title = "";
    public boolean isCheck = false;

    public WidgetAct() {
    }

    protected WidgetAct(Parcel in) {
        title = in.readString();
        isCheck = in.readByte() != 0;
    }

    public static final Creator<WidgetAct> CREATOR = new Creator<WidgetAct>() {
        @Override
        public WidgetAct createFromParcel(Parcel in) {
            return new WidgetAct(in);
        }

        @Override
        public WidgetAct[] newArray(int size) {
            return new WidgetAct[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeByte((byte) (this.isCheck ? 1 : 0));
    }
}
