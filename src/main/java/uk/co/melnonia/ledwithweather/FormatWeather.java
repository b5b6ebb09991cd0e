/*
 * Turns raw weather readings, held as strings, into display text with units, and picks display
 * colours for weather values. Each Format method takes the raw string and a mode keyword. It
 * returns an empty string for empty input, and otherwise usually parses the number, so non-numeric
 * input throws NumberFormatException to the caller. FormatPressure uses the round helper for
 * inches. FormatWeatherColour reads a WeatherInfo object and the current clock instead of a raw
 * string. No state is kept between calls.
 */
package uk.co.melnonia.ledwithweather;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FormatWeather {  //This handles all conversion between formats, including adding trimmings like "F"/"C", etc.

        public static String TAG = "FormatWeather";

//Format Temperature into C or F
    public static String FormatTemperature(String InString, String FormatType){

        String Ret = "";
        // Empty input gives an empty string, so a missing reading shows as blank rather than
        // throwing.
        if (InString.length()>0) {
            // Input is taken as Celsius: mode "c" appends it unchanged, with no rounding or
            // parsing, and every other mode converts to Fahrenheit.
            if (FormatType.equals("c")) {
                Ret = InString + (char) 176 + "C";
            } else {
                // Example: "20" gives 20*9/5+32 = 68, shown as 68F with the degree character;
                // "-3.5" gives 25.7, rounded to 26.
                int intTempF = (int) Math.round(((Double.parseDouble(InString) * 9.0) / 5.0) + 32.0);
                Ret = String.valueOf(intTempF) + (char) 176 + "F";
            }
        }
        return Ret;
    }

    //Format Windspeed into MPH, KPH, M/S, KTS or Beaufort
    public static String FormatWindSpeed(String InString, String FormatType){
        String Ret = "";
        if (InString.length()>0) {
            if (FormatType.equals("mph")) {
                // Input is metres per second, and 2.23693629 converts it to miles per hour.
                // Example: "5" gives 11.18, rounded to 11MPH.
                int intTempVar = (int) Math.round(Double.parseDouble(InString) * 2.23693629);
                Ret = String.valueOf(intTempVar) + "MPH";
            } else if (FormatType.equals("kph")) {
                // Example: "5" times 3.6 gives 18KPH.
                int intTempVar = (int) Math.round(Double.parseDouble(InString) * 3.6);
                Ret = String.valueOf(intTempVar) + "KPH";
            } else if (FormatType.equals("ms")) {
                // Example: "12.4" becomes 12M/S, while "4.6" is kept exactly as given and becomes
                // 4.6M/S.
                if (Double.parseDouble(InString)>=10.0) {       //Round to a whole number when 10+, the value gets too long otherwise
                    Ret = String.valueOf(Math.round(Double.parseDouble(InString))) + "M/S";
                } else {
                    Ret = InString + "M/S";
                }
            } else if (FormatType.equals("kts")) {  //Knots = mps * 1.94384449, mph*0.868976242
                // Example: "5" times 1.94384449 gives 9.72, rounded to 10KTS.
                int intTempVar = (int) Math.round(Double.parseDouble(InString) * 1.94384449);
                Ret = String.valueOf(intTempVar) + "KTS";
            } else {
                //Beaufort scale starts here :-
                Double dblTempVar = Double.parseDouble(InString) * 2.23693629;
                // Any unrecognised mode reaches this point. The speed is converted to mph and
                // tested against the lower bounds from the top down. Because each test is a strict
                // >, a value exactly on a bound gets the lower force, so 7.4 mph gives F2.
                // Example: 5 m/s is 11.18 mph, above 7.4 but not above 12.2, so F3. Zero or
                // negative speeds give F0.
                if (dblTempVar > 72.9)  {  //72.9-9999
                    Ret = "F12";
                } else if (dblTempVar > 63.6) {  //63.6-72.9
                    Ret = "F11";
                } else if (dblTempVar > 54.8) {  //54.8-63.6
                    Ret = "F10";
                } else if (dblTempVar > 46.3) {  //46.3-54.8
                    Ret = "F9";
                } else if (dblTempVar > 38.4) {  //38.4-46.3
                    Ret = "F8";
                } else if (dblTempVar > 31.0) {  //31-38.4
                    Ret = "F7";
                } else if (dblTempVar > 24.1) {  // 24.1-31
                    Ret = "F6";
                } else if (dblTempVar > 17.9) {  //17.9-24.1
                    Ret = "F5";
                } else if (dblTempVar > 12.2) {  //12.2-17.9
                    Ret = "F4";
                } else if (dblTempVar > 7.4) {  //7.4-12.2
                    Ret = "F3";
                } else if (dblTempVar > 3.4) {  //3.4-7.4
                    Ret = "F2";
                } else if (dblTempVar > 0.7) {   //0.7-3.4
                    Ret = "F1";
                } else {     // 0-0.7
                    Ret = "F0";
                }
            }
        }
                return Ret;
    }
    

//Format wind direction either into degrees, or cardinal directions NW, SSE, etc.
    public static String FormatWindDir(String InString, String FormatType){
        String Ret = "";
        if (InString.length()>0) {
            if (FormatType.equals("degrees")) {
                // Example: "247.6" becomes 248 followed by the degree character.
                Ret = String.valueOf(Math.round(Double.parseDouble(InString))) + (char) 176;
            } else if (FormatType.equals("cardinaldirections")) {
                //N = 348.75-11.25
                //NNE = 11.25-33.75
                //NE = 33.75-56.25
                //ENE = 56.25-78.75
                //E = 78.75-101.25
                //ESE 101.25-123.75
                //SE 123.75-146.25
                //SSE 146.25-168.75
                //S 168.75-191.25
                //SSW 191.25-213.75
                //SW 213.75-236.25
                //WSW 236.25-258.75
                //W 258.75-281.25
                //WNW 281.25-303.75
                //NW 303.75-326.25
                //NNW 326.25-348.75
                if ((Double.parseDouble(InString) > 348.75) || (Double.parseDouble(InString) < 11.25)) {
                    // Sixteen sectors, each 22.5 degrees wide, are tested from NNW downward. N is
                    // the only sector that spans 0, so anything above 348.75 or below 11.25,
                    // including negatives and values past 360, lands here. Each test is a strict
                    // >, so a bearing exactly on a boundary falls to the lower sector: 33.75 gives
                    // NNE, and 348.75 gives NNW. Example: 200 is above 191.25 but not above
                    // 213.75, so SSW.
                    Ret = "N";
                } else if (Double.parseDouble(InString) > 326.25) {
                    Ret = "NNW";
                } else if (Double.parseDouble(InString) > 303.75) {
                    Ret = "NW";
                } else if (Double.parseDouble(InString) > 281.25) {
                    Ret = "WNW";
                } else if (Double.parseDouble(InString) > 258.75) {
                    Ret = "W";
                } else if (Double.parseDouble(InString) > 236.25) {
                    Ret = "WSW";
                } else if (Double.parseDouble(InString) > 213.75) {
                    Ret = "SW";
                } else if (Double.parseDouble(InString) > 191.25) {
                    Ret = "SSW";
                } else if (Double.parseDouble(InString) > 168.75) {
                    Ret = "S";
                } else if (Double.parseDouble(InString) > 146.25) {
                    Ret = "SSE";
                } else if (Double.parseDouble(InString) > 123.75) {
                    Ret = "SE";
                } else if (Double.parseDouble(InString) > 101.25) {
                    Ret = "ESE";
                } else if (Double.parseDouble(InString) > 78.75) {
                    Ret = "E";
                } else if (Double.parseDouble(InString) > 56.25) {
                    Ret = "ENE";
                } else if (Double.parseDouble(InString) > 33.75) {
                    Ret = "NE";
                } else {
                    Ret = "NNE";
                }
            } else {
                // Any other mode gives the rounded bearing with no unit, so "247.6" becomes "248".
                Ret = String.valueOf(Math.round(Double.parseDouble(InString)));
            }
        }
        return Ret;
    }

//Add % to humidity values
    public static String FormatHumidity(String InString) {

        String Ret = "";
        if (InString.length()>0) {
            // The value is appended as given, with no parsing or rounding.
            Ret = InString + "%";
        }
        return Ret;
    }

//Convert Sunset/Sunrise time from epoch timestamp to HH:MM
    public static String FormatTime(String InString, String FormatType){
        String Ret = "";
        if (InString.length()>0) {
            // Any mode other than "12" gives 24-hour HH:mm. Both formatters use the device's
            // default time zone and locale.
            if (FormatType.equals("12")) {  //convert to 12h
                // K is the hour from 0 to 11 and a is the AM/PM marker, so 13:05 shows as 1:05PM
                // and 12:30 as 0:30PM.
                SimpleDateFormat formatter = new SimpleDateFormat("K:mma");
                Ret = formatter.format(new Date(Long.parseLong(InString) * 1000));  //Input is in epoch seconds, not milliseconds
            } else {    //convert to 24 hour format
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Ret = formatter.format(new Date(Long.parseLong(InString) * 1000));
            }
        }
        return Ret;
    }

//Convert from mb to MMHG or IN
    public static String FormatPressure(String InString, String FormatType) {
        String Ret = "";
        if (InString.length()>0) {
            // Input is millibars. Example with 1013.25: mb gives 1013MB; mmhg gives
            // 1013.25*0.750061683 = 760.0, so 760MM; any other mode gives inches.
            if (FormatType.equals("mb")) { //mb
                Ret = String.valueOf(Math.round(Double.parseDouble(InString))) + "MB";
            } else if (FormatType.equals("mmhg")) { //mmhg
                Ret = String.valueOf(Math.round(Double.parseDouble(InString) * 0.750061683) ) + "MM";
            } else { //in
                // Example: 1013.25 mb gives 29.92IN. The text comes from a double, so 1016 mb
                // (30.0026) shows as 30.0IN, not 30.00IN.
                Ret = round(Double.parseDouble(InString) * 0.0295301f, 2) + "IN";
            }
        }
        return Ret;
    }

    //round to x decimal places
    static String round (double unrounded, int precision) {

        // new BigDecimal(double) keeps the exact binary value of the double, and setScale with
        // ROUND_HALF_UP then rounds it to precision decimal places.
        BigDecimal rounded = new BigDecimal (unrounded);
        rounded = rounded.setScale (precision, BigDecimal.ROUND_HALF_UP);
        // Converting back through double drops trailing zeros, so precision is a maximum and not a
        // fixed width.
        return String.valueOf(rounded.doubleValue());
    }

    //Work out what colour to display weather info in, depending what info, freshness, min, max, etc.
    static String FormatWeatherColour(String OrigColour, String WeatherFormat, WeatherInfo WeatherValues){
    //WeatherFormat can be temperature, min_temp, max_temp or lastupdated, windspeed
    //OrigColour is whatever colour the user has originally selected
    //WeatherValues = canonical weather - must use this as can be auto for some values, not for others with current setup

        String Ret = "lightblue";
        double dblWeatherValue = 0.0;
        // The age thresholds below are in seconds, so the clock is converted from milliseconds
        // first.
        long toSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());       //Get time in seconds against which to compare weather run times

        try {
            double TimeNow  = toSeconds;
            // Only "auto" computes a colour; any other OrigColour is returned as given. In auto
            // mode the blocks below are independent ifs, and at most one matches a given
            // WeatherFormat. An unrecognised WeatherFormat keeps the lightblue default.
            if (OrigColour.equals("auto")) {    //Auto mode choosen
                if (WeatherFormat.equals("temperature")) {      //FOR TEMPERATURATURE
                    // An empty reading counts as 0, which is below 5 and so shows lightblue.
                    if (WeatherValues.Temperature().length()>0) {
                        dblWeatherValue = Double.valueOf(WeatherValues.Temperature());
                    } else {
                        dblWeatherValue = 0.00;
                    }
                    // Bands are below 5 lightblue, 5 to 25 inclusive green, and above 25 red.
                    // Example: 18 and 25 give green, and 25.1 gives red.
                    if (dblWeatherValue < 5.0) {
                        Ret = "lightblue";
                    } else {
                        if (dblWeatherValue > 25.0) {
                            Ret = "red";
                        } else {
                            Ret = "green";
                        }
                    }

                }

                if (WeatherFormat.equals("min_temp")) {   //FOR MIN TEMPERATURATURE
                    if (WeatherValues.MinTemp().length()>0) {
                        dblWeatherValue = Double.valueOf(WeatherValues.MinTemp());
                    } else {
                        dblWeatherValue = 0.00;
                    }
                    // Same bands and empty-value rule as the current temperature.
                    if (dblWeatherValue < 5.0) {
                        Ret = "lightblue";
                    } else {
                        if (dblWeatherValue > 25.0) {
                            Ret = "red";
                        } else {
                            Ret = "green";
                        }
                    }
                }

                    if (WeatherFormat.equals("max_temp")) {    //FOR MAX TEMPERATURATURE
                        if (WeatherValues.MaxTemp().length() > 0) {
                            dblWeatherValue = Double.valueOf(WeatherValues.MaxTemp());
                        } else {
                            dblWeatherValue = 0.00;
                        }
                        // Same bands and empty-value rule as the current temperature.
                        if (dblWeatherValue < 5.0) {
                            Ret = "lightblue";
                        } else {
                            if (dblWeatherValue > 25.0) {
                                Ret = "red";
                            } else {
                                Ret = "green";
                            }
                        }
                    }

                    if (WeatherFormat.equals("lastupdated")) {      //FOR LAST UPDATED
                        // A LastUpdated of 0 or less gives lightblue whatever the age.
                        if (WeatherValues.LastUpdated() > 0) {
                            // The age is measured in seconds: under 3600 is green, under 10800 is
                            // yellow, and anything else is red. Example: an update 7200 seconds
                            // ago gives yellow.
                            if ((TimeNow - WeatherValues.LastUpdated()) < 3600) {
                                Ret = "green";
                            } else {
                                if ((TimeNow - WeatherValues.LastUpdated()) < 10800) {
                                    Ret = "yellow";
                                } else {
                                    Ret = "red";
                                }
                            }
                        } else {
                            Ret = "lightblue";
                        }
                    }

                    if (WeatherFormat.equals("windspeed")) { //FOR WINDSPEED
                        if (WeatherValues.WindSpeed().length() > 0) {
                            dblWeatherValue = Double.valueOf(WeatherValues.WindSpeed());
                        } else {
                            dblWeatherValue = 0.00;
                        }
                        // Wind has its own bands, applied to the value as stored: below 5 green, 5
                        // to 25 inclusive yellow, above 25 red.
                        if (dblWeatherValue < 5.0) {
                            Ret = "green";
                        } else {
                            if (dblWeatherValue > 25.0) {
                                Ret = "red";
                            } else {
                                Ret = "yellow";
                            }
                        }
                    }

                } else {
                Ret = OrigColour;
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric reading or a null WeatherValues, gives lightblue
            // instead of propagating.
            Ret = "lightblue";
        }
        return Ret;
    }

}
