/*
 * Maps a gravity to an enter or exit animation resource: exactly BOTTOM gives push animations,
 * exactly CENTER gives fades, and any other value, including combined flags, gives -1.
 */
package com.ixvalor.iotdata_ms.ui.widget.alertview;

import android.view.Gravity;

import com.ixvalor.iotdata_ms.R;

public class AlertAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.push_bottom_in : R.anim.push_bottom_out;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }
        return INVALID;
    }
}
