/*
 * Holds one parsed current-weather document and one forecast document from OpenWeatherMap and
 * reads single attributes out of them as strings. FetchCurrent and FetchForecast either download a
 * URL or take cached XML with its fetch time. Each one parses the text into a root element that
 * the getters search, and keeps the raw text so XMLCurrent and XMLForecast can hand it back for
 * caching. Both fetches write the same last-updated time, so that time comes from whichever fetch
 * succeeded last. FindCity works on its own: it runs a city search and turns each result item into
 * a row map.
 */
package uk.co.melnonia.ledwithweather;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The canonical weather: OpenWeatherMap's current and daily forecast XML, downloaded or from the
 * cache, read out in the units FormatWeather expects (Celsius, m/s, hPa, degrees, epoch seconds).
 * Every value is "" when it is unknown.
 */
public class WeatherInfo {

    public String strParseError = "";

    private String strCurrentXML = "";
    private String strForecastXML = "";
    /**
     * Null before any parse and after one that fails. Attr turns a null root into "", so every
     * current getter then returns "" rather than throwing.
     */
    private Element CurrentRoot;
    private Element ForecastRoot;
    /**
     * Epoch seconds of the last successful fetch of either document, 0 until one succeeds.
     */
    private long lngLastUpdated = 0;

    //Download and parse; false on no answer, an error status or a document that doesn't parse
    public boolean FetchCurrent(URL CurrentURL) {
        String XML = Download(CurrentURL);
        // The && stops a failed download before it reaches the parser. The fetch time is taken
        // after the download finishes, in whole epoch seconds, the same unit the cached overload
        // takes.
        return XML != null && FetchCurrent(XML, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
    }

    public boolean FetchForecast(URL ForecastURL) {
        String XML = Download(ForecastURL);
        return XML != null && FetchForecast(XML, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
    }

    //Parse a copy fetched at LastFetch (epoch seconds)
    public boolean FetchCurrent(String XML, long LastFetch) {
        // The root is assigned before the check, so a failed parse replaces any earlier root with
        // null, while the saved XML and the time change only on success.
        CurrentRoot = Parse(XML);
        if (CurrentRoot == null) {
            return false;
        }
        strCurrentXML = XML;
        lngLastUpdated = LastFetch;
        return true;
    }

    public boolean FetchForecast(String XML, long LastFetch) {
        ForecastRoot = Parse(XML);
        if (ForecastRoot == null) {
            return false;
        }
        strForecastXML = XML;
        lngLastUpdated = LastFetch;
        return true;
    }

    public String XMLCurrent() {
        return strCurrentXML;
    }

    public String XMLForecast() {
        return strForecastXML;
    }

    public String Temperature() {
        // The API gives kelvin, so for example "281.15" comes out as 8 degrees, rounded to one
        // place.
        return Celsius(Attr(CurrentRoot, "temperature", "value"));
    }

    public String Humidity() {
        return Attr(CurrentRoot, "humidity", "value");
    }

    public String WindDirection() {
        return Attr(CurrentRoot, "direction", "value");
    }

    public String WindSpeed() {
        return Attr(CurrentRoot, "speed", "value");
    }

    public String Pressure() {
        return Attr(CurrentRoot, "pressure", "value");
    }

    public String Location() {
        // The city's name as the weather answer spells it, for example "London".
        return Attr(CurrentRoot, "city", "name");
    }

    public String Sunrise() {
        // The rise attribute is a UTC ISO time, converted to epoch seconds; it becomes "" when
        // missing or unparseable.
        return EpochSeconds(Attr(CurrentRoot, "sun", "rise"));
    }

    public String Sunset() {
        return EpochSeconds(Attr(CurrentRoot, "sun", "set"));
    }

    public String ForecastString() {
        // Each forecast getter reads the first matching element in document order.
        return Attr(ForecastRoot, "symbol", "name");
    }

    public String MinTemp() {
        return Celsius(Attr(ForecastRoot, "temperature", "min"));
    }

    public String MaxTemp() {
        return Celsius(Attr(ForecastRoot, "temperature", "max"));
    }

    public String ForecastIcon() {
        return Attr(ForecastRoot, "symbol", "var");
    }

    public long LastUpdated() {
        return lngLastUpdated;
    }

    //Search OpenWeatherMap for cities like the given name, one map per city for LocationSettings' rows
    public ArrayList<Map<String, String>> FindCity(String City, Context AppContext) {
        ArrayList<Map<String, String>> lstCities = new ArrayList<Map<String, String>>();
        try {
            // A failed download gives null, Parse(null) gives null, and the call on Root then
            // throws, which the catch turns into an empty list. The name is URL-encoded so spaces
            // and accents survive in the query.
            Element Root = Parse(Download(new URL("http://api.openweathermap.org/data/2.5/find?q="
                    + URLEncoder.encode(City, "UTF-8") + "&type=like&mode=xml&APPID=YOUR_OPENWEATHERMAP_API_KEY")));
            NodeList Items = Root.getElementsByTagName("item");
            // Read once, outside the loop, so every row uses the same temperature unit.
            String strTemperatureMode = new GetPrefs(AppContext).strTemperatureMode;
            for (int i = 0; i < Items.getLength(); i++) {
                Element Item = (Element) Items.item(i);
                Map<String, String> CityRow = new HashMap<String, String>();
                // For example "London, GB": the city's name attribute, then the text of the item's
                // first country element.
                CityRow.put("txtCityName", Attr(Item, "city", "name") + ", "
                        + Item.getElementsByTagName("country").item(0).getTextContent());
                CityRow.put("txtLatLong", Attr(Item, "coord", "lat") + ", " + Attr(Item, "coord", "lon"));
                CityRow.put("txtWeather", Attr(Item, "weather", "value") + ", "
                        + FormatWeather.FormatTemperature(Celsius(Attr(Item, "temperature", "value")), strTemperatureMode));
                CityRow.put("txtCityID", Attr(Item, "city", "id"));
                lstCities.add(CityRow);
            }
        } catch (Exception e) {
            //No answer or no document: no cities
        }
        return lstCities;
    }

    //The body of a 200 answer, else null
    private static String Download(URL InURL) {
        try {
            HttpURLConnection Connection = (HttpURLConnection) InURL.openConnection();
            try {
                if (Connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // "\A" matches only at the start of the input, so next() returns the whole body as
                // one token. An empty body has no token and gives "".
                Scanner Body = new Scanner(Connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                return Body.hasNext() ? Body.next() : "";
            } finally {
                // Runs on every path, including the early null return and after the body has been
                // read.
                Connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static Element Parse(String XML) {
        try {
            Document Doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(XML)));
            // Malformed or null input lands in the catch and gives null instead of throwing.
            return Doc.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    //The attribute of the first element with that tag under Parent, "" when there is none
    private static String Attr(Element Parent, String Tag, String Name) {
        if (Parent == null) {
            return "";
        }
        // getElementsByTagName searches all descendants, not just children, so "speed" nested
        // inside "wind" is still found. getAttribute gives "" for an absent attribute.
        Element Found = (Element) Parent.getElementsByTagName(Tag).item(0);
        return Found == null ? "" : Found.getAttribute(Name);
    }

    //The API answers in kelvin
    private static String Celsius(String Kelvin) {
        // Empty means unknown and stays "", which also keeps parseDouble from seeing it.
        if (Kelvin.length() == 0) {
            return "";
        }
        // For example 278.15 - 273.15 = 5 degrees, then rounded to one decimal place.
        return FormatWeather.round(Double.parseDouble(Kelvin) - 273.15, 1);
    }

    //ISO time in UTC, as the API gives it, to epoch seconds
    private static String EpochSeconds(String ISOTime) {
        try {
            // The pattern carries no zone, so UTC is set explicitly. For example
            // "1970-01-01T12:30:00" gives "45000".
            SimpleDateFormat Parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            return String.valueOf(Parser.parse(ISOTime).getTime() / 1000);
        } catch (Exception e) {
            return "";
        }
    }
}
