package uk.co.melnonia.ledwithweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * intBatteryLevel is static, written by battery_receiver and read when sending. It stays 0 until
 * the first battery broadcast arrives.
 */
public class ListenerFromWear extends WearableListenerService {    //This is actually only used to receive messages to send weather to watch + set datalayer + battery values

    public static final String WeatherWatch_PATH = "/ledweatherwatch";
    public static int intBatteryLevel = 0;
    private static final String TAG = "LCDWithWeather-Service";
    private boolean mRegisteredBatteryReceiver = false;
    private DataLayer myDataLayer;

    @Override
    public void onCreate(){
        super.onCreate();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // right away.
        registerReceiver();
        myDataLayer = new DataLayer(getApplicationContext(), false);
    }

    @Override   //Triggered when a message has been received from the watch
    public void onMessageReceived(MessageEvent messageEvent) {

        // Messages on any other path are ignored.
        if (messageEvent.getPath().equals(WeatherWatch_PATH)) {     // Check to see if the message is a weather request
            //Retrieve latest weather info and store it in the canonical weather object
            FetchWeather.Fetch(getApplication().getApplicationContext());
            myDataLayer.RefreshPrefs(); //First renew prefs from phone
            myDataLayer.SendMessage(intBatteryLevel);  //Send the weather and battery level to the watch
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        myDataLayer.Disconnect();
    }

    //start receiving broadcasted battery intent messages
    private void registerReceiver() {
        // The flag prevents a double registration. Unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        if (!mRegisteredBatteryReceiver) {
            mRegisteredBatteryReceiver = true;
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(battery_receiver, batteryFilter);
        }
    }

    private void unregisterReceiver() {
        if (mRegisteredBatteryReceiver) {
            mRegisteredBatteryReceiver = false;
            unregisterReceiver(battery_receiver);
        }
    }

    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rawlevel = -1;
            int scale = -1;
            int level = 0;
            boolean blnBatteryPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            if (blnBatteryPresent == true) {
                rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Percentage: raw 45 with scale 50 gives 90. A missing level or a scale of 0
                // leaves 0, and no battery also ends as 0.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
            } else {
                intBatteryLevel=0;
            }
            intBatteryLevel = level;
        }
    };
}
