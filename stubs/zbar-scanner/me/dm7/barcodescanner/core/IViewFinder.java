// Stand-in for the dm77 barcode scanner's me.dm7.barcodescanner.core.IViewFinder: the frame drawn
// over the camera preview.
package me.dm7.barcodescanner.core;

import android.graphics.Rect;

public interface IViewFinder {
    void setLaserEnabled(boolean enabled);

    Rect getFramingRect();
}
