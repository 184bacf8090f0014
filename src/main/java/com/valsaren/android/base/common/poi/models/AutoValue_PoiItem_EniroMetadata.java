/*
 * Gson adapter that writes PoiItem.EniroMetadata as {"totalHitCount": n} and reads it back through
 * the builder. The count is a primitive, so it is always written as a number. On reading, a
 * missing or null totalHitCount leaves the builder unset, and build() then throws
 * IllegalStateException with "Missing required properties: totalHitCount". Unknown names are
 * skipped.
 */
package com.valsaren.android.base.common.poi.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_PoiItem_EniroMetadata extends $AutoValue_PoiItem_EniroMetadata {

    AutoValue_PoiItem_EniroMetadata(
            int totalHitCount) {
        super(totalHitCount);
    }

    static final class GsonTypeAdapter extends TypeAdapter<PoiItem.EniroMetadata> {
        private final Gson gson;
        /**
         * Integer adapter fetched from Gson on first use and kept for later calls. It is volatile
         * so other threads see the stored reference.
         */
        private volatile TypeAdapter<Integer> intAdapter;
        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }
        @Override
        public void write(JsonWriter jsonWriter, PoiItem.EniroMetadata object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("totalHitCount");
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
                this.intAdapter = intAdapter = gson.getAdapter(Integer.class);
            }
            // The int getter value is boxed to Integer for the adapter, so it can never be written
            // as null.
            intAdapter.write(jsonWriter, object.getTotalHitCount());
            jsonWriter.endObject();
        }
        @Override
        public PoiItem.EniroMetadata read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            PoiItem.EniroMetadata.Builder builder = PoiItem.EniroMetadata.builder();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null values are dropped here, so the unboxing below never receives a null that
                // came from JSON null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "totalHitCount": {
                        TypeAdapter<Integer> intAdapter = this.intAdapter;
                        if (intAdapter == null) {
                            this.intAdapter = intAdapter = gson.getAdapter(Integer.class);
                        }
                        // Example: {"totalHitCount": 42, "other": "x"} sets the count to 42, skips
                        // "other" and builds a value holding 42.
                        int totalHitCount = intAdapter.read(jsonReader);
                        builder.setTotalHitCount(totalHitCount);
                        break;
                    }
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return builder.build();
        }
        @Override
        public String toString() {
            return "TypeAdapter(" + "PoiItem.EniroMetadata" + ")";
        }
    }
}
