// Stand-in for the resource class com.vivo.push.R of the vivo Push AAR. The app uses
// com.vivo.push.R.id.icon as an ordinary view id, so it is Android's own @android:id/icon, which
// layouts can carry.
package com.vivo.push;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int icon = android.R.id.icon;

        private id() {
        }
    }
}
