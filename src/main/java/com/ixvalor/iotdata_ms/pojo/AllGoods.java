/*
 * Holds two lists of Good on top of BaseData and can pass through an Android Parcel, but only data
 * is written and read back, so onsale_list comes out null after a parcel round trip.
 */
package com.ixvalor.iotdata_ms.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllGoods extends BaseData implements Parcelable {
    public List<Good> onsale_list;
    public List<Good> data;

    /**
     * Reads the single typed list that writeToParcel wrote, so any field added later must be read
     * here in the same position it is written there.
     */
    protected AllGoods(Parcel in) {
        data = in.createTypedArrayList(Good.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(data);
    }

    public static final Creator<AllGoods> CREATOR = new Creator<AllGoods>() {
        @Override
        public AllGoods createFromParcel(Parcel in) {
            return new AllGoods(in);
        }

        @Override
        public AllGoods[] newArray(int size) {
            return new AllGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Good> getData() {
        return data;
    }

    public void setData(List<Good> data) {
        this.data = data;
    }

    public List<Good> getOnsale_list() {
        return onsale_list;
    }

    public void setOnsale_list(List<Good> onsale_list) {
        this.onsale_list = onsale_list;
    }
}
