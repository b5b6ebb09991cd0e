/*
 * Runs LocationSettings against the test weather server with the name "london" and waits for the
 * search to fill the list. It checks the rows, then taps the second one. The id and name handed
 * back to the caller must be that row's, which is what SettingsActivity.onActivityResult stores.
 */
package uk.co.melnonia.ledwithweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.OpenWeatherMapServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingsTest {

    @Test
    public void listsTheCitiesFoundForTheNameAndATapHandsBackItsIdAndName() throws Exception {
        OpenWeatherMapServer server = Device.startWeather();
        LocationSettings activity = Robolectric.buildActivity(LocationSettings.class,
                new Intent().putExtra("city", "london")).setup().get();
        // Waits for the background search and for its rows to reach the list; the server is
        // stopped only after that.
        Device.finishTasks();
        server.stop();
        assertEquals(2, activity.getListAdapter().getCount());
        // The first row must hold exactly the four keys FindCity fills, with the temperature
        // already formatted in the default unit.
        assertEquals(Map.of("txtCityName", "London, GB", "txtLatLong", "51.5085, -0.1257",
                "txtWeather", "light rain, 8.0\u00b0C", "txtCityID", "2643743"), activity.getListAdapter().getItem(0));
        assertEquals("London, CA", ((Map<?, ?>) activity.getListAdapter().getItem(1)).get("txtCityName"));

        ListView list = activity.getListView();
        // Position 1 is the second city, so the result must carry London, CA's id and name, not
        // the first row's.
        list.performItemClick(activity.getListAdapter().getView(1, null, list), 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("6058560", shadow.getResultIntent().getStringExtra("cityid"));
        assertEquals("London, CA", shadow.getResultIntent().getStringExtra("cityname"));
    }
}
