/*
 * Runs the phone app's start under Robolectric and prints what it gives instead of asserting
 * anything: the main screen's rows, the latest alert dialog's title, the fields the watch side
 * stored from the phone's first send, and a PNG of the screen. The watch is the
 * ConfigListenerService attached as node "watch", which Wearable.MessageApi hands each message
 * within the same process.
 */
package uk.co.melnonia.ledwithweather;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.OpenWeatherMapServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The phone app's start, under Robolectric as its host: `mvn -B -ntp test -Dtest=PhoneStart`. It plays
 * the network (the OpenWeatherMap stand-in) and the device (a location, the battery, a watch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        OpenWeatherMapServer server = Device.startWeather();
        Device.locate(51.5, -0.12);
        Device.battery(80);
        // Attached before the phone sends, because NodeApi lists only attached nodes and a message
        // to any other id is dropped.
        Wearable.attachNode("watch", Robolectric.setupService(ConfigListenerService.class));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (String row : Device.rows(activity)) {
            System.out.println("row: " + row);
        }
        System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // The phone's first send falls 2000 ms after its wearable client connects, as WatchTest
        // checks at 1999 and 2000 ms, so the main looper is run that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Device.idleUntilTheWatchHasSaved();
        System.out.println("watch received: weather1=" + ledwithweather.strWeather1 + " (" + ledwithweather.strWeather1Colour
                + "), weather2=" + ledwithweather.strWeather2 + " (" + ledwithweather.strWeather2Colour
                + "), phone battery=" + ledwithweather.intPhoneBatteryLevel + "%, time mode=" + ledwithweather.strTimeMode
                + ", date mode=" + ledwithweather.strDateMode + ", background=" + ledwithweather.strBackgroundColour);

        View screen = activity.getWindow().getDecorView();
        // Real pixels need the NATIVE graphics mode set on the class; a decor view not yet laid
        // out has zero size, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/phone.png");
        server.stop();
    }
}
