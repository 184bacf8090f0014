/*
 * Gson adapter for PoiItem.W3wData, which holds a boolean isSuggestion and a string nearestPlace.
 * write emits both names, isSuggestion always as a boolean and nearestPlace as a string or JSON
 * null. read uses no builder. It collects the two values in locals that start as false and null,
 * then passes them to the constructor, so missing fields fall back to those defaults rather than
 * failing.
 */
package com.valsaren.android.base.common.poi.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_PoiItem_W3wData extends $AutoValue_PoiItem_W3wData {

    AutoValue_PoiItem_W3wData(
            boolean isSuggestion,
            String nearestPlace) {
        super(isSuggestion, nearestPlace);
    }

    /**
     * Keeps one adapter per property type, Boolean and String, each cached in a volatile field
     * after its first lookup from Gson.
     */
    static final class GsonTypeAdapter extends TypeAdapter<PoiItem.W3wData> {
        private final Gson gson;
        private volatile TypeAdapter<Boolean> booleanAdapter;
        private volatile TypeAdapter<String> stringAdapter;
        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }
        @Override
        public void write(JsonWriter jsonWriter, PoiItem.W3wData object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("isSuggestion");
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
                this.booleanAdapter = booleanAdapter = gson.getAdapter(Boolean.class);
            }
            // isSuggestion() returns a primitive, so it is boxed here and is never written as
            // null.
            booleanAdapter.write(jsonWriter, object.isSuggestion());
            jsonWriter.name("nearestPlace");
            if (object.nearestPlace() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, object.nearestPlace());
            }
            jsonWriter.endObject();
        }
        @Override
        public PoiItem.W3wData read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // These defaults apply when a name is absent or its value is JSON null. For example,
            // {"nearestPlace":"x"} reads as isSuggestion false and nearestPlace "x".
            boolean isSuggestion = false;
            String nearestPlace = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // The null value is consumed and the matching local keeps its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "isSuggestion": {
                        TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
                        if (booleanAdapter == null) {
                            this.booleanAdapter = booleanAdapter = gson.getAdapter(Boolean.class);
                        }
                        // Unboxes the Boolean. Null tokens were filtered above, so this value
                        // comes from a JSON boolean.
                        isSuggestion = booleanAdapter.read(jsonReader);
                        break;
                    }
                    case "nearestPlace": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                        }
                        nearestPlace = stringAdapter.read(jsonReader);
                        break;
                    }
                    // Unknown names are skipped with their whole value, so extra fields do not
                    // change the result.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Built straight from the locals, so both properties always receive either the value
            // read or its default.
            return new AutoValue_PoiItem_W3wData(
                    isSuggestion,
                    nearestPlace);
        }
        @Override
        public String toString() {
            return "TypeAdapter(" + "PoiItem.W3wData" + ")";
        }
    }
}
