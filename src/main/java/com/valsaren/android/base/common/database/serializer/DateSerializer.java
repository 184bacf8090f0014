/*
 * ActiveAndroid serializer that stores Date columns as Long milliseconds since the epoch and
 * rebuilds the Date from that number on read.
 */
package com.valsaren.android.base.common.database.serializer;

import com.activeandroid.serializer.TypeSerializer;

import java.util.Date;

/**
 * Stores a Date as its milliseconds since the epoch.
 */
public final class DateSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return Date.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return Long.class;
    }

    @Override
    public Long serialize(Object data) {
        return ((Date) data).getTime();
    }

    @Override
    public Date deserialize(Object data) {
        // The round trip keeps millisecond precision: a Date of 1500 ms is stored as 1500L and
        // read back as the same instant.
        return new Date((Long) data);
    }
}
