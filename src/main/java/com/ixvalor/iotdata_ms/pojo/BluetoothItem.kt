package com.ixvalor.iotdata_ms.pojo

class BluetoothItem(var name: String, var address: String, var isPaired: Boolean = false, var isConnected: Boolean = false) {
    // Items are identified by their device address only
    override fun equals(other: Any?): Boolean {
        // Two items are equal when their addresses match; name and the pairing and connection
        // flags are ignored.
        return other is BluetoothItem && address == other.address
    }

    override fun hashCode(): Int {
        // The hash covers only the address, consistent with equals.
        return address.hashCode()
    }
}
