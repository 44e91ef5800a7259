package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import com.lxj.xpopup.impl.ConfirmPopupView
import java.text.DecimalFormat

/**
 * 会员储值余额弹窗: shows the selected member's stored-value balance, e.g. 70.5 as "¥70.50",
 * with a single 确定 button.
 */
fun MemberSurplusPopup(c: Context, surplus: Double): ConfirmPopupView =
    ConfirmPopupView(c, 0).apply {
        setTitleContent("储值余额", "¥${DecimalFormat("0.00").format(surplus)}", null)
        isHideCancel = true
    }
