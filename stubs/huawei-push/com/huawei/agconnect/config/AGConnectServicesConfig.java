// Stand-in for Huawei AGConnect's com.huawei.agconnect.config.AGConnectServicesConfig. There is no
// agconnect-services.json on this host, so every setting reads as null.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
