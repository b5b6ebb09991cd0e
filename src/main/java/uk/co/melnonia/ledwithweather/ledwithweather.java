/*
 * Draws the time, the date, two weather lines and the phone and watch battery levels. It reads
 * them from static fields that ConfigListenerService fills and that onCreate first restores from
 * preferences. While the face is visible, the Engine's handler redraws every second, or every
 * minute in ambient mode. Each time the face becomes visible, the Engine restarts that loop and
 * sends an empty request message to every connected node. A single receiver takes both the message
 * broadcast and the battery broadcast and forces a redraw. Positions and sizes are given against a
 * 320-pixel reference and scaled to the screen in DrawText.
 */
package uk.co.melnonia.ledwithweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The watch face: draws the time, the date, the two weather values and both battery levels with
 * what ConfigListenerService last received from the phone, and asks the phone for weather when it
 * becomes visible.
 */
public class ledwithweather extends CanvasWatchFaceService {

    /**
     * The action the receiver listens for. Receiving it only redraws, using whatever the static
     * fields hold at that moment.
     */
    public static final String MsgRxIntent = "ledwithweather.MsgRxIntent";

    //Set by ConfigListenerService from the phone's message
    public static String strWeather1 = "";
    /**
     * strDisplayWeather1 and strDisplayWeather2 name what each line shows, and WeatherText uses
     * that to decide whether the value needs formatting.
     */
    public static String strWeather2 = "";
    public static String strDisplayWeather1 = "temperature";
    public static String strDisplayWeather2 = "lastupdated";
    /**
     * Only strForecastIcon gets "" here; the other three start null until onCreate assigns them.
     */
    public static String strDateMode, strTimeMode, strWindDirMode, strForecastIcon = "";
    public static String strDateColour, strBatteryColour, strTimeColour, strWeather1Colour, strWeather2Colour,
            strScreenColour, strBackgroundColour, strParseError;
    public static boolean blnDisplaySeconds = true;
    /**
     * Stays 0, drawn as "0%", until the phone reports a level.
     */
    public static int intPhoneBatteryLevel = 0;

    //From the watch's own battery broadcast
    static int intWatchBatteryLevel = 0;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends CanvasWatchFaceService.Engine {

        /**
         * Read from the device properties and passed on to the battery icon drawing.
         */
        boolean mLowBitAmbient = false;
        GoogleApiClient mGoogleApiClient;
        final Handler mUpdateTimeHandler = new Handler();

        //Redraw every second, or every minute in ambient mode, while visible
        final Runnable mUpdateTime = new Runnable() {
            @Override
            public void run() {
                // Invalidates first so every tick draws. Rescheduling only while visible lets the
                // loop end by itself once the face is hidden.
                invalidate();
                if (isVisible()) {
                    mUpdateTimeHandler.postDelayed(this, isInAmbientMode() ? 60000 : 1000);
                }
            }
        };

        final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // -1 marks a missing extra.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // Skips broadcasts missing either extra, and a zero scale that would divide by
                    // zero. For example level 3 on scale 4 gives 75.
                    if (level >= 0 && scale > 0) {
                        intWatchBatteryLevel = (level * 100) / scale;
                    }
                }
                // Also runs for MsgRxIntent, so a new phone message shows at once instead of at
                // the next tick.
                invalidate();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            //Restore what ConfigListenerService saved, so the face can draw before the first message
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ledwithweather.this);
            // Each default applies until a value is saved under its key, for example 24-hour time
            // and a light blue date.
            strDateMode = prefs.getString("date_mode", "d MMM yy");
            strTimeMode = prefs.getString("time_mode", "24");
            strWindDirMode = prefs.getString("winddir", "degrees");
            strDateColour = prefs.getString("datecolourkey", Colours.strLightBlue);
            strBatteryColour = prefs.getString("batterycolourkey", Colours.strAuto);
            strTimeColour = prefs.getString("timecolourkey", Colours.strLightBlue);
            strWeather1Colour = prefs.getString("weather1colourkey", Colours.strAuto);
            strWeather2Colour = prefs.getString("weather2colourkey", Colours.strAuto);
            strScreenColour = prefs.getString("screencolourkey", Colours.strLightBlue);
            strBackgroundColour = prefs.getString("backgroundcolourkey", Colours.strDarkBlue);
            // "" means no error, so onDraw shows the two weather lines.
            strParseError = prefs.getString("parseerrorkey", "");

            IntentFilter filter = new IntentFilter(MsgRxIntent);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // The battery broadcast is sticky, so the current level is delivered right after
            // registering.
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

            mGoogleApiClient = new GoogleApiClient.Builder(ledwithweather.this).addApi(Wearable.API).build();
            // connect() returns before the connection is made; RequestWeather uses the client
            // later.
            mGoogleApiClient.connect();
        }

        @Override
        public void onDestroy() {
            // Stopping the ticks and unregistering before super keeps neither the handler nor the
            // receiver invalidating a destroyed engine.
            mUpdateTimeHandler.removeCallbacks(mUpdateTime);
            unregisterReceiver(mReceiver);
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Redraws at once so the seconds and anti-aliasing follow the new mode without waiting
            // for the next tick.
            invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Removing first means a repeated visible call never leaves two tick chains running.
            mUpdateTimeHandler.removeCallbacks(mUpdateTime);
            if (visible) {
                // Runs on every change to visible, so the phone is asked again each time the face
                // is shown.
                RequestWeather();
                mUpdateTimeHandler.post(mUpdateTime);
            }
        }

        //Ask the phone (ListenerFromWear) for fresh weather, off the UI thread as await() blocks
        private void RequestWeather() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // await() blocks until the node list arrives. Every connected node gets an
                    // empty message on WeatherWatch_PATH.
                    for (Node node : Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await().getNodes()) {
                        Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), ListenerFromWear.WeatherWatch_PATH, new byte[0]);
                    }
                }
            }).start();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            boolean isAmbient = isInAmbientMode();
            // Filling the background clears the previous frame.
            canvas.drawColor(Colours.GetColour(strBackgroundColour));

            // For example, 12-hour mode outside ambient uses "h:mm:ss", so 13:05:09 draws as
            // "1:05:09". Ambient mode drops the seconds.
            String strTimeFormat = ("12".equals(strTimeMode) ? "h:mm" : "HH:mm")
                    + (blnDisplaySeconds && !isAmbient ? ":ss" : "");
            Date Now = new Date();
            DrawText(canvas, new SimpleDateFormat(strTimeFormat).format(Now), strTimeColour, 64, 160, 130, bounds);
            // strDateMode is used directly as a SimpleDateFormat pattern, "d MMM yy" by default.
            DrawText(canvas, new SimpleDateFormat(strDateMode).format(Now), strDateColour, 28, 160, 175, bounds);

            // "nolocation" shows the no-location text and any other non-empty error shows the
            // no-network text. The error line takes the place of both weather lines.
            if (strParseError.length() > 0) {
                DrawText(canvas, getString("nolocation".equals(strParseError) ? R.string.strNoLocation : R.string.strNoNetwork),
                        strScreenColour, 28, 160, 225, bounds);
            } else {
                DrawText(canvas, WeatherText(strDisplayWeather1, strWeather1), strWeather1Colour, 28, 160, 225, bounds);
                DrawText(canvas, WeatherText(strDisplayWeather2, strWeather2), strWeather2Colour, 28, 160, 265, bounds);
            }

            // Each battery is coloured by its own level.
            DrawIcons.DrawPhoneBattery(canvas, 90, 40, BatteryColour(intPhoneBatteryLevel), bounds, isAmbient, mLowBitAmbient);
            DrawText(canvas, intPhoneBatteryLevel + "%", BatteryColour(intPhoneBatteryLevel), 20, 125, 56, bounds);
            DrawIcons.DrawWatchBattery(canvas, 175, 40, BatteryColour(intWatchBatteryLevel), bounds, isAmbient, mLowBitAmbient);
            DrawText(canvas, intWatchBatteryLevel + "%", BatteryColour(intWatchBatteryLevel), 20, 210, 56, bounds);
        }

        //A last updated value arrives as epoch seconds
        private String WeatherText(String Display, String Value) {
            // A "lastupdated" value such as "45000" is shown as a time of day in the chosen 12- or
            // 24-hour mode. Every other display is drawn as received.
            return "lastupdated".equals(Display) ? FormatWeather.FormatTime(Value, strTimeMode) : Value;
        }

        private String BatteryColour(int Level) {
            // A fixed colour applies to both batteries whatever their level.
            if (!Colours.strAuto.equals(strBatteryColour)) {
                return strBatteryColour;
            }
            // Below 20 is red, 20 to 49 is yellow, and 50 and up is green. For example 19 is red
            // and 50 is green.
            return Level < 20 ? Colours.strRed : Level < 50 ? Colours.strYellow : Colours.strGreen;
        }

        //Text centred on X, with its baseline at Y, both against the 320 reference
        private void DrawText(Canvas canvas, String Text, String Colour, int Size, int X, int Y, Rect bounds) {
            Paint p = new Paint();
            p.setColor(Colours.GetColour(Colour));
            // Anti-aliasing is off in ambient mode.
            p.setAntiAlias(!isInAmbientMode());
            p.setTextAlign(Paint.Align.CENTER);
            // Integer scaling truncates: size 28 on a 454-pixel-high screen becomes 28*454/320 =
            // 39.
            p.setTextSize(utils.AdjustScale(320, bounds.height(), Size));
            // X scales by width and Y by height, so on a 454 x 454 screen the centre at 160 maps
            // to 227.
            canvas.drawText(Text, utils.AdjustScale(320, bounds.width(), X), utils.AdjustScale(320, bounds.height(), Y), p);
        }
    }
}
