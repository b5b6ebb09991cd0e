package uk.co.melnonia.ledwithweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Returns weather, either cached in preferences for an hour or fetched from OpenWeatherMap. The
 * outcome is recorded in the parse error preference.
 */
public class FetchWeather {

    private static String TAG = "FetchWeather";

    public static WeatherInfo Fetch(Context AppContext){

        Boolean isNetworkEnabled = false;
        Boolean ForceCacheBypass = false;

        // A cached copy is reused while the last fetch time plus 3600 seconds is at least the
        // current time. For example, a last fetch at 1000 is reused until 4600, and a network
        // fetch happens at 4601.
        Long FetchInterval = (60L * 60L); //Seconds between network fetches (1 hour)
        Long TimeNow;
        String strLastFetchDTGKey = "LastFetchDTG";
        String strLastCurrentWeatherXMLKey = "LastCurrrentWeatherXML";
        String strLastForecastWeatherXMLKey = "LastForecastWeatherXML";
        String strParseErrorKey = "parseerrorkey";

        // URL vars
        String OpenWeatherAPIKey = "YOUR_OPENWEATHERMAP_API_KEY";
        String BaseCurrentURL= "http://api.openweathermap.org/data/2.5/weather?sLOC&APPID=sAPPID&mode=xml";
        String BaseForecastURL= "http://api.openweathermap.org/data/2.5/forecast/daily?sLOC&mode=xml&cnt=1&APPID=sAPPID";
        String strLoc;

        TimeNow  = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext);
        Long DTGLastFetch = sharedPreferences.getLong(strLastFetchDTGKey, 0L);

        WeatherInfo WI = new WeatherInfo();

        //Check if we've had a previous parse error, if so we want to bypass the cache and see if we can recover
        if(sharedPreferences.getString(strParseErrorKey, "").length() > 0){
            ForceCacheBypass = true;
        }

        //Default the parse error state
        WI.strParseError = "";

        //Check if we've got a cached version
        if ((DTGLastFetch + FetchInterval >= TimeNow) && ForceCacheBypass == false) {

            // Last fetch was within the fetch interval, so we use the cached content
            String strLocalForecastXML = "";
            String strLocalCurrentXML = "";

            strLocalForecastXML = sharedPreferences.getString(strLastForecastWeatherXMLKey, "");
            strLocalCurrentXML = sharedPreferences.getString(strLastCurrentWeatherXMLKey, "");

            // Both documents must be cached. If either is missing, nothing is parsed and the
            // result is an error.
            if(strLocalForecastXML.length() == 0 || strLocalCurrentXML.length() ==0){
                //Something's up - can't get the cached version so return nothing
                WI.strParseError="nonetwork";
            } else {
                WI.FetchForecast(strLocalForecastXML,sharedPreferences.getLong(strLastFetchDTGKey, 0L));
                WI.FetchCurrent(strLocalCurrentXML, sharedPreferences.getLong(strLastFetchDTGKey, 0L));
            }

        }
        else {

            // Check network Access
            LocationManager locationManager = (LocationManager) AppContext
                    .getSystemService(Context.LOCATION_SERVICE);
            // getting network provider status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            //If we can't get the local location provider, then where's our location come from?
            if(!isNetworkEnabled && (sharedPreferences.getBoolean("AutoLocationKey",true) || sharedPreferences.getString("cityidkey","").length() <= 0)){

                WI.strParseError ="nolocation";

            }else {

                try {

                    //Use location or stored location:
                    if(sharedPreferences.getBoolean("AutoLocationKey",true)){

                        Location myLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        // getLastKnownLocation can return null. The resulting exception lands in
                        // the catch below and is reported as "nolocation".
                        String strLat = String.valueOf(FormatWeather.round(
                                myLocation.getLatitude(), 3));
                        String strLon = String.valueOf(FormatWeather.round(
                                myLocation.getLongitude(), 3));

                        strLoc = "lat=" + strLat + "&lon=" + strLon;

                    }else {

                        strLoc = "id=" + sharedPreferences.getString("cityidkey","");

                    }

                    // Fills the placeholders. For example, "sLOC" becomes "lat=51.5&lon=-0.127" or
                    // "id=" plus the stored city id.
                    BaseCurrentURL = BaseCurrentURL.replace("sLOC",strLoc);
                    BaseCurrentURL = BaseCurrentURL.replace("sAPPID",OpenWeatherAPIKey);

                    BaseForecastURL = BaseForecastURL.replace("sAPPID",OpenWeatherAPIKey);
                    BaseForecastURL = BaseForecastURL.replace("sLOC",strLoc);

                    Boolean CurrentFetched = WI.FetchCurrent(new URL(BaseCurrentURL));
                    if (CurrentFetched){
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(strLastCurrentWeatherXMLKey, WI.XMLCurrent());
                        editor.commit();
                    }else{

                        if (sharedPreferences.getString(strLastCurrentWeatherXMLKey, "").length() > 0) {
                            //Fail Stale, if possible
                            WI.FetchCurrent(sharedPreferences.getString(strLastCurrentWeatherXMLKey, ""), sharedPreferences.getLong(strLastFetchDTGKey, 0L));
                        } else {
                            //No network, no cached copy - so it's time to panic
                            WI.strParseError = "nonetwork";
                        }
                    }


                    if (WI.FetchForecast(new URL(BaseForecastURL))){
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(strLastForecastWeatherXMLKey, WI.XMLForecast());
                        // Only when both requests succeed is the shared fetch time restamped, so
                        // a copy served from a stale cache keeps its old time and is fetched again.
                        if (CurrentFetched) {
                            editor.putLong(strLastFetchDTGKey, TimeNow);
                        }
                        editor.commit();
                    }else{

                        if (sharedPreferences.getString(strLastForecastWeatherXMLKey, "").length() > 0) {
                            //Fail Stale, if possible
                            WI.FetchForecast(sharedPreferences.getString(strLastForecastWeatherXMLKey, ""), sharedPreferences.getLong(strLastFetchDTGKey, 0L));
                        } else {
                            //No network, no cached copy - so it's time to panic
                            WI.strParseError = "nonetwork";
                        }
                    }


                } catch (Exception e) {
                    //Can't get location, we should bomb out here too.
                    WI.strParseError = "nolocation";
                }
            }

        }

        // Always saved, even as an empty string. An empty value clears the forced bypass for the
        // next call.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(strParseErrorKey, WI.strParseError);
        editor.commit();

        return WI;
    }

}
