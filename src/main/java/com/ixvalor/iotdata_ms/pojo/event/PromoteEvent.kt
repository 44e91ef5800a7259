/*
 * Holds a discount defaulting to 0.0, two required flags, and a mutable PromotionDetails list.
 */
package com.ixvalor.iotdata_ms.pojo.event

import com.ixvalor.iotdata_ms.pojo.PromotionDetails

data class PromoteEvent(var discounts :Double =0.0,
                        var isCloseVip :Boolean,
                        var isCloseCoupon: Boolean,
                        var promotions :MutableList<PromotionDetails>)
