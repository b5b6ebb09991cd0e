// Stand-in for OpenWeatherMap's XML API (the real server can't be reached here): a small HTTP
// server on 127.0.0.1 that answers current weather (/data/2.5/weather, by id= or by the nearest
// lat= and lon=), the daily forecast (/data/2.5/forecast/daily) and the city search
// (/data/2.5/find, q= a name, case-insensitive, as a prefix) from a data file of cities. start()
// points the JVM's http.proxyHost/http.proxyPort at it, so the app's URLs stay as they are.
package org.openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenWeatherMapServer {

    private final List<String[]> cities = new ArrayList<>();
    private HttpServer server;

    /** Reads the cities, one a line in the columns that the file's comment names. */
    public OpenWeatherMapServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isBlank()) {
                cities.add(line.split("\\|"));
            }
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Only q, id, lat and lon are read. OpenWeatherMap refuses a request without a valid appid key
     * and converts to the units= asked for, but this stub answers any request and always in
     * kelvin.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String body = null;
        if (path.equals("/data/2.5/find")) {
            StringBuilder items = new StringBuilder();
            int count = 0;
            String name = query.getOrDefault("q", "").toLowerCase();
            for (String[] city : cities) {
                if (city[1].toLowerCase().startsWith(name)) {
                    items.append("<item>").append(currentBody(city)).append("</item>");
                    count++;
                }
            }
            body = "<cities><count>" + count + "</count><list>" + items + "</list></cities>";
        } else {
            String[] city = locate(query);
            if (city != null && path.equals("/data/2.5/weather")) {
                body = "<current>" + currentBody(city) + "</current>";
            } else if (city != null && path.equals("/data/2.5/forecast/daily")) {
                body = forecast(city);
            }
        }
        byte[] bytes = (body == null ? "<error><cod>404</cod><message>city not found</message></error>"
                : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The city with the id asked for, else the one nearest the lat and lon asked for. */
    private String[] locate(Map<String, String> query) {
        String[] found = null;
        double best = Double.MAX_VALUE;
        for (String[] city : cities) {
            if (query.containsKey("id")) {
                if (city[0].equals(query.get("id"))) {
                    return city;
                }
            } else if (query.containsKey("lat") && query.containsKey("lon")) {
                double dLat = Double.parseDouble(city[3]) - Double.parseDouble(query.get("lat"));
                double dLon = Double.parseDouble(city[4]) - Double.parseDouble(query.get("lon"));
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    found = city;
                }
            }
        }
        return found;
    }

    private static String currentBody(String[] c) {
        String today = LocalDate.now(ZoneOffset.UTC) + "T";
        return "<city id=\"" + c[0] + "\" name=\"" + c[1] + "\"><coord lon=\"" + c[4] + "\" lat=\"" + c[3] + "\"/>"
                + "<country>" + c[2] + "</country><sun rise=\"" + today + c[12] + "\" set=\"" + today + c[13] + "\"/></city>"
                + "<temperature value=\"" + c[5] + "\" min=\"" + c[16] + "\" max=\"" + c[17] + "\" unit=\"kelvin\"/>"
                + "<humidity value=\"" + c[6] + "\" unit=\"%\"/><pressure value=\"" + c[7] + "\" unit=\"hPa\"/>"
                + "<wind><speed value=\"" + c[8] + "\"/><direction value=\"" + c[9] + "\"/></wind>"
                + "<weather value=\"" + c[10] + "\" icon=\"" + c[11] + "\"/>"
                + "<lastupdate value=\"" + LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS) + "\"/>";
    }

    /**
     * Gives only today's entry, whatever cnt= asks for, where OpenWeatherMap's daily forecast
     * lists a run of days.
     */
    private static String forecast(String[] c) {
        return "<weatherdata><location><name>" + c[1] + "</name><country>" + c[2] + "</country></location>"
                + "<forecast><time day=\"" + LocalDate.now(ZoneOffset.UTC) + "\"><symbol name=\"" + c[14] + "\" var=\"" + c[15] + "\"/>"
                + "<windDirection deg=\"" + c[9] + "\"/><windSpeed mps=\"" + c[8] + "\"/>"
                + "<temperature day=\"" + c[5] + "\" min=\"" + c[16] + "\" max=\"" + c[17] + "\"/>"
                + "<pressure value=\"" + c[7] + "\"/><humidity value=\"" + c[6] + "\"/></time></forecast></weatherdata>";
    }
}
