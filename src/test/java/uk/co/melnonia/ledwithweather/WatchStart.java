/*
 * Runs the watch face's start under Robolectric, prints each text it draws and saves the face as
 * target/watch.png. The face's engine is created first. The ConfigListenerService attached as node
 * "watch" then stores what the phone side's DataLayer sends, and the main looper is run for 2000
 * ms so that this first send has happened before the face is drawn at 320 by 320.
 */
package uk.co.melnonia.ledwithweather;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.OpenWeatherMapServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The watch face's start, under Robolectric as its host: `mvn -B -ntp test -Dtest=WatchStart`. The
 * phone side's DataLayer, with the OpenWeatherMap stand-in, a location and the battery (both devices'
 * level here), sends to the watch node.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

    @Test
    public void start() throws Exception {
        OpenWeatherMapServer server = Device.startWeather();
        Device.locate(51.5, -0.12);
        Device.battery(35);
        ledwithweather.Engine face = (ledwithweather.Engine) Robolectric.setupService(ledwithweather.class).onCreateEngine();
        // No wallpaper host attaches this engine, so onCreate is called by hand with the engine's
        // own surface holder.
        face.onCreate(face.getSurfaceHolder());

        Wearable.attachNode("watch", Robolectric.setupService(ConfigListenerService.class));
        new DataLayer(RuntimeEnvironment.getApplication(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Device.idleUntilTheWatchHasSaved();

        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // Only this drawText overload is printed; text drawn through any other overload still
        // reaches the bitmap but is not listed.
        face.onDraw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                System.out.println("drawn: " + text);
                super.drawText(text, x, y, paint);
            }
        }, new Rect(0, 0, 320, 320));
        try (FileOutputStream out = new FileOutputStream("target/watch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("face: target/watch.png");
        server.stop();
    }
}
