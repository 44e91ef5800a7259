/*
 * A product row that can pass between Android components as a Parcelable and can also be
 * Java-serialized. writeToParcel and CREATOR.createFromParcel must list the fields in the same
 * order and with the same types. isSelected travels as an int, 1 for true and 0 for false.
 */
package com.ixvalor.iotdata_ms.pojo

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 商城商品
 * @property item_id Int 商品 id
 * @property price String 售价
 * @property detail_url String 商品详情页
 * @property isSelected Boolean 列表中是否选中
 */
data class Good(
    var item_id: Int = 0,
    var title: String = "",
    var image: String = "",
    var price: String = "",
    var detail_url: String = "",
    var isSelected: Boolean = false
) : Parcelable, Serializable {

    companion object CREATOR : Parcelable.Creator<Good> {
        /**
         * Null strings read from the parcel become empty strings, matching the non-null defaults.
         */
        override fun createFromParcel(source: Parcel): Good {
            // Same order as writeToParcel.
            return Good(
                source.readInt(),
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString() ?: "",
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Good?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(item_id)
        dest.writeString(title)
        dest.writeString(image)
        dest.writeString(price)
        dest.writeString(detail_url)
        // createFromParcel reads any non-zero int back as true, so this 1/0 pair round-trips.
        dest.writeInt(if (isSelected) 1 else 0)
    }
}
