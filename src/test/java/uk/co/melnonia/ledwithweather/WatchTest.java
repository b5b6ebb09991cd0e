/*
 * Tests both ends of the messages between phone and watch, with the Wearable link held in one
 * process. It covers the phone's DataLayer sending weather, colours and battery two seconds after
 * connecting, the main screen's client disconnecting on destroy, and ListenerFromWear answering
 * only its own path. It also covers ConfigListenerService storing display settings, and the face
 * asking for weather and drawing it. Recorder plays the other device wherever a test must see what
 * was sent. tearDown detaches every node because attached nodes live in a static map.
 */
package uk.co.melnonia.ledwithweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.OpenWeatherMapServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    OpenWeatherMapServer server;
    Application app = RuntimeEnvironment.getApplication();

    /** The other device's part: it keeps the messages its node receives. */
    static class Recorder extends WearableListenerService {
        /**
         * A concurrent list, so the test can poll it while messages are added from whichever
         * thread sends them, as MessageApi delivers on the sender's thread.
         */
        final List<MessageEvent> events = new CopyOnWriteArrayList<>();

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            events.add(messageEvent);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Fixed to UTC so that the clock text the face test expects as "22:13" doesn't change with
        // the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = Device.startWeather();
        Device.locate(51.5, -0.12);
        // strWeather1 is static; clearing it lets the null check at 1999 ms see only what that
        // test itself sends.
        ledwithweather.strWeather1 = null;
        Device.battery(90);
    }

    @After
    public void tearDown() {
        Wearable.detachNodes();
        server.stop();
    }

    @Test
    public void twoSecondsAfterConnectingThePhoneSendsTheChosenWeatherColoursAndBatteryToTheWatch() throws Exception {
        // With automatic location off the stored city id is used; weather2 is wind speed in kph,
        // which reaches the watch as "22KPH".
        Device.prefs().edit().putBoolean("AutoLocationKey", false).putString("cityidkey", "2147714")
                .putString("weather2", "windspeed").putString("windspeed", "kph").commit();
        Wearable.attachNode("watch", Robolectric.setupService(ConfigListenerService.class));
        new DataLayer(app, true);
        // One millisecond short of two seconds nothing has reached the watch; the last millisecond
        // releases the send, pinning the delay at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(null, ledwithweather.strWeather1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Device.idleUntilTheWatchHasSaved();
        assertEquals("26.0\u00b0C", ledwithweather.strWeather1);
        assertEquals("22KPH", ledwithweather.strWeather2);
        assertEquals("red", ledwithweather.strWeather1Colour);
        assertEquals("yellow", ledwithweather.strWeather2Colour);
        assertEquals(90, ledwithweather.intPhoneBatteryLevel);
    }

    @Test
    public void closingTheMainScreenDisconnectsItsWearableClient() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.myDataLayer.mGoogleApiClient.isConnected());
        // Destroying the activity must disconnect the client; isConnected reads the flag that
        // connect and disconnect set.
        screen.destroy();
        assertFalse(MainActivity.myDataLayer.mGoogleApiClient.isConnected());
        Device.finishTasks();
    }

    @Test
    public void thePhoneAnswersARequestOnItsPathWithFreshWeatherAndIgnoresOtherPaths() throws Exception {
        Recorder watch = new Recorder();
        Wearable.attachNode("watch", watch);
        ListenerFromWear listener = Robolectric.setupService(ListenerFromWear.class);
        // A message on any path but WeatherWatch_PATH must go unanswered, which the count of
        // exactly one checks.
        listener.onMessageReceived(new MessageEvent("/other", new byte[0]));
        listener.onMessageReceived(new MessageEvent(ListenerFromWear.WeatherWatch_PATH, new byte[0]));
        Device.idleUntil(() -> !watch.events.isEmpty());
        // Gives a late answer to the "/other" message time to arrive before the messages are
        // counted.
        Thread.sleep(300);
        assertEquals(1, watch.events.size());
        DataMap sent = DataMap.fromByteArray(watch.events.get(0).getData());
        assertEquals("8.0\u00b0C", sent.getString("weather1value", ""));
        assertEquals(90, sent.getInt("phone_battery_level", 0));
    }

    @Test
    public void theWatchSavesTheDisplaySettingsAndAnnouncesTheMessage() {
        DataMap config = new DataMap();
        config.putString("time_mode", "12");
        config.putString("backgroundcolourkey", "darkred");
        Robolectric.setupService(ConfigListenerService.class).onMessageReceived(new MessageEvent("/other", config.toByteArray()));
        assertFalse(Device.prefs().contains("time_mode"));
        Robolectric.setupService(ConfigListenerService.class)
                .onMessageReceived(new MessageEvent(ConfigListenerService.WeatherWatch_PATH, config.toByteArray()));
        assertEquals("12", Device.prefs().getString("time_mode", ""));
        assertEquals("darkred", Device.prefs().getString("backgroundcolourkey", ""));
        // date_mode was not in the message yet is stored as "d MMM yy", so keys the phone leaves
        // out get a default.
        assertEquals("d MMM yy", Device.prefs().getString("date_mode", ""));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ledwithweather.MsgRxIntent, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theFaceAsksThePhoneForWeatherAndDrawsWhatArrives() throws Exception {
        Recorder phone = new Recorder();
        Wearable.attachNode("phone", phone);
        ledwithweather.Engine face = (ledwithweather.Engine) Robolectric.setupService(ledwithweather.class).onCreateEngine();
        face.onCreate(face.getSurfaceHolder());
        // Becoming visible makes the face send its request to the phone node.
        face.onVisibilityChanged(true);
        Device.idleUntil(() -> !phone.events.isEmpty());
        assertEquals(ListenerFromWear.WeatherWatch_PATH, phone.events.get(0).getPath());

        // The fields the phone's answer would fill are set directly, so the drawing doesn't hang
        // on a reply.
        ledwithweather.strWeather1 = "8.0\u00b0C";
        ledwithweather.strWeather2 = "1700000000";
        ledwithweather.intPhoneBatteryLevel = 75;
        List<String> drawn = draw(face);
        // Texts come in drawing order: the clock with seconds, the date, weather1, weather2 as a
        // time, the phone's 75% and then 90%, matching Device.battery(90) in setUp.
        assertTrue(drawn.get(0), drawn.get(0).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(List.of(new SimpleDateFormat("d MMM yy").format(new Date()), "8.0\u00b0C", "22:13", "75%", "90%"),
                drawn.subList(1, 6));

        ledwithweather.strParseError = "nonetwork";
        assertEquals("No network", draw(face).get(2));
    }

    /**
     * Draws one frame onto a fresh 320 by 320 canvas and returns every text in the order drawn,
     * read from the canvas's Robolectric shadow.
     */
    List<String> draw(ledwithweather.Engine face) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        face.onDraw(canvas, new Rect(0, 0, 320, 320));
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
