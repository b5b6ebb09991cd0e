/*
 * Starts MainActivity against the test weather server, with a location or a stored city, and
 * checks the listed rows, each one "name=value" as Device.rows joins them. Every test runs with
 * UTC as the default zone and a fresh server that is stopped afterwards. Some tests stop it early
 * to reach the network-failure and cache paths. The last two cover the licence dialog and the
 * options menu.
 */
package uk.co.melnonia.ledwithweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.OpenWeatherMapServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    OpenWeatherMapServer server;

    @Before
    public void setUp() throws Exception {
        // UTC keeps the sunrise and sunset rows at 07:58 and 15:53 on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = Device.startWeather();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheWeatherAtTheDevicesLocationInDefaultUnitsWithShadedHeaders() throws Exception {
        Device.locate(51.5, -0.12);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        List<String> rows = Device.rows(activity);
        assertEquals(List.of("Current Observations=", "Temperature=8.0\u00b0C", "Humidity=82%",
                "Wind Direction=240\u00b0", "Wind Speed=10MPH", "Pressure=1012MB", "Location=London",
                "Sunrise=07:58", "Sunset=15:53", "Weather Forecast=", "Forecast=moderate rain",
                "Min Temperature=5.0\u00b0C", "Max Temperature=10.5\u00b0C"), rows.subList(0, 13));
        // Last Updated depends on when the fetch ran, so only its label is checked.
        assertTrue(rows.get(13).startsWith("Last Updated="));
        assertEquals(List.of("Location=", "Auto Location=true", "City ID=", "City Name="), rows.subList(14, 18));
        for (int i = 0; i < rows.size(); i++) {
            int shade = ((ColorDrawable) activity.getListAdapter().getView(i, null, activity.getListView()).getBackground()).getColor();
            // The header rows at 0, 9 and 14 must be dark grey, and every other row's background
            // colour 0.
            assertEquals(rows.get(i), i == 0 || i == 9 || i == 14 ? Color.DKGRAY : 0, shade);
        }
    }

    @Test
    public void withAutoLocationOffListsTheChosenCity() throws Exception {
        Device.prefs().edit().putBoolean("AutoLocationKey", false).putString("cityidkey", "2988507")
                .putString("citynamekey", "Paris, FR").commit();
        List<String> rows = Device.rows(Robolectric.setupActivity(MainActivity.class));
        // With auto location off the stored city id picks the weather. The Location row shows the
        // answer's name, "Paris", not the stored "Paris, FR".
        assertEquals("Location=Paris", rows.get(6));
        assertEquals("Temperature=10.0\u00b0C", rows.get(1));
        assertEquals(List.of("Auto Location=false", "City ID=2988507", "City Name=Paris, FR"), rows.subList(15, 18));
    }

    @Test
    public void withNoKnownLocationShowsOneNoLocationRow() throws Exception {
        // Nothing calls Device.locate, so no location is known and only the error row appears.
        assertEquals(List.of("Error=No location"), Device.rows(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void withTheServerUnreachableAndNothingCachedShowsOneNoNetworkRow() throws Exception {
        // Stopped before the start, with nothing cached, so the fetch has no answer.
        server.stop();
        Device.locate(51.5, -0.12);
        assertEquals(List.of("Error=No network"), Device.rows(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void anUnknownCityIdsErrorStatusShowsOneNoNetworkRow() throws Exception {
        // Id "1" gets an error status, so Download gives null. That shows as No network, not as no
        // location.
        Device.prefs().edit().putBoolean("AutoLocationKey", false).putString("cityidkey", "1").commit();
        assertEquals(List.of("Error=No network"), Device.rows(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void aSecondStartWithinTheHourShowsTheCachedWeather() throws Exception {
        Device.locate(51.5, -0.12);
        List<String> first = Device.rows(Robolectric.setupActivity(MainActivity.class));
        // With the server stopped, the second start can only show what the first cached. The rows,
        // Last Updated included, must be identical.
        server.stop();
        assertEquals(first, Device.rows(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void theLicenceRefusalShowsTheUnlicensedDialogWhileTheListLoadsAndExitFinishes() throws Exception {
        Device.locate(51.5, -0.12);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idling lets the licence check answer and its dialog appear while the list still loads.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Buy", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Re-Check", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // The dialog must not block the list: all 18 rows still arrive.
        assertEquals(18, Device.rows(activity).size());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuOpensSettingsForAResultAndShowsTheUsagePolicy() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Settings must be started for a result, not with a plain start.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_eula);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_usage_policy_message), shadowOf(dialog).getMessage());
    }
}
