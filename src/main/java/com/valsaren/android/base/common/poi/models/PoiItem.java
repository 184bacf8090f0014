package com.valsaren.android.base.common.poi.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.valsaren.android.base.common.poi.categories.PoiCategoryId;

import java.util.ArrayList;
import java.util.List;

import evtavo.ValsarenControl;

/**
 * A place found by search or shown on the map. Each search source fills what it knows: the engine
 * the categories or the address record type, what3words, Foursquare and TripAdvisor their own
 * data. Gson reads and writes it with {@link PoiItemTypeAdapterFactory}.
 */
public class PoiItem {

    public String name;
    public ValsarenControl.MapCoord location;
    public ValsarenControl.Address address;
    public EniroData eniroData;
    /** A remote icon of the place, or null. */
    public String iconUrl;
    /** For addresses: what the record names. */
    public ValsarenControl.AddressRecordType recordType;
    public SpecialOffer specialOffer;
    public W3wData w3wData;
    public TripAdvisorData tripAdvisorData;
    /** POI category ids (see PoiCategoryId). */
    public List<Integer> categories = new ArrayList<>();
    /** When a favourite or recent place was saved, in ms; 0 for other places. */
    public long date;

    /** The first category that is a primary one, else the first category; null without categories. */
    public Integer getPrimaryCategory() {
        for (Integer category : categories) {
            if (PoiCategoryId.isPrimaryCategory(category)) {
                return category;
            }
        }
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** An offer the place makes now. */
    public static class SpecialOffer {
        public String message;

        public String getMessage() {
            return message;
        }
    }

    public static class TripAdvisorData {
        public String rankingText;
        public String ratingImageUrl;
        public String priceLevel;
        public int reviewCount;
    }

    /** What the Eniro search said about the place; id is Eniro's id of it. */
    public static class EniroData {
        public String id;
        public EniroSearchApiMetadata searchApiMetadata;
        public EniroCompanyData companyData;
        public EniroMetadata metadata;
    }

    public static class EniroCompanyData {
        public EniroCompanyMetadata metadata;
        public int order;
        public String relevanceLevel;
        public int backEndPoints;
    }

    public abstract static class EniroMetadata {
        public abstract int getTotalHitCount();

        public static Builder builder() {
            return new AutoValue_PoiItem_EniroMetadata.Builder();
        }

        public static TypeAdapter<EniroMetadata> typeAdapter(Gson gson) {
            return new AutoValue_PoiItem_EniroMetadata.GsonTypeAdapter(gson);
        }

        public abstract static class Builder {
            public abstract Builder setTotalHitCount(int totalHitCount);

            public abstract EniroMetadata build();
        }
    }

    public abstract static class EniroSearchApiMetadata {
        public abstract String getSearchWord();

        public abstract String getSearchWordFull();

        public abstract String getGeoSearchWord();

        public static Builder builder() {
            return new AutoValue_PoiItem_EniroSearchApiMetadata.Builder();
        }

        public static TypeAdapter<EniroSearchApiMetadata> typeAdapter(Gson gson) {
            return new AutoValue_PoiItem_EniroSearchApiMetadata.GsonTypeAdapter(gson);
        }

        public abstract static class Builder {
            public abstract Builder setSearchWord(String searchWord);

            public abstract Builder setSearchWordFull(String searchWordFull);

            public abstract Builder setGeoSearchWord(String geoSearchWord);

            public abstract EniroSearchApiMetadata build();
        }
    }

    public abstract static class EniroCompanyMetadata {
        public abstract String getSearchCategory();

        public abstract String getSearchType();

        public abstract String getLocationId();

        public static Builder builder() {
            return new AutoValue_PoiItem_EniroCompanyMetadata.Builder();
        }

        public static TypeAdapter<EniroCompanyMetadata> typeAdapter(Gson gson) {
            return new AutoValue_PoiItem_EniroCompanyMetadata.GsonTypeAdapter(gson);
        }

        public abstract static class Builder {
            public abstract Builder setSearchCategory(String searchCategory);

            public abstract Builder setSearchType(String searchType);

            public abstract Builder setLocationId(String locationId);

            public abstract EniroCompanyMetadata build();
        }
    }

    /** A what3words address: whether it is only a suggestion, and the named place nearest to it. */
    public abstract static class W3wData {
        public abstract boolean isSuggestion();

        public abstract String nearestPlace();

        public static W3wData create(boolean isSuggestion, String nearestPlace) {
            return new AutoValue_PoiItem_W3wData(isSuggestion, nearestPlace);
        }

        public static TypeAdapter<W3wData> typeAdapter(Gson gson) {
            return new AutoValue_PoiItem_W3wData.GsonTypeAdapter(gson);
        }
    }
}
