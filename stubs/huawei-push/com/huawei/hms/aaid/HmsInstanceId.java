// Stand-in for Huawei HMS Core's com.huawei.hms.aaid.HmsInstanceId. There are no HMS services on
// this host: asking for a push token fails with ApiException and no token is ever issued.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not available");
    }
}
