/*
 * Reads the app's default shared preferences once, in the constructor, into public fields that
 * other code reads directly. The values are a snapshot, so a change saved later is not seen until
 * a new instance is built. Each key has its own default, which is used when nothing was stored
 * under that key.
 */
package uk.co.melnonia.ledwithweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//Grabs the preferences and stores them all in a class so you can easily see them

public class GetPrefs {

    public Boolean blnAutoLocation,blnDisplaySeconds;
    public String strLocationText,strCityID,strCityName,strParseError,
                    strDateMode, strTimeMode, strWindSpeedMode, strBatteryColour, strDateColour, strTimeColour,
            strForecastIcon,strScreenColour, strTemperatureMode, strWindDirMode, strPressureMode,
            strWeather2Colour, strWeather1Colour,strWeather2Entry, strWeather1Entry, strBackgroundColour;
    public String TAG = "GetPrefs";

    public GetPrefs(Context AppContext) {

        SharedPreferences ControlPrefs = PreferenceManager.getDefaultSharedPreferences(AppContext);

        //Grab all the preferences
        strDateMode = ControlPrefs.getString("date_mode", "d MMM yy");
        // These defaults are mode keywords that the FormatWeather methods test for. "24" works
        // because FormatTime treats anything other than "12" as 24-hour.
        strTimeMode = ControlPrefs.getString("time_mode", "24");
        strWindSpeedMode =ControlPrefs.getString("windspeed", "mph");
        strPressureMode = ControlPrefs.getString("pressure", "mb");

        // These defaults match WeatherFormat names that FormatWeatherColour recognises.
        strWeather1Entry = ControlPrefs.getString("weather1", "temperature");
        strWeather2Entry = ControlPrefs.getString("weather2", "lastupdated");

        strTemperatureMode= ControlPrefs.getString("temperature", "c");
        strWindDirMode =ControlPrefs.getString("winddir", "degrees");
        strForecastIcon = ControlPrefs.getString("forecastvalue", "00");

        strScreenColour =ControlPrefs.getString("screencolourkey", "lightblue");
        // "auto" makes FormatWeatherColour choose the colour from the value instead of using a
        // fixed one.
        strBatteryColour =ControlPrefs.getString("batterycolourkey", "auto");
        strDateColour =ControlPrefs.getString("datecolourkey","lightgreen");
        strTimeColour =ControlPrefs.getString("timecolourkey", "lightblue");
        strWeather1Colour =ControlPrefs.getString("weather1colourkey", "auto");
        strWeather2Colour =ControlPrefs.getString("weather2colourkey", "auto");

        blnDisplaySeconds = ControlPrefs.getBoolean("displaysecondskey",true);
        strBackgroundColour = ControlPrefs.getString("backgroundcolourkey","darkblue");

        blnAutoLocation = ControlPrefs.getBoolean("AutoLocationKey",true);
        // Location and city fields default to empty strings when nothing has been stored.
        strLocationText = ControlPrefs.getString("LocationTextKey","");
        strCityID = ControlPrefs.getString("cityidkey", "");
        strCityName = ControlPrefs.getString("citynamekey", "");
        strParseError = ControlPrefs.getString("parseerrorkey","");

    }
}
