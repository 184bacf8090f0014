// Replacement for ActiveAndroid (not served by any registry here): turns a field type that SQLite
// cannot hold into one it can (String, Long, Integer, Double, byte[]) and back.
package com.activeandroid.serializer;

public abstract class TypeSerializer {

    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
