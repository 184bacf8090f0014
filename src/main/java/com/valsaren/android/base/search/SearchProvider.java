package com.valsaren.android.base.search;

import android.os.Handler;
import android.os.Looper;

import com.valsaren.android.base.common.poi.models.PoiItem;

import java.util.List;

/**
 * One source of search results (a section of the search screens). A provider answers each request
 * once, from any thread, through {@link SearchRequest#onCompleted(List)}.
 */
public abstract class SearchProvider {

    protected abstract void performRequest(SearchRequest request);

    /**
     * A query at a position. Its answer reaches the search on the main thread, unless the request
     * was cancelled (a newer query replaced it) by then.
     */
    public static class SearchRequest {

        public interface Callback {
            void onCompleted(SearchRequest request, List<PoiItem> items);
        }

        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        public final String query;
        public final double latitude;
        public final double longitude;
        private final Callback callback;
        private volatile boolean cancelled;

        public SearchRequest(String query, double latitude, double longitude, Callback callback) {
            this.query = query;
            this.latitude = latitude;
            this.longitude = longitude;
            this.callback = callback;
        }

        public void onCompleted(List<PoiItem> items) {
            MAIN.post(() -> {
                if (!cancelled) {
                    callback.onCompleted(this, items);
                }
            });
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
