package uk.co.melnonia.ledwithweather;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows search results for a city name and returns the chosen city's id and name to the caller
 * through setResult.
 */
public class LocationSettings extends ListActivity {
    public Context MyContext;
    public String City = "";

    ArrayList<Map<String,String>> lstLocations = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_settings);
        Intent myIntent = getIntent();
        Bundle myBundle = myIntent.getExtras();
        // Needs a "city" extra; without extras this throws. With an empty city no search runs, and
        // the loading panel is never hidden.
        City = myBundle.getString("city");
        MyContext = this;

        if (City.length()>0) {
            new FetchLocations().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location_settings, menu);
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The id and name are read back from the row views that SimpleAdapter filled from the
        // txtCityID and txtCityName map keys.
        TextView txtCityID = v.findViewById(R.id.txtCityID);
        TextView txtCityName = v.findViewById(R.id.txtCityName);
        CharSequence CityID = txtCityID.getText();
        CharSequence CityName =  txtCityName.getText();
        Toast.makeText(this, CityName + ": (" + CityID + ") Selected", Toast.LENGTH_SHORT).show();


        //Create data to hand back to main activity
        Bundle conData = new Bundle();
        //Add the location string to the bundle
        conData.putString("cityid", String.valueOf(CityID));
        conData.putString("cityname", String.valueOf(CityName));

        //add the bundle to the myintent intent
        Intent intent = new Intent();
        intent.putExtras(conData);
        // The caller reads "cityid" and "cityname". Leaving with Back instead returns
        // RESULT_CANCELED with no data.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    public class FetchLocations extends AsyncTask<Void, Void , Void> {

        @Override
        protected Void doInBackground(Void... params) {

            WeatherInfo myWeather = new WeatherInfo();
            // FindCity runs off the UI thread; lstLocations is written here and read in run()
            // below.
            lstLocations = myWeather.FindCity(City, MyContext);

            // The adapter and views must be changed on the UI thread.
            LocationSettings.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The from keys pair by position with the to ids and must match the keys in
                    // FindCity's maps.
                    String[] from = {"txtCityName","txtLatLong", "txtWeather","txtCityID"};
                    int[] to = {R.id.txtCityName, R.id.txtLatLong, R.id.txtWeather, R.id.txtCityID};
                    SimpleAdapter simpleadapter = new SimpleAdapter(LocationSettings.this.getApplicationContext(), lstLocations, R.layout.locationsubview, from, to);
                    setListAdapter(simpleadapter);

                    LocationSettings.this.findViewById(R.id.loadingPanel).setVisibility(View.GONE);     //Hide loading display

                }
            });

            return null;
        }
    }
}
