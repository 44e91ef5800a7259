// Stand-in for the Tencent IM SDK's com.tencent.imsdk.utils.IMFunc (only its brand checks, which
// read the device maker from android.os.Build.MANUFACTURER).
package com.tencent.imsdk.utils;

import android.os.Build;

public final class IMFunc {
    private IMFunc() {
    }

    public static boolean isBrandHuawei() {
        return manufacturerIs("huawei");
    }

    public static boolean isBrandXiaoMi() {
        return manufacturerIs("xiaomi");
    }

    public static boolean isBrandVivo() {
        return manufacturerIs("vivo");
    }

    public static boolean isBrandOppo() {
        return manufacturerIs("oppo");
    }

    private static boolean manufacturerIs(String brand) {
        return Build.MANUFACTURER != null && brand.equalsIgnoreCase(Build.MANUFACTURER.trim());
    }
}
