// Stand-in for the Wear watch-face base CanvasWatchFaceService (not served here): a plain
// WallpaperService whose Engine keeps the ambient mode and draws through onDraw. The Wear system,
// played here by a run or a test, reports the ambient mode and the device's properties.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {

    /** The device's properties key: true when ambient mode shows fewer bits per colour. */
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public class Engine extends WallpaperService.Engine {
        private boolean mAmbient;

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Draws a frame on the surface, when the surface gives a canvas. */
        public void invalidate() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                onDraw(canvas, holder.getSurfaceFrame());
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
