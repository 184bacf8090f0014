/*
 * Answers search requests for three services from one local HTTP server: start binds a free port
 * once and saves each service's base URL in the default preferences, then handle routes each
 * request by path to find, which keeps the CSV rows of that service (and category) whose folded
 * name holds the query and sorts them by great-circle distance from the sent position before the
 * JSON body is built.
 */
package searchservices;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valsaren.android.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the remote search services the app asks, what3words, Foursquare and TripAdvisor,
 * which cannot be had here: one HTTP server on 127.0.0.1 that answers each service's search in its
 * own plain JSON from the place list stubs/data/search_places.csv, keeping the places whose name
 * holds the query (case and accents aside), nearest the position sent first. The images the
 * answers name are the placeholder PNGs of stubs/data/search_images/. Started by the start runner
 * and the tests, which point the app's search settings at it.
 */
public class SearchServices {

    private static final String PLACES = "stubs/data/search_places.csv";
    private static final String IMAGES = "stubs/data/search_images/";
    private static HttpServer server;

    /** Starts the server (once) and points the app's search settings at it. */
    public static void start(Context context) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", SearchServices::handle);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.setting_key_search_w3w_url), base + "/w3w")
                .putString(context.getString(R.string.setting_key_search_foursquare_url), base + "/foursquare")
                .putString(context.getString(R.string.setting_key_search_tripadvisor_url), base + "/tripadvisor")
                .commit();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the query and position parameters are read, so any API key the request carries is
        // ignored, whereas the real what3words and Foursquare services require one.
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String[] parts = path.split("/");
        if (path.startsWith("/images/") && Files.exists(Paths.get(IMAGES, parts[2]))) {
            body = Files.readAllBytes(Paths.get(IMAGES, parts[2]));
        } else if (path.equals("/w3w/autosuggest")) {
            List<Map<String, Object>> suggestions = new ArrayList<>();
            for (String[] p : find("w3w", null, query.get("input"), query.get("focus"))) {
                suggestions.add(json("words", p[2], "lat", p[3], "lng", p[4], "nearestPlace", p[5], "country", p[6]));
            }
            body = answer("suggestions", suggestions);
        } else if (path.equals("/foursquare/venues/search")) {
            List<Map<String, Object>> venues = new ArrayList<>();
            for (String[] p : find("foursquare", null, query.get("query"), query.get("ll"))) {
                venues.add(json("name", p[2], "lat", p[3], "lng", p[4], "address", p[5], "city", p[6], "country", p[7],
                        "iconUrl", host + "/images/foursquare_" + p[1] + ".png", "special", p[8].isEmpty() ? null : p[8]));
            }
            body = answer("venues", venues);
        } else if (parts.length == 4 && parts[1].equals("tripadvisor") && parts[3].equals("search")) {
            List<Map<String, Object>> data = new ArrayList<>();
            for (String[] p : find("tripadvisor", parts[2], query.get("q"), query.get("latLong"))) {
                data.add(json("name", p[2], "latitude", p[3], "longitude", p[4], "address", p[5], "ranking", p[6],
                        "ratingImageUrl", host + "/images/rating_" + p[7] + ".png", "priceLevel", p[8], "numReviews", p[9]));
            }
            body = answer("data", data);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The places of the service (and category) whose name holds the text, nearest "lat,lon" first. */
    private static List<String[]> find(String service, String category, String text, String position) throws IOException {
        String[] at = position.split(",");
        double lat = Double.parseDouble(at[0]);
        double lon = Double.parseDouble(at[1]);
        List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(PLACES), StandardCharsets.UTF_8)) {
            String[] p = line.split(";", -1);
            if (p[0].equals(service) && (category == null || p[1].equals(category)) && fold(p[2]).contains(fold(text.trim()))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(lat, lon, Double.parseDouble(p[3]), Double.parseDouble(p[4]))));
        return found;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** A JSON object of name, value pairs; numeric texts become numbers. */
    private static Map<String, Object> json(String... pairs) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1];
            object.put(pairs[i], value != null && value.matches("-?\\d+(\\.\\d+)?") ? (Object) Double.valueOf(value) : value);
        }
        return object;
    }

    private static byte[] answer(String name, List<Map<String, Object>> items) {
        return new Gson().toJson(Collections.singletonMap(name, items)).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            parameters.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        return parameters;
    }
}
