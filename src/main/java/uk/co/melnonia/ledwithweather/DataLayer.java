/*
 * Pushes the phone's weather and display settings to connected wearable nodes. The constructor
 * registers a battery receiver, copies the preferences into public fields and starts an
 * asynchronous Wearable connection. Two seconds after onConnected, SendMessage starts a
 * BackGroundSendMessage thread that fetches weather, formats the two chosen weather values, packs
 * them with the settings into a DataMap and sends it to every connected node. The receiver keeps
 * intBatteryLevel current and also saves it to shared preferences, so a new instance starts from
 * the last known level.
 */
package uk.co.melnonia.ledwithweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class DataLayer
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient mGoogleApiClient;
    String TAG = "Data Layer Sender";

    /**
     * Every outgoing message is sent under this path, so the receiving side has to listen on the
     * same one.
     */
    public static final String WeatherWatch_PATH = "/ledweatherwatch";

    public static Node mNode;
    /**
     * Static, so the value passed to the most recently constructed instance is the one every
     * instance sees.
     */
    public static boolean blRequestStatus = false;
    /**
     * Guards both receiver helpers so that registering twice or unregistering twice does nothing;
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean mRegisteredBatteryReceiver;

    /**
     * Battery percentage from 0 to 100, seeded from preferences in the constructor and overwritten
     * by each battery broadcast.
     */
    private int intBatteryLevel = 0;

    private Context myAppContext;

    //Prefs settings
    public String strTimeMode;
    public String strDateMode;
    public String strWeather1Display;
    public String strWeather2Display;
    public String strTemperatureMode;
    public String strWindSpeedMode;
    public String strWindDirMode;
    public boolean blnDisplaySeconds;
    public String strTimeColour;
    public String strDateColour;
    public String strScreenColour;
    public String strBatteryColour;
    public String strWeather1Colour;
    public String strWeather2Colour;
    public String strPressureMode;
    public String strBackgroundColour;
    public String strParseError;

    /**
     * Keeps the application context for the receiver, preferences and weather fetch, so it must
     * outlive this object until Disconnect is called.
     */
    public DataLayer(Context AppContext, boolean RequestStatus){

        blRequestStatus = RequestStatus;
        myAppContext = AppContext;

        // Registered before connecting so the level can be refreshed during the connection wait;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state is delivered soon
        // after registering.
        registerReceiver();

        mGoogleApiClient = new GoogleApiClient.Builder(AppContext)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect() returns at once; sending starts only from the onConnected or
        // onConnectionFailed callbacks.
        mGoogleApiClient.connect();

        RefreshPrefs();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext);
        // Falls back to 0 when nothing has been stored yet. A fresh broadcast replaces this value
        // through the receiver.
        intBatteryLevel = sharedPreferences.getInt("phone_battery_level", 0);

    }

    /**
     * Copies the settings into fields once, so a later change in preferences reaches the watch
     * only after this is called again before a send.
     */
    public void RefreshPrefs(){

        //Get Prefs and store app settings:
        GetPrefs myPrefs = new GetPrefs(myAppContext);
        strDateMode = myPrefs.strDateMode;
        strTimeMode = myPrefs.strTimeMode;
        strPressureMode = myPrefs.strPressureMode;
        strWindSpeedMode = myPrefs.strWindSpeedMode;
        strWeather1Display = myPrefs.strWeather1Entry;
        strWeather2Display = myPrefs.strWeather2Entry;
        strTemperatureMode = myPrefs.strTemperatureMode;
        strWindDirMode = myPrefs.strWindDirMode;
        blnDisplaySeconds = myPrefs.blnDisplaySeconds;
        strScreenColour = myPrefs.strScreenColour;
        strBatteryColour = myPrefs.strBatteryColour;
        strDateColour = myPrefs.strDateColour;
        strTimeColour = myPrefs.strTimeColour;
        strWeather1Colour = myPrefs.strWeather1Colour;
        strWeather2Colour = myPrefs.strWeather2Colour;
        strBackgroundColour = myPrefs.strBackgroundColour;
        strParseError = myPrefs.strParseError;


    }

    /**
     * The level is copied into the runnable when the thread starts, so battery broadcasts that
     * arrive after this call do not change the message being built.
     */
    public void SendMessage(int PhoneBattery) {

        //We want to do this in a background thread to ensure we don't hold up access.to UI.
        Thread thread = new Thread(new BackGroundSendMessage(PhoneBattery));
        thread.start();
        // From here the battery level stops updating until a new DataLayer is created, because
        // nothing in this class registers the receiver again.
        unregisterReceiver();

    }


    @Override
    public void onConnected(Bundle bundle) {

        Log.d(TAG, "onConnected");

        //Send the message after a 2 second delay
        Handler handler = new Handler();
        // The Handler posts to the looper of the thread that delivered onConnected. The send goes
        // out two seconds later using whatever intBatteryLevel holds at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SendMessage(intBatteryLevel);
            }
        }, 2000);

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // No send is scheduled on this path, so the receiver is released here instead of in
        // SendMessage.
        unregisterReceiver();
    }

    /**
     * Releases the connection and the battery receiver. The owner calls this when it is destroyed.
     */
    public void Disconnect() {
        unregisterReceiver();
        mGoogleApiClient.disconnect();
    }

    private void registerReceiver() {
        if (mRegisteredBatteryReceiver) {
            return;
        }
        mRegisteredBatteryReceiver = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        myAppContext.registerReceiver(battery_receiver, filter);
    }

    private void unregisterReceiver() {
        if (!mRegisteredBatteryReceiver) {
            return;
        }
        mRegisteredBatteryReceiver = false;
        myAppContext.unregisterReceiver(battery_receiver);
    }


    /**
     * Builds and sends one message per run. It reads the outer class's preference fields and
     * client, so they must be set before the thread starts.
     */
    public class BackGroundSendMessage implements Runnable {

        int _intPhoneBattery = 0;

        public BackGroundSendMessage(int PhoneBattery){
            _intPhoneBattery = PhoneBattery;
        }


        /**
         * FetchWeather.Fetch may do network requests unless a cached result less than an hour old
         * exists, and getConnectedNodes is awaited below. Both block, so this runs off the UI
         * thread.
         */
        public void run() {

            //Fetch Weather
            WeatherInfo myWeather = FetchWeather.Fetch(myAppContext);

            // A display key that matches none of the checks below leaves the value as an empty
            // string, and an empty string is what gets sent.
            String strDisplayWeather1 = "";
            String strDisplayWeather2 = "";

            // The checks are independent ifs rather than else-ifs, but the keys are distinct, so
            // at most one assignment runs for each slot.
            if (strWeather1Display.equals("temperature")) {
                strDisplayWeather1 = FormatWeather.FormatTemperature(myWeather.Temperature(), strTemperatureMode);
            }

            if (strWeather1Display.equals("min_temp")) {
                strDisplayWeather1 = FormatWeather.FormatTemperature(myWeather.MinTemp(), strTemperatureMode);
            }

            if (strWeather1Display.equals("max_temp")) {
                strDisplayWeather1 = FormatWeather.FormatTemperature(myWeather.MaxTemp(), strTemperatureMode);
            }

            if (strWeather1Display.equals("windspeed")) {
                strDisplayWeather1 = FormatWeather.FormatWindSpeed(myWeather.WindSpeed(), strWindSpeedMode);
            }

            if (strWeather1Display.equals("winddir")) {
                strDisplayWeather1 = FormatWeather.FormatWindDir(myWeather.WindDirection(), strWindDirMode);
            }

            if (strWeather1Display.equals("pressure")) {
                strDisplayWeather1 = FormatWeather.FormatPressure(myWeather.Pressure(), strPressureMode);
            }

            if (strWeather1Display.equals("humidity")) {
                strDisplayWeather1 = FormatWeather.FormatHumidity(myWeather.Humidity());
            }

            if (strWeather1Display.equals("sunrise")) {
                strDisplayWeather1 = FormatWeather.FormatTime(myWeather.Sunrise(), strTimeMode);
            }

            if (strWeather1Display.equals("sunset")) {
                strDisplayWeather1 = FormatWeather.FormatTime(myWeather.Sunset(), strTimeMode);
            }

            if (strWeather1Display.equals("lastupdated")) {
                strDisplayWeather1 = String.valueOf(myWeather.LastUpdated());
            }

            if (strWeather1Display.equals("forecasticon")) {
                strDisplayWeather1 = String.valueOf(myWeather.ForecastIcon());
            }

            // Slot two supports the same set of keys as slot one, only tested in a different
            // order.
            if (strWeather2Display.equals("temperature")) {
                strDisplayWeather2 = FormatWeather.FormatTemperature(myWeather.Temperature(), strTemperatureMode);
            }

            if (strWeather2Display.equals("min_temp")) {
                strDisplayWeather2 = FormatWeather.FormatTemperature(myWeather.MinTemp(), strTemperatureMode);
            }

            if (strWeather2Display.equals("windspeed")) {
                strDisplayWeather2 = FormatWeather.FormatWindSpeed(myWeather.WindSpeed(), strWindSpeedMode);
            }

            if (strWeather2Display.equals("winddir")) {
                strDisplayWeather2 = FormatWeather.FormatWindDir(myWeather.WindDirection(), strWindDirMode);
            }

            if (strWeather2Display.equals("max_temp")) {
                strDisplayWeather2 = FormatWeather.FormatTemperature(myWeather.MaxTemp(), strTemperatureMode);
            }

            if (strWeather2Display.equals("pressure")) {
                strDisplayWeather2 = FormatWeather.FormatPressure(myWeather.Pressure(), strPressureMode);
            }

            if (strWeather2Display.equals("humidity")) {
                strDisplayWeather2 = FormatWeather.FormatHumidity(myWeather.Humidity());
            }

            if (strWeather2Display.equals("sunrise")) {
                strDisplayWeather2 = FormatWeather.FormatTime(myWeather.Sunrise(), strTimeMode);
            }

            if (strWeather2Display.equals("sunset")) {
                strDisplayWeather2 = FormatWeather.FormatTime(myWeather.Sunset(), strTimeMode);
            }

            if (strWeather2Display.equals("lastupdated")) {
                strDisplayWeather2 = String.valueOf(myWeather.LastUpdated());
            }

            if (strWeather2Display.equals("forecasticon")) {
                strDisplayWeather2 = String.valueOf(myWeather.ForecastIcon());
            }

            // The watch reads these keys by name, so renaming one here breaks the matching read on
            // the receiving side.
            DataMap config = new DataMap();
            config.putString("weather1value", strDisplayWeather1);
            config.putString("weather2value", strDisplayWeather2);
            // Stamps the send time in milliseconds, so even two payloads with identical settings
            // differ.
            config.putLong("dtgkey", System.currentTimeMillis());
            config.putString("time_mode", strTimeMode);
            config.putString("date_mode", strDateMode);
            config.putString("weather1", strWeather1Display);
            config.putString("weather2", strWeather2Display);
            config.putString("winddir", strWindDirMode);
            config.putString("forecastkey", myWeather.ForecastIcon());
            config.putString("timecolourkey", strTimeColour);
            config.putString("datecolourkey", strDateColour);
            config.putString("screencolourkey", strScreenColour);
            config.putString("batterycolourkey", strBatteryColour);
            // The colour depends on both the chosen colour setting and the selected weather field,
            // so it is worked out here rather than copied from preferences.
            config.putString("weather1colourkey", FormatWeather.FormatWeatherColour(strWeather1Colour, strWeather1Display, myWeather));
            config.putString("weather2colourkey", FormatWeather.FormatWeatherColour(strWeather2Colour, strWeather2Display, myWeather));
            config.putInt("phone_battery_level", _intPhoneBattery);
            config.putBoolean("displaysecondskey", blnDisplaySeconds);
            config.putString("backgroundcolourkey", strBackgroundColour);
            config.putString("parseerrorkey" , strParseError);

            Log.d(TAG, "Sending Message");
            Log.d(TAG, "Sending Phone Battery:" + intBatteryLevel);
            // await() blocks this thread until the connected node list arrives. With no connected
            // nodes the loop below sends nothing.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            // The same serialized payload goes to each node, and the send results are not
            // inspected.
            for (Node node : nodes.getNodes()) {
                Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), WeatherWatch_PATH, config.toByteArray()).setResultCallback(
                        new ResultCallback<MessageApi.SendMessageResult>() {
                            @Override
                            public void onResult(MessageApi.SendMessageResult sendMessageResult) {

                            }
                        }
                );
            }
        }
    }


    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            // A missing EXTRA_PRESENT counts as no battery, which yields 0.
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int percent = 0;

            if (present) {
                // Guards against the -1 defaults and division by zero. For example, level 45 and
                // scale 50 give 45 * 100 / 50 = 90; a scale of 0 leaves the value at 0.
                if (level >= 0 && scale > 0) {
                    percent = (level * 100) / scale;
                }
            } else {
                //TODO: This might be a duff value
                percent = 0;
            }

            // Written on the receiver's thread and read later by the delayed send in onConnected.
            intBatteryLevel = percent;


            //Store the battery level so it can be read back later
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myAppContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("phone_battery_level", intBatteryLevel);
            // commit() writes synchronously, so the constructor of the next instance reads this
            // level from preferences.
            editor.commit();

        }
    };



}
