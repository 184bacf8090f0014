/*
 * Gson TypeAdapter that converts between JSON objects and PoiItem.EniroCompanyMetadata. Writing
 * emits searchCategory, searchType and locationId in that order, each as a string or as JSON null.
 * Reading walks the object's names, passes each known non-null field to the builder, skips unknown
 * names and null values, and finishes with builder.build(). One String adapter, fetched from the
 * Gson instance on first use, serves all three fields in both directions.
 */
package com.valsaren.android.base.common.poi.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Concrete value type that adds no state of its own and only passes the three strings to its
 * superclass.
 */
final class AutoValue_PoiItem_EniroCompanyMetadata extends $AutoValue_PoiItem_EniroCompanyMetadata {

    AutoValue_PoiItem_EniroCompanyMetadata(
            String searchCategory,
            String searchType,
            String locationId) {
        super(searchCategory, searchType, locationId);
    }

    /**
     * Holds the Gson instance it was built with, so the nested String adapter can be looked up on
     * demand.
     */
    static final class GsonTypeAdapter extends TypeAdapter<PoiItem.EniroCompanyMetadata> {
        private final Gson gson;
        /**
         * The field is volatile so that a stored adapter is visible to other threads. Each use
         * copies it into a local first, so the null check and the call see the same reference.
         */
        private volatile TypeAdapter<String> stringAdapter;
        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }
        @Override
        public void write(JsonWriter jsonWriter, PoiItem.EniroCompanyMetadata object) throws IOException {
            // A null value becomes JSON null rather than an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("searchCategory");
            // A null getter is written as an explicit "searchCategory": null, so every written
            // object carries all three names.
            if (object.getSearchCategory() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, object.getSearchCategory());
            }
            jsonWriter.name("searchType");
            if (object.getSearchType() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, object.getSearchType());
            }
            jsonWriter.name("locationId");
            if (object.getLocationId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, object.getLocationId());
            }
            jsonWriter.endObject();
        }
        @Override
        public PoiItem.EniroCompanyMetadata read(JsonReader jsonReader) throws IOException {
            // Mirrors write: a top-level JSON null yields a null result, not a builder with
            // nothing set.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            PoiItem.EniroCompanyMetadata.Builder builder = PoiItem.EniroCompanyMetadata.builder();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // The null value is consumed and the field is left unset in the builder, so
                // {"searchType":null} reads the same as an object without searchType.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "searchCategory": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                        }
                        String searchCategory = stringAdapter.read(jsonReader);
                        builder.setSearchCategory(searchCategory);
                        break;
                    }
                    case "searchType": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                        }
                        String searchType = stringAdapter.read(jsonReader);
                        builder.setSearchType(searchType);
                        break;
                    }
                    case "locationId": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                        }
                        String locationId = stringAdapter.read(jsonReader);
                        builder.setLocationId(locationId);
                        break;
                    }
                    // An unknown name has its value skipped whole, including a nested object or
                    // array, so extra fields do not stop parsing.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Absent and null fields never reach the builder, so whatever build() demands of unset
            // fields applies here.
            return builder.build();
        }
        @Override
        public String toString() {
            return "TypeAdapter(" + "PoiItem.EniroCompanyMetadata" + ")";
        }
    }
}
