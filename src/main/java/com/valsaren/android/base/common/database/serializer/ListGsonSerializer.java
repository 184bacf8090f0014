package com.valsaren.android.base.common.database.serializer;

import java.util.List;

/**
 * Stores a list as a JSON array. Read back, strings stay strings, numbers become Doubles and
 * objects become maps.
 */
public final class ListGsonSerializer extends GsonSerializer {

    public ListGsonSerializer() {
        super(List.class);
    }
}
