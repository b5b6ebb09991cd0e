/*
 * Checks that changes made in SettingsActivity show up on the main screen. Each test starts from a
 * MainActivity set up against the weather server at the device's location, opens the settings
 * through its menu and builds SettingsActivity from the intent that the menu started for a result.
 * mainRowAfterResume then closes the settings and pauses and resumes the main screen, whose rows
 * are read again.
 */
package uk.co.melnonia.ledwithweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.OpenWeatherMapServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    OpenWeatherMapServer server;
    ActivityController<MainActivity> main;
    SettingsActivity settings;

    /** The main screen lists the weather at the device's location, then its menu opens the settings. */
    @Before
    public void openSettingsFromTheMainScreen() throws Exception {
        server = Device.startWeather();
        Device.locate(51.5, -0.12);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Row 6 holds the location, so this fixes the starting point that the city test later sees
        // change to Paris.
        assertEquals("Location=London", Device.rows(main.get()).get(6));
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        // Robolectric doesn't start the next activity itself; the started intent is taken and
        // SettingsActivity is built from it by hand.
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Back on the main screen once the settings close. */
    String mainRowAfterResume(int row) throws Exception {
        settings.finish();
        main.pause().resume();
        return Device.rows(main.get()).get(row);
    }

    @Test
    public void choosingFahrenheitShowsItOnTheMainScreen() throws Exception {
        ((ListPreference) settings.findPreference("temperature")).setValue("f");
        // London's 8.0 °C, as WatchTest receives it, is 8.0 × 9 / 5 + 32 = 46.4 °F, which row 1
        // shows as 46.
        assertEquals("Temperature=46\u00b0F", mainRowAfterResume(1));
    }

    @Test
    public void aCityEnteredIsLookedUpAndTheOneChosenIsShownWithAutoLocationOff() throws Exception {
        ((CheckBoxPreference) settings.findPreference("AutoLocationKey")).performClick(settings.getPreferenceScreen());
        EditTextPreference city = (EditTextPreference) settings.findPreference("LocationTextKey");
        city.performClick(settings.getPreferenceScreen());
        city.getEditText().setText("Paris");
        ((AlertDialog) city.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click posted to the main looper before the started activity is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(LocationSettings.class.getName(), search.getComponent().getClassName());
        assertEquals("Paris", search.getStringExtra("city"));

        shadowOf(settings).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("cityid", "2988507").putExtra("cityname", "Paris, FR"));
        assertEquals("2988507", Device.prefs().getString("cityidkey", ""));
        assertEquals("Paris, FR", Device.prefs().getString("citynamekey", ""));
        assertEquals("Location=Paris", mainRowAfterResume(6));
    }
}
