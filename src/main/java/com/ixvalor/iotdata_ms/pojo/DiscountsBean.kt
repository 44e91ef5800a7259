/*
 * Holds an optional discount id and text and carries them through an Android Parcel, with
 * createFromParcel reading fields in exactly the order writeToParcel writes them.
 */
package com.ixvalor.iotdata_ms.pojo

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class DiscountsBean(var id: Int? = 0, var discount: String? = "") : Parcelable {
  companion object CREATOR : Creator<DiscountsBean> {
    override fun createFromParcel(source: Parcel): DiscountsBean {
      // The first int is the presence flag; zero means no id follows, so null is restored instead
      // of reading another int.
      val id = if (source.readInt() != 0) source.readInt() else null
      return DiscountsBean(id, source.readString())
    }

    override fun newArray(size: Int): Array<DiscountsBean?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // A presence flag precedes the nullable id
    id?.let {
      dest.writeInt(1)
      dest.writeInt(it)
    } ?: dest.writeInt(0)
    dest.writeString(discount)
  }
}
