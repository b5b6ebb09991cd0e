package uk.co.melnonia.ledwithweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import org.openweathermap.OpenWeatherMapServer;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The device's and the network's part in the tests: the weather stand-in, a location, the battery, waiting. */
class Device {

    static OpenWeatherMapServer startWeather() throws Exception {
        OpenWeatherMapServer server = new OpenWeatherMapServer("stubs/openweathermap/cities.txt");
        server.start();
        return server;
    }

    static void locate(double lat, double lon) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** The battery broadcast, sticky as the system's is. */
    static void battery(int percent) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true).putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until done holds, while background threads work. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the watch has taken a whole message: its last saved value is the background colour. */
    static void idleUntilTheWatchHasSaved() throws InterruptedException {
        idleUntil(() -> prefs().contains("backgroundcolourkey"));
    }

    /** Lets every AsyncTask started so far finish, and the main thread take what they posted. */
    static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        idleUntil(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows, each "name=value", once its fetches have filled it. */
    static List<String> rows(ListActivity activity) throws InterruptedException {
        finishTasks();
        ListAdapter adapter = activity.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            rows.add(row.get("txtName") + "=" + row.get("txtValue"));
        }
        return rows;
    }
}
