/*
 * Takes settings and weather values sent over the Wearable message API and passes them to the
 * watch face. When a message arrives on the expected path, it decodes a DataMap and copies every
 * value into static fields of ledwithweather. It then saves the formatting and colour settings to
 * the default SharedPreferences and broadcasts an intent. Those static fields are the shared
 * state, and the broadcast is sent last so that anything reacting to it reads the new values.
 */
package uk.co.melnonia.ledwithweather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ConfigListenerService extends WearableListenerService {

    /**
     * Only messages with exactly this path are handled; a message on any other path is ignored.
     */
    public static final String WeatherWatch_PATH = "/ledweatherwatch";
    private static final String TAG = "ListenerService";

    @Override
    public void onCreate() {
        Log.d(TAG, "Creating listener service");
        super.onCreate();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if(messageEvent.getPath().equals(WeatherWatch_PATH)) {
            // The payload has to be a serialised DataMap. Each getter falls back to its default
            // when a key is missing, so a sender can leave keys out; for example, a message
            // without "time_mode" leaves the time mode at "24".
            final byte[] rawData = messageEvent.getData();
            DataMap dataMap = DataMap.fromByteArray(rawData);
            ledwithweather.strWeather1 =  dataMap.getString("weather1value", "");
            ledwithweather.strWeather2 = dataMap.getString("weather2value", "");
            ledwithweather.strDisplayWeather1 =  dataMap.getString("weather1", "temperature");
            ledwithweather.strDisplayWeather2 =  dataMap.getString("weather2", "lastupdated");
            ledwithweather.strDateMode =  dataMap.getString("date_mode", "d MMM yy");
            ledwithweather.strTimeMode =  dataMap.getString("time_mode", "24");
            ledwithweather.strWindDirMode =  dataMap.getString("winddir", "degrees");
            ledwithweather.strForecastIcon =  dataMap.getString("forecastkey", "");
            ledwithweather.strDateColour = dataMap.getString("datecolourkey", Colours.strLightBlue);
            ledwithweather.strBatteryColour = dataMap.getString("batterycolourkey", Colours.strAuto);
            ledwithweather.strTimeColour = dataMap.getString("timecolourkey", Colours.strLightBlue);
            ledwithweather.strWeather1Colour = dataMap.getString("weather1colourkey", Colours.strAuto);
            ledwithweather.strWeather2Colour = dataMap.getString("weather2colourkey", Colours.strAuto);
            ledwithweather.strScreenColour = dataMap.getString("screencolourkey", Colours.strLightBlue);
            ledwithweather.blnDisplaySeconds = dataMap.getBoolean("displaysecondskey", true);
            ledwithweather.intPhoneBatteryLevel = dataMap.getInt("phone_battery_level", 0);
            ledwithweather.strBackgroundColour = dataMap.getString("backgroundcolourkey", Colours.strDarkBlue);
            ledwithweather.strParseError = dataMap.getString("parseerrorkey", "");
            // Only the date, time and wind direction modes, the colour keys and the parse error
            // are saved, under the same keys as in the message. The weather values, the weather
            // selections, the forecast icon, the seconds flag and the phone battery level exist
            // only in the static fields.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("date_mode",ledwithweather.strDateMode);
            editor.putString("time_mode",ledwithweather.strTimeMode);
            editor.putString("winddir",ledwithweather.strWindDirMode);
            editor.putString("datecolourkey",ledwithweather.strDateColour);
            editor.putString("batterycolourkey",ledwithweather.strBatteryColour);
            editor.putString("timecolourkey",ledwithweather.strTimeColour);
            editor.putString("weather1colourkey",ledwithweather.strWeather1Colour);
            editor.putString("weather2colourkey",ledwithweather.strWeather2Colour);
            editor.putString("screencolourkey",ledwithweather.strScreenColour);
            editor.putString("backgroundcolourkey",ledwithweather.strBackgroundColour);
            editor.putString("parseerrorkey",ledwithweather.strParseError);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the listener does not wait on storage.
            editor.apply();

            // The intent carries no extras; a receiver has to read the static fields that were
            // just assigned above.
            Intent i = new Intent();
            i.setAction(ledwithweather.MsgRxIntent);
            this.sendBroadcast(i);

        }
    }
}
