package uk.co.melnonia.ledwithweather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings that GetPrefs reads. A city name entered here is looked up in LocationSettings, and
 * the city chosen there is stored for FetchWeather to use when auto location is off.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        findPreference(MainActivity.strLocationTextKey).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Intent intent = new Intent(SettingsActivity.this, LocationSettings.class);
                intent.putExtra("city", String.valueOf(newValue));
                startActivityForResult(intent, 1);
                return true;
            }
        });

        // Weather cached for the old location setting is not shown for the new one
        findPreference(MainActivity.strAutoLocation).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!newValue.equals(MainActivity.blnOldAutoLocationValue)) {
                    PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                            .putLong(MainActivity.strLastFetchDTGKey, 0L).commit();
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(MainActivity.strCityIDKey, data.getStringExtra("cityid"));
            editor.putString(MainActivity.strCityNameKey, data.getStringExtra("cityname"));
            editor.putLong(MainActivity.strLastFetchDTGKey, 0L);
            editor.commit();
        }
    }
}
