// Replacement for ActiveAndroid (not served by any registry here): the base of a stored entity.
// Each @Column field is one column of the entity's table; save inserts a new row (and sets the
// id) or updates the row of that id, delete removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {

    private Long id;

    public final Long getId() {
        return id;
    }

    /**
     * Returns nothing, unlike ActiveAndroid, whose save returns the row id, so callers read the
     * new id with getId afterwards.
     */
    public final void save() {
        TableInfo info = new TableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : info.getColumns().entrySet()) {
                putValue(values, column.getKey(), ActiveAndroid.serialize(column.getValue().getType(), column.getValue().get(this)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow(info.getTableName(), null, values);
        } else {
            ActiveAndroid.getDatabase().update(info.getTableName(), values, TableInfo.ID_COLUMN + "=?", new String[]{String.valueOf(id)});
        }
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(new TableInfo(getClass()).getTableName(), TableInfo.ID_COLUMN + "=?", new String[]{String.valueOf(id)});
        id = null;
    }

    /** Fills this model from the cursor's current row of its table. */
    public final void loadFromCursor(Cursor cursor) {
        try {
            loadColumns(new TableInfo(getClass()), cursor);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadColumns(TableInfo info, Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_COLUMN));
        for (Map.Entry<String, Field> column : info.getColumns().entrySet()) {
            int index = cursor.getColumnIndexOrThrow(column.getKey());
            Field field = column.getValue();
            if (cursor.isNull(index)) {
                if (!field.getType().isPrimitive()) {
                    field.set(this, null);
                }
                continue;
            }
            Class<?> stored = ActiveAndroid.storedType(field.getType());
            Object value;
            if (stored == String.class) {
                value = cursor.getString(index);
            } else if (stored == Integer.class || stored == int.class) {
                value = cursor.getInt(index);
            } else if (stored == Long.class || stored == long.class) {
                value = cursor.getLong(index);
            } else if (stored == Double.class || stored == double.class) {
                value = cursor.getDouble(index);
            } else if (stored == Float.class || stored == float.class) {
                value = cursor.getFloat(index);
            } else if (stored == Boolean.class || stored == boolean.class) {
                value = cursor.getInt(index) != 0;
            } else {
                value = cursor.getBlob(index);
            }
            field.set(this, ActiveAndroid.deserialize(field.getType(), value));
        }
    }

    /**
     * A field holding a Model or an enum, with no serializer for it, throws here. ActiveAndroid
     * instead stores a related model's id and an enum's name.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            throw new IllegalArgumentException("No type serializer for " + value.getClass().getName());
        }
    }
}
