// Stand-in for the dm77 barcode scanner's me.dm7.barcodescanner.zbar.ZBarScannerView (which needs
// a camera and the native ZBar library). There is no camera on this host: the view is an empty
// FrameLayout, starting the camera shows nothing and no code is ever decoded. It holds the
// ResultHandler it was given, so a result handed to that handler reaches the app as a scan would.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler mResultHandler;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    /** No camera is available: nothing is shown and no frame is scanned. */
    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void stopCameraPreview() {
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    /** The frame drawn over the preview; subclasses give their own. */
    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }
}
