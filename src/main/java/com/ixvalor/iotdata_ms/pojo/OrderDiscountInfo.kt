/*
 * The flags default to false and member_id to -1, so only goods must be passed.
 */
package com.ixvalor.iotdata_ms.pojo

data class OrderDiscountInfo(var member_id:Int = -1,
                             var isAddVip:Boolean = false,
                             var isAddCoupon:Boolean = false,
                             var isAddPromote:Boolean = false,var goods:MutableList<GoodsForPromote>)
{
    /**
     * Each entry of the goods list, with all three fields required.
     */
    data class GoodsForPromote(var good_id:Int ,var price:Double,var bar_code:String)
}
