/*
 * Shows a list of current weather, forecast and location settings, and runs a license check at
 * start-up. onCreate sets up an analytics tracker, builds the license checker and a static
 * DataLayer, starts the license check, then starts a FetchWeatherTask; onResume starts another
 * task each time the screen returns. Each task calls FetchWeather.Fetch and getListWeather on a
 * background thread, turning the result and the saved preferences into name/value maps through
 * putData, then hands the list to a SimpleAdapter on the UI thread. License results arrive in
 * MyLicenseCheckerCallback, which records them in three flags and may open the one dialog built by
 * onCreateDialog.
 */
package uk.co.melnonia.ledwithweather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends ListActivity  {
   /**
    * Rows of the list on screen, each a map with "txtName" and "txtValue"; null until the first
    * FetchWeatherTask reaches its UI step, then replaced by each later task.
    */
   ArrayList<Map<String, String>> lstWeather = null;

   public static final boolean isDebug = false;
   /**
    * Static, so each new MainActivity overwrites it in onCreate, and onDestroy disconnects
    * whichever instance it holds at that moment.
    */
   public static DataLayer myDataLayer;
    
   /**
    * Public key strings; this class reads none of them itself.
    */
   public static final String strTemperatureKey = "temperature";    
   public static final String strPressureKey = "pressure";    
   public static final String strWindSpeedKey = "windspeed";    
   public static final String strWindDirKey = "winddir"; 
   public static final String strCityIDKey = "cityidkey";
   public static final String strCityNameKey = "citynamekey";
   public static final String strLatValueKey = "latvalue";
   public static final String strLongValueKey = "lonvalue";
   public static final String strAutoLocation = "AutoLocationKey";
   public static final String strTemperatureValueKey = "temperaturevalue";    
   public static final String strPressureValueKey = "pressurevalue";    
   public static final String strWindSpeedValueKey = "windspeedvalue"; 
   public static final String strWeather1ValueKey = "weather1value"; 
   public static final String strWeather2ValueKey = "weather2value"; 
   public static final String strForecastValueKey = "forecastvalue";
   public static final String strWindDirValueKey = "winddirvalue";    
   public static final String strLocationValueKey = "locationvalue";
   public static final String strIconValueKey = "iconvalue";
   public static final String strSunRiseValueKey = "sunrisevalue";    
   public static final String strSunsetValueKey = "sunsetvalue"; 
   public static final String strLastUpdateValueKey = "lastupdatevalue";
   public static final String strScreenColourKey = "screencolourkey";
   public static final String strBackgroundColourKey = "backgroundcolourkey"; 
   public static final String strDateColourKey = "datecolourkey";  
   public static final String strTimeColourKey = "timecolourkey"; 
   public static final String strWeather1ColourKey = "weather1colourkey";  
   public static final String strWeather2ColourKey = "weather2colourkey"; 
   public static final String strBatteryColourKey = "batterycolourkey";  
   public static final String strDisplaySecondsKey = "displaysecondskey"; 
   public static final String strParseErrorKey = "parseerrorkey";
   public static final String strDateModeKey = "date_mode";
   public static final String strTimeModeKey = "time_mode";
   public static final String strLocationTextKey = "LocationTextKey";
   public static final String strLastFetchDTGKey = "LastFetchDTG";
   public static final String strForecastIconKey = "forecastkey";
   public static final String strWeather1DisplayKey = "weather1";
   public static final String strWeather2DisplayKey = "weather2";
   public static final String strPhoneBatteryLevelKey = "phone_battery_level";
   public static final String strDTGOfRequest = "dtgkey";
   
   /**
    * Set to the auto-location preference whenever getListWeather builds the full list; left
    * unchanged when the preferences hold a parse error.
    */
   public static Boolean blnOldAutoLocationValue = true;

   String TAG = "LCD With Weather - Activity";
   
   // Declear GA stuff
   public static Tracker t;
   /**
    * Default device details; nothing in this class changes them.
    */
   public static String sModel = "Unknown";
   public static String sMake = "Unknown";
   public static String sConnected = "Disconected";
   
   //New enum type used for differentiating between trackers in the Global Analytics method
   public enum TrackerName {
       APP_TRACKER, // Tracker used only in this app.
       GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
       ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
   }

   // Create a hashmap so only one instance of each of tracker is ever needed for Global Analytics
   HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
   
   /**
    * Gets the Tracker for Global Analytics.
    *
    * @param trackerId ID of the tracker to get.
    * @return Tracker instance.
    */
   
   synchronized Tracker getTracker(TrackerName trackerId) {
     // Lazily creates one tracker per TrackerName and reuses it afterwards; synchronized so two
     // callers can't both create one for the same key. Every key is built from the same
     // R.xml.global_tracker configuration, so the names only separate the instances.
     if (!mTrackers.containsKey(trackerId)) {
       Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
       mTrackers.put(trackerId, t);
     }
     return mTrackers.get(trackerId);
   }
 
   @Override
   protected void onStart() {
   super.onStart();

   // Stores the app tracker in the static field t and sends one app-view hit each time the
   // activity starts, including on return from another activity.
   t = getTracker(TrackerName.APP_TRACKER);
   t.send(new HitBuilders.AppViewBuilder().build());
 }
 
   /* License stuff start */
   private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
   
   // Generate 20 random bytes, and put them here.
   private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
   };

   boolean checkingLicense;
   boolean licensed;
   boolean didCheck;

   private LicenseCheckerCallback mLicenseCheckerCallback;
   private LicenseChecker mChecker;
   // A handler on the UI thread.
   private Handler mHandler;
   /* License stuff end */
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initialize the analytics tracker with a global property ID.
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        // Enable Advertising Features.
        t.enableAdvertisingIdCollection(true);
       
       /* License stuff start */
        String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
 
        // Construct the LicenseCheckerCallback. The library calls this when done.
        mHandler = new Handler();
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();

        // Construct the LicenseChecker with a Policy.
        mChecker = new LicenseChecker(this, 
            new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)),
            BASE64_PUBLIC_KEY);
		/* License stuff end */
        
   	    myDataLayer = new DataLayer(getApplicationContext(), true);
         
   	  // The license check runs asynchronously, so the weather fetch below starts without waiting
   	  // for its answer and the list loads either way.
   	  doCheck();
     
        // fetch weather data from server
        new FetchWeatherTask().execute();
     
    }
    /**
     * Builds the rows in display order; positions 0, 9 and 14 are section headers that the adapter
     * in FetchWeatherTask paints dark grey, so adding or removing a row above them means updating
     * those indices. Trace: header 0, eight observation rows 1 to 8, forecast header 9, forecast,
     * min, max and last-updated rows 10 to 13, location header 14, then auto-location, city ID and
     * city name 15 to 17.
     */
    private ArrayList<Map<String, String>> getListWeather(WeatherInfo UpdateWeather) {
   	    // Get saved perferences
   		GetPrefs myPrefs=new GetPrefs(getApplicationContext());
   	
   	  ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
   	  Map<String, String> data;

      // An empty strParseError selects the full 18-row list; any other value yields a single
      // "Error" row, which sits at position 0 and so is drawn as a header.
      if (myPrefs.strParseError.length() == 0) {
      data = putData(getResources().getString(R.string.strCurrentObservations), "");
      list.add(data);
      
		  data = putData(getResources().getString(R.string.strTemperature), 
				  FormatWeather.FormatTemperature(UpdateWeather.Temperature(), myPrefs.strTemperatureMode));
	      list.add(data);
	
	      data = putData( getResources().getString(R.string.strHumidity), 
	      		UpdateWeather.Humidity() + "%");
	  	  list.add(data);
	      
	      data = putData( getResources().getString(R.string.strWindDir), 
	    		  FormatWeather.FormatWindDir(UpdateWeather.WindDirection(), myPrefs.strWindDirMode));
	      list.add(data);
	      
		  data = putData( getResources().getString(R.string.strWindSpeed), 
				  FormatWeather.FormatWindSpeed(UpdateWeather.WindSpeed(),myPrefs.strWindSpeedMode));
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strPressure), 
	    		  FormatWeather.FormatPressure(UpdateWeather.Pressure(), myPrefs.strPressureMode));
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strLocation), 
	    		  FormatLocation(UpdateWeather.Location()));
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strSunrise),
	    		  FormatWeather.FormatTime(UpdateWeather.Sunrise(),myPrefs.strTimeMode));
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strSunset), 
	    		  FormatWeather.FormatTime(UpdateWeather.Sunset(),myPrefs.strTimeMode));
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strWeatherForecast),"");
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strForecast),UpdateWeather.ForecastString());
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strMinTemp),
	    		  FormatWeather.FormatTemperature(UpdateWeather.MinTemp(), myPrefs.strTemperatureMode));
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strMaxTemp),
	    		  FormatWeather.FormatTemperature(UpdateWeather.MaxTemp(), myPrefs.strTemperatureMode));
	      list.add(data);

	      data = putData( getResources().getString(R.string.strLastUpdated), 
	    		  FormateLastUpdated(UpdateWeather.LastUpdated()));
	      list.add(data);
	      
	      // This header's title is a literal rather than a string resource, so it isn't localised.
	      data = putData( "Location", "");
	      list.add(data);

	      // The boolean preference is shown as the text "true" or "false".
	      data = putData( getResources().getString(R.string.strAutoLocation), String.valueOf(myPrefs.blnAutoLocation));
	      list.add(data);
	      
	      data = putData( getResources().getString(R.string.strCityID), myPrefs.strCityID);
	      list.add(data);
	
	      data = putData( getResources().getString(R.string.strCityName), myPrefs.strCityName);
	      list.add(data);
	      blnOldAutoLocationValue = myPrefs.blnAutoLocation;
      }
      else {
      	String strdisplay = "";
      	// Only "nonetwork" and "nolocation" map to messages; any other error text leaves the row's
      	// value empty.
      	if ("nonetwork".equals(myPrefs.strParseError)) {strdisplay = getResources().getString(R.string.strNoNetwork); }
       	if ("nolocation".equals(myPrefs.strParseError)) {strdisplay = getResources().getString(R.string.strNoLocation); }
    	data = putData("Error", strdisplay);
        list.add(data);
      }
 
      return list;
   }
      
   // Format the given location if to long
   String FormatLocation(String inLocation) {
    	String Ret;
    	
    	// Caps the displayed length: a 25-character location keeps its first 20 characters plus
    	// "...", giving 23; one of exactly 20 is shown unchanged.
    	if (inLocation.length() > 20) {
			Ret =  inLocation.substring(0,20) + "...";
    	}
    	else {
    		Ret = inLocation;
    	}
    	
    	return Ret;
   }
   String FormateLastUpdated(long InLastUpdated) {
    	String s = "";
		// Any formatting exception is swallowed and the row shows an empty string.
		try {
	    	Long DTG;
			String Dateform;
			
			// The value is treated as seconds and scaled to the milliseconds DateFormat expects,
			// e.g. 90 becomes 90000.
			DTG = 1000 * InLastUpdated;
			// 24-hour time, then day, short month and two-digit year.
			Dateform = "HH:mm:ss - d MMM yy";
			s =  (String) DateFormat.format(Dateform, DTG);
		} catch (Exception e) {}
		
		return s;
   }
   private HashMap<String, String> putData(String txtName, String txtValue) {
    	  // The keys "txtName" and "txtValue" must match the from array in FetchWeatherTask, which
    	  // binds them to R.id.txtName and R.id.txtValue.
    	  HashMap<String, String> item = new HashMap<String, String>();
    	  item.put("txtName", txtName);
    	  item.put("txtValue", txtValue);
    	  return item;
   }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.menu_main, menu);
       // Returning true makes the inflated menu show.
       return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

       // Handle item selection
       int id = item.getItemId();
	       
       // Opens SettingsActivity with request code 1; when it closes, this activity resumes and
       // onResume fetches again, so getListWeather re-reads the preferences.
       if (id == R.id.action_settings) {
           Intent settingsIntent = new Intent(this, SettingsActivity.class);
           startActivityForResult(settingsIntent,1);
       } 
       else if (id == R.id.action_eula) {
           // Shows the usage policy in a dialog whose only button dismisses it.
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           
           builder.setMessage(R.string.dialog_usage_policy_message)
                  .setTitle(R.string.dialog_usage_title)
                  .setNeutralButton(android.R.string.ok,
                      new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             dialog.cancel();
                         }
                     }
                  );
           AlertDialog dialog = builder.create();
           dialog.show();           
       }
       else {
           // Unhandled items go to the superclass, which reports them as not consumed.
           return super.onOptionsItemSelected(item);
       }
       // Both handled items report the selection as consumed.
       return true;
   }

    
    @Override
    public void onResume() {
   	    // onResume also runs right after onCreate and onStart, so a first launch starts two
   	    // FetchWeatherTasks; whichever reaches its UI step last sets the adapter.
   	    super.onResume();
   	    // fetch weather data from server
		new FetchWeatherTask().execute();
	 }

 	 @Override
 	 public void onPause() {
 	    super.onPause();  // Always call the superclass method first
 	 }
 	    
 	 @Override
 	 public void onDestroy() {
		super.onDestroy();
		// Releases the shared static DataLayer; onCreate makes a fresh one next time.
		myDataLayer.Disconnect();
   	 }

	 /**
	  * Does all its work in doInBackground and posts to the UI thread with runOnUiThread rather
	  * than using onPostExecute; it takes no parameters and reports no progress or result, hence
	  * the three Void types.
	  */
	 public class FetchWeatherTask extends AsyncTask<Void, Void, Void> {

	        @Override
	        protected Void doInBackground(Void... urls) {

	            // Runs on the background thread, so whatever work Fetch does stays off the UI
	            // thread.
	            WeatherInfo UpdateWeather = FetchWeather.Fetch(
	            		getApplication().getApplicationContext());
	       
	        	// The list is built here, off the UI thread, and kept by this task; it is stored and
	        	// shown only on the UI thread, so another task's list can't take its place.
	        	final ArrayList<Map<String, String>> lstTaskWeather = getListWeather(UpdateWeather);
	 
	            // runOnUiThread calls run() on the UI thread, where views may be changed.
	            MainActivity.this.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	lstWeather = lstTaskWeather;
	                	String[] from = { "txtName", "txtValue" };
	                	// getView is overridden to tint header rows; other rows are reset to
	                	// transparent because convertView may be a recycled header view still
	                	// carrying dark grey.
	                	SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),lstWeather,
	                			R.layout.mysublayout, from, new int[] { R.id.txtName, R.id.txtValue } )
	                	{
	                		@Override
	                		public View getView(int position, View convertView,ViewGroup parent) {
	                		   View v = super.getView(position, convertView, parent);
	                		   
	                		   // Matches the header positions in getListWeather's full list; with
	                		   // the one-row error list only position 0 exists.
	                		   if(position==0 
                				  || position==9
                				  || position==14) {
	                			  // Header
	                		      v.setBackgroundColor(Color.DKGRAY);
	                		   } else {
	                		      v.setBackgroundColor(Color.TRANSPARENT);
	                		   }
	                		   return v;
	                		}
	                	};
	                	// Hides the loading indicator as the adapter is set; later tasks hide it
	                	// again, which changes nothing.
	                	findViewById(R.id.loadingPanel).setVisibility(View.GONE);
	                    MainActivity.this.setListAdapter(adapter);
	                }
	            });
	            
	            return null;
	        }
	   }

   // This is the callback from the Google License process
   private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

      /**
       * The isFinishing guard skips everything, including the flag updates, once the activity is
       * closing.
       */
      public void allow(int reason) {
         if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
         }
         // Should allow access.
         Log.i("License", "Accepted!");

         licensed = true;
         checkingLicense = false;
         didCheck = true;
      }

      /**
       * Marks the app unlicensed and shows dialog 0, whose buttons can only buy, exit or re-check.
       */
      public void dontAllow(int reason) {
         if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
         }
         Log.i("License", "Denied!");
         Log.i("License", "Reason for denial: " + reason);
         licensed = false;
         checkingLicense = false;
         didCheck = true;

         showDialog(0);
      }

      /**
       * Unlike dontAllow, the error is logged even while finishing, and licensed is set true.
       * Reason 3 is recorded as a completed check with no dialog; every other reason leaves
       * didCheck false and shows the unlicensed dialog.
       */
      public void applicationError(int reason) {
         Log.i("License", "Error: " + reason);
         if (isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
         }
         // This is a polite way of saying the developer made a mistakes
         // while setting up or calling the license checker library.
         // Please examine the error code and fix the error.
         licensed = true;
         checkingLicense = false;
         didCheck = false;

         if (reason != 3) {

            showDialog(0);
         } else {
            didCheck = true;
         }
      }

   }
  
   /**
    * Puts the flags into an in-progress state before asking the checker; the answer later arrives
    * in mLicenseCheckerCallback. The dialog's Re-Check button also calls this.
    */
   private void doCheck() {
      didCheck = false;
      checkingLicense = true;

      setProgressBarIndeterminateVisibility(true);

      // Call checkAccess() on the LicenseChecker object.
      mChecker.checkAccess(mLicenseCheckerCallback);
   }

   /**
    * Ignores id and always builds the unlicensed dialog, the only one requested here through
    * showDialog(0); it isn't cancelable, so back presses and outside taps don't dismiss it.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      // We have only one dialog.
      return new AlertDialog.Builder(this).setTitle(
            "UNLICENSED APPLICATION DIALOG TITLE").setMessage(
            "This application is not licensed, please buy it from the play store.").setPositiveButton(
            "Buy", new DialogInterface.OnClickListener() {
               // Opens the store page for this package, then closes the activity.
               public void onClick(DialogInterface dialog, int which) {
                  Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://market.android.com/details?id="
                              + getPackageName()));
                  startActivity(marketIntent);
                  finish();
               }
            }).setNegativeButton("Exit",

      new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            finish();
         }
      }).setNeutralButton("Re-Check",

      new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            // Starts a new check; the button press itself dismisses the dialog.
            doCheck();
         }
      }).setCancelable(false).setOnKeyListener(
            new DialogInterface.OnKeyListener() {
               // Called for every key event reaching the dialog, so any key, back included, ends
               // the activity.
               public boolean onKey(DialogInterface dialogInterface, int i,
                     KeyEvent keyEvent) {

                  Log.i("License", "Key Listener");
                  finish();
                  return true;
               }
            }).create();

   }

   
}
