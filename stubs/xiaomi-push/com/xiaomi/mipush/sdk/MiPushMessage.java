// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushMessage: a received push message.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * No setters: topic and alias stay null, extra stays empty.
 */
public class MiPushMessage {
    private String topic;
    private String alias;
    private final Map<String, String> extra = new HashMap<>();

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", alias=" + alias + ", extra=" + extra + "}";
    }
}
