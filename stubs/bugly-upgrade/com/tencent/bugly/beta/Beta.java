// Stand-in for Tencent Bugly's upgrade module com.tencent.bugly.beta.Beta. There is no upgrade
// service on this host: checking for an upgrade finds none and shows nothing.
package com.tencent.bugly.beta;

public final class Beta {
    private Beta() {
    }

    public static void checkUpgrade() {
    }
}
