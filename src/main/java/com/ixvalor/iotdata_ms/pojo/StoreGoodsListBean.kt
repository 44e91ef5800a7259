/*
 * Holds one store product with its categories, unit, flags, per-SKU stock rows and spec groups,
 * and can copy itself deeply. Every class here implements Serializable, so deepClone can write the
 * whole tree to a byte array with Java object streams and read back a separate copy.
 */
package com.ixvalor.iotdata_ms.pojo

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Java serialization reaches every property, so any new property's type must also be Serializable,
 * or writeObject throws NotSerializableException.
 */
data class StoreGoodsListBean(
    var goodsName: String? = "",
    var goodsBarCode: String? = "",
    var maxCategoryId: Int? = 0,
    var midCategoryId: Int? = 0,
    var minCategoryId: Int? = 0,
    var unitId: Int? = 0,
    var hasSpec: Boolean? = false,
    var isGift: Boolean? = false,
    var isOnline: Boolean? = false,
    var isDistribution: Boolean? = false,
    var weight: Double? = 0.00,
    var thirdNumber: String? = "",
    var unit: String? = "",
    var category: String? = "",
    var maxCategoryName: String? = "",
    var midCategoryName: String? = "",
    var minCategoryName: String? = "",
    var goodsImageUrl: String? = "",
    var goodsStock: List<GoodsStock>? = listOf(),
    var goodsIds: String? = "",
    var specInfos: List<SpecInfo>? = listOf()
):Serializable {

    // Copies the whole object graph by serializing and deserializing it
    fun deepClone(): Any {
        val byteArrayOutputStream = ByteArrayOutputStream().also {
            ObjectOutputStream(it).apply {
                writeObject(this@StoreGoodsListBean)
            }
        }
        // The copy is read back from the bytes that were just written, so it shares no mutable
        // objects with the source.
        val ois = ByteArrayInputStream(byteArrayOutputStream.toByteArray()).run {
            ObjectInputStream(this)
        }
        // readObject returns Any, so callers must cast the result to StoreGoodsListBean.
        return ois.readObject()
    }

    /**
     * isOpenMember is declared in the body, so equals, hashCode and copy ignore it, but
     * serialization still carries it into a deepClone copy.
     */
    data class GoodsStock(
        var goodsId: Int? = 0,
        var goodsBarCode: String? = "",
        var goodsName: String? = "",
        var goodsImg: String? = "",
        var sku: String? = "",
        var retailPrice: Double = 0.00,
        var originalPrice: Double = 0.00,
        var saleStatus: Boolean? = false,
        var stockNum: Int? = 0,
        var specNm: String? = "",
        var selectedNum: Int = 0
    ):Serializable {
        /** Whether the cashier screen shows this row's member details expanded; not from the server. */
        var isOpenMember: Boolean = false
    }

    data class SpecInfo(
        var specId: Int? = 0,
        var specName: String? = "",
        var specValueInfo: List<SpecValueInfo>? = listOf()
    ):Serializable {
        /**
         * isSelected is non-nullable, unlike the other fields, so it always holds a plain true or
         * false.
         */
        data class SpecValueInfo(
            var isSelected:Boolean = false,
            var specValueId: Int? = 0,
            var specValueName: String? = "",
            var goodsIdList: List<Int>? = listOf()
        ):Serializable
    }
}
