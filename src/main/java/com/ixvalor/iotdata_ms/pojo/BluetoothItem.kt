package com.ixvalor.iotdata_ms.pojo

class BluetoothItem(var name: String, var address: String, var isPaired: Boolean = false, var isConnected: Boolean = false) {
    // Items are identified by their device address only
    override fun equals(other: Any?): Boolean {
        // Two items are equal when their addresses match; name and the pairing and connection
        // flags are ignored.
        return address == (other as BluetoothItem?)!!.address
    }

    override fun hashCode(): Int {
        // The hash covers all four mutable fields, so it changes whenever any of them is updated.
        var result = name.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + isPaired.hashCode()
        result = 31 * result + isConnected.hashCode()
        return result
    }
}
