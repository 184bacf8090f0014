/*
 * Serializes PoiItem.EniroSearchApiMetadata to and from JSON with Gson, covering the three string
 * properties searchWord, searchWordFull and geoSearchWord. write always emits all three names in
 * that order and uses null where a getter returns null. read accepts the names in any order,
 * ignores names it does not know and drops null values, then calls build() on the builder. A
 * single String adapter, looked up from Gson once and cached in a volatile field, handles every
 * field.
 */
package com.valsaren.android.base.common.poi.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adds nothing to its superclass but is the concrete class created for this metadata.
 */
final class AutoValue_PoiItem_EniroSearchApiMetadata extends $AutoValue_PoiItem_EniroSearchApiMetadata {

    AutoValue_PoiItem_EniroSearchApiMetadata(
            String searchWord,
            String searchWordFull,
            String geoSearchWord) {
        super(searchWord, searchWordFull, geoSearchWord);
    }

    /**
     * Created with the Gson instance it uses to look up the String adapter when first needed.
     */
    static final class GsonTypeAdapter extends TypeAdapter<PoiItem.EniroSearchApiMetadata> {
        private final Gson gson;
        private volatile TypeAdapter<String> stringAdapter;
        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }
        @Override
        public void write(JsonWriter jsonWriter, PoiItem.EniroSearchApiMetadata object) throws IOException {
            // Null input writes JSON null and no object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // The field order is fixed, e.g.
            // {"searchWord":"a","searchWordFull":null,"geoSearchWord":"b"} when searchWordFull is
            // null.
            jsonWriter.beginObject();
            jsonWriter.name("searchWord");
            if (object.getSearchWord() == null) {
                jsonWriter.nullValue();
            } else {
                // Read into a local so that the null check and the write use one reference even if
                // another thread sets the field in between.
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, object.getSearchWord());
            }
            jsonWriter.name("searchWordFull");
            if (object.getSearchWordFull() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, object.getSearchWordFull());
            }
            jsonWriter.name("geoSearchWord");
            if (object.getGeoSearchWord() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, object.getGeoSearchWord());
            }
            jsonWriter.endObject();
        }
        @Override
        public PoiItem.EniroSearchApiMetadata read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null returns null without creating a builder.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            PoiItem.EniroSearchApiMetadata.Builder builder = PoiItem.EniroSearchApiMetadata.builder();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Skipping a null value leaves that property unset in the builder, so an explicit
                // null and an absent name are treated alike.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "searchWord": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                        }
                        String searchWord = stringAdapter.read(jsonReader);
                        builder.setSearchWord(searchWord);
                        break;
                    }
                    case "searchWordFull": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                        }
                        String searchWordFull = stringAdapter.read(jsonReader);
                        builder.setSearchWordFull(searchWordFull);
                        break;
                    }
                    case "geoSearchWord": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                        }
                        String geoSearchWord = stringAdapter.read(jsonReader);
                        builder.setGeoSearchWord(geoSearchWord);
                        break;
                    }
                    // Values under unrecognized names are skipped whole, nested content included.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // The reader must consume the closing brace before build() runs, so that it is
            // positioned past this object for whatever reads next.
            jsonReader.endObject();
            return builder.build();
        }
        @Override
        public String toString() {
            return "TypeAdapter(" + "PoiItem.EniroSearchApiMetadata" + ")";
        }
    }
}
