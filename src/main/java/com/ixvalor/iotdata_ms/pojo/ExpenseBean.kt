/*
 * Holds a spending summary read from JSON through Gson, where each property name, or its
 * SerializedName, is the JSON key it is filled from. The summary carries totals and averages, a
 * list of order comments with nested per-item comments, and a list of orders with their line
 * items. Money amounts are kept as strings and counts as numbers.
 */
package com.ixvalor.iotdata_ms.pojo

import com.google.gson.annotations.SerializedName

data class ExpenseBean(
    var avg_amount: String,
    var avg_count: Float,
    var comments: List<Comment>,
    var consume_amount: String,
    var consume_count: Int,
    var max_amount: String,
    var orders: List<Order>
) {
    /**
     * One comment on an order, tied to it by order_id, with a star rating and nested per-item
     * comments; DeletedAt is typed Any, so it takes whatever JSON value arrives.
     */
    data class Comment(
        var CreatedAt: String,
        var DeletedAt: Any,
        var ID: Int,
        var UpdatedAt: String,
        var comments: List<Comment1>,
        var content: String,
        var member_id: Int,
        var order_id: Int,
        var star_level: Int,
        var store_name: String
    ) {
        /**
         * A per-item comment whose createdAt property is still filled from the JSON key CreatedAt
         * through the annotation.
         */
        data class Comment1(
            @SerializedName("CreatedAt") var createdAt: String,
            var DeletedAt: Any,
            var ID: Int,
            var UpdatedAt: String,
            var content: String,
            var item_name: String,
            var item_no: String,
            var order_comment_id: Int,
            var star_level: Int
        )
    }

    /**
     * One sale, holding amounts as strings, flags for membership and whether it was commented, and
     * its purchased items in order_items.
     */
    data class Order(
        var actual_payment_amount: String,
        var amount_payable: String,
        var ba_code: String,
        var ba_name: String,
        var customerName: String,
        var cut_price: String,
        var discount: String,
        var id: Int,
        var isMember: Boolean,
        var is_commented: Boolean,
        var member_id: Int,
        var member_name: String,
        var order_items: List<OrderItem>,
        var order_no: String,
        var payment_type: Int,
        var remark: String,
        var sold_at: String,
        var source: Int,
        var store_name: String,
        var transaction_type: Int,
        var type: Int
    ) {
        /**
         * One purchased line, with a quantity in item_count and a unit price in original_price as
         * a Float.
         */
        data class OrderItem(
            var item_count: Int,
            var item_name: String,
            var item_no: String,
            var original_price: Float
        )
    }
}
