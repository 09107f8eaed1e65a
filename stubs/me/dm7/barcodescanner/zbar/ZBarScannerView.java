// Stand-in for the ZBar camera scanner view (me.dm7.barcodescanner.zbar), a camera device library
// that is not rebuilt. A plain View with the called members; it scans nothing by itself, so a
// Result reaches the app only through its ResultHandler.handleResult.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.view.View;

public class ZBarScannerView extends View {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
    }

    public void startCamera() {
    }

    public void startCamera(int cameraId) {
    }

    public void stopCamera() {
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
    }

    public void setFlash(boolean flag) {
    }

    public void setAutoFocus(boolean state) {
    }
}
