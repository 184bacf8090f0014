/*
 * Gives web-backed sections a shared flow. performRequest builds the URL on the calling thread;
 * then a pooled daemon thread fetches it with get, the subclass's parse turns the text into items,
 * and the result goes back through the request. Subclasses supply the path, the parser and, if
 * they need one, an isEnabled check; place, encode and position help them build items and URLs.
 */
package com.valsaren.android.base.search.providers;

import android.content.Context;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.search.SearchProvider;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evtavo.ValsarenControl;

/**
 * A section served by a web service: one GET to the service's base URL (a preference, with a
 * default from the resources) plus the request's path, off the main thread. A failed request, an
 * empty query or a disabled service gives no results.
 */
abstract class RemoteSearchProvider extends SearchProvider {

    private static final String TAG = "RemoteSearchProvider";
    private static final int TIMEOUT_MS = 10000;
    /**
     * Threads are made as needed and reused; because they are daemons, they do not keep the
     * process alive.
     */
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "search-network");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Shared by subclasses across network threads; a single Gson instance can be used by several
     * threads at once.
     */
    protected static final Gson GSON = new Gson();

    private final int urlKeyRes;
    private final int defaultUrlRes;

    protected RemoteSearchProvider(int urlKeyRes, int defaultUrlRes) {
        this.urlKeyRes = urlKeyRes;
        this.defaultUrlRes = defaultUrlRes;
    }

    /** The path and query string after the base URL. */
    protected abstract String getPath(SearchRequest request);

    protected abstract List<PoiItem> parse(String json);

    protected boolean isEnabled(Context context) {
        return true;
    }

    @Override
    protected void performRequest(SearchRequest request) {
        Context context = ValsarenApplication.getInstance();
        if (request.query.trim().isEmpty() || !isEnabled(context)) {
            request.onCompleted(Collections.emptyList());
            return;
        }
        // The stored base URL, or the default resource when none is stored, followed by the
        // subclass's path.
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(urlKeyRes), context.getString(defaultUrlRes)) + getPath(request);
        NETWORK.execute(() -> {
            List<PoiItem> items;
            try {
                items = parse(get(url));
            } catch (IOException | JsonParseException e) {
                Log.w(TAG, "search failed: " + url, e);
                items = Collections.emptyList();
            }
            request.onCompleted(items);
        });
    }

    /** A result at lat, lon with its name and street. */
    protected static PoiItem place(String name, double lat, double lon, String street) {
        PoiItem item = new PoiItem();
        item.name = name;
        item.location = new ValsarenControl.MapCoord(lat, lon);
        item.address = new ValsarenControl.Address();
        item.address.street = street;
        return item;
    }

    protected static String encode(String text) {
        try {
            // Trims the text first; UTF-8 is always supported, so the catch exists only to satisfy
            // the checked exception.
            return URLEncoder.encode(text.trim(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String position(SearchRequest request) {
        // Locale.US keeps the decimal point a dot on any device: 52.5, 13.4 gives
        // 52.500000,13.400000.
        return String.format(Locale.US, "%.6f,%.6f", request.latitude, request.longitude);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        // Connecting and reading each wait up to 10 seconds before failing with an IOException.
        connection.setReadTimeout(TIMEOUT_MS);
        // An HTTP error status of 400 or above makes getInputStream throw, which performRequest
        // treats as a failure.
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            // Runs after reading or after failing, and releases the connection.
            connection.disconnect();
        }
    }
}
