/*
 * Checks FormatWeather's unit and colour conversions at the edges of their bands, using plain
 * string input as the weather data carries it. The colour cases build a WeatherInfo from a
 * hand-written current document and a chosen fetch time. That way auto colours can be tested
 * against temperature, wind speed and age separately.
 */
package uk.co.melnonia.ledwithweather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FormatWeatherTest {

    @Test
    public void beaufortForcesTakeTheLowerForceOnABoundary() {
        assertEquals("F0", FormatWeather.FormatWindSpeed("0.3", "beaufort"));
        assertEquals("F1", FormatWeather.FormatWindSpeed("0.4", "beaufort"));
        // 13.85 m/s must still count as force 6, while 13.87 must reach force 7.
        assertEquals("F6", FormatWeather.FormatWindSpeed("13.85", "beaufort"));
        assertEquals("F7", FormatWeather.FormatWindSpeed("13.87", "beaufort"));
        assertEquals("F12", FormatWeather.FormatWindSpeed("32.6", "beaufort"));
    }

    @Test
    public void cardinalDirectionsWrapNorthAndTakeTheBandBelowOnABoundary() {
        assertEquals("N", FormatWeather.FormatWindDir("0", "cardinaldirections"));
        // 348.8 already wraps to N. The edge at 348.75 must yield NNW, while the edge at 11.25
        // must yield NNE.
        assertEquals("N", FormatWeather.FormatWindDir("348.8", "cardinaldirections"));
        assertEquals("NNW", FormatWeather.FormatWindDir("348.75", "cardinaldirections"));
        assertEquals("NNE", FormatWeather.FormatWindDir("11.25", "cardinaldirections"));
        assertEquals("S", FormatWeather.FormatWindDir("180", "cardinaldirections"));
        assertEquals("248\u00b0", FormatWeather.FormatWindDir("247.6", "degrees"));
    }

    @Test
    public void timesIn12And24Hours() {
        // A fixed zone makes 45000 seconds, which is 12:30 UTC, format the same on any machine.
        // The 12-hour form must show the noon hour as 0.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("0:30PM", FormatWeather.FormatTime("45000", "12"));
        assertEquals("12:30", FormatWeather.FormatTime("45000", "24"));
        assertEquals("", FormatWeather.FormatTime("", "24"));
    }

    @Test
    public void inchesRoundToTwoPlaces() {
        assertEquals("29.92IN", FormatWeather.FormatPressure("1013.25", "in"));
        // 1012.5 hPa comes to about 29.90 inches and must read 29.9IN, so a trailing zero is
        // dropped.
        assertEquals("29.9IN", FormatWeather.FormatPressure("1012.5", "in"));
        assertEquals("760MM", FormatWeather.FormatPressure("1013.25", "mmhg"));
    }

    @Test
    public void autoColoursFollowTheirBands() {
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // 278.15 K is 5 degrees and must be green, and 278.05 K is 4.9 degrees and must be light
        // blue. 298.25 K is 25.1 degrees and must be red.
        assertEquals("green", colour("temperature", "278.15", "5", now - 3599));
        assertEquals("lightblue", colour("temperature", "278.05", "5", now - 3599));
        assertEquals("red", colour("temperature", "298.25", "5", now - 3599));
        assertEquals("yellow", colour("windspeed", "278.15", "5", now));
        // A wind speed of 5 must be yellow and 4.9 green.
        assertEquals("green", colour("windspeed", "278.15", "4.9", now));
        // By age, 3599 seconds must be green, 3600 yellow, 10800 red, and a fetch time of 0 light
        // blue.
        assertEquals("green", colour("lastupdated", "278.15", "5", now - 3599));
        assertEquals("yellow", colour("lastupdated", "278.15", "5", now - 3600));
        assertEquals("red", colour("lastupdated", "278.15", "5", now - 10800));
        assertEquals("lightblue", colour("lastupdated", "278.15", "5", 0));
        // A fixed colour must pass through unchanged, even with an empty WeatherInfo.
        assertEquals("white", FormatWeather.FormatWeatherColour("white", "temperature", new WeatherInfo()));
    }

    static String colour(String display, String kelvin, String windSpeed, long lastUpdated) {
        WeatherInfo weather = new WeatherInfo();
        // The speed sits inside a wind element and is still found, because Attr searches all
        // descendants.
        weather.FetchCurrent("<current><temperature value=\"" + kelvin + "\"/><wind><speed value=\"" + windSpeed
                + "\"/></wind></current>", lastUpdated);
        return FormatWeather.FormatWeatherColour("auto", display, weather);
    }
}
