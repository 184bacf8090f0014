/*
 * Base ActiveAndroid serializer that writes a column value as JSON text with one shared Gson
 * instance. It parses the text back into the class that the subclass constructor passes in.
 */
package com.valsaren.android.base.common.database.serializer;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;

/**
 * Stores a value of the given type as JSON text.
 */
abstract class GsonSerializer extends TypeSerializer {

    private static final Gson GSON = new Gson();

    private final Class<?> type;

    GsonSerializer(Class<?> type) {
        this.type = type;
    }

    @Override
    public Class<?> getDeserializedType() {
        return type;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        return GSON.toJson(data);
    }

    @Override
    public Object deserialize(Object data) {
        // Parsing targets only the raw class, so any generic element types are unknown to Gson
        // here.
        return GSON.fromJson((String) data, type);
    }
}
