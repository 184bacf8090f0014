// Replacement for ActiveAndroid (not served by any registry here): a small ORM over
// android.database.sqlite. initialize opens the configured database at once (so a failed open
// surfaces there), creating each model's table on a new database and, on an upgrade, the tables
// and columns the stored schema lacks, keeping the rows; dispose closes it.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;
    private static final Map<Class<?>, TypeSerializer> serializers = new HashMap<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        dispose();
        final Map<Class<?>, TypeSerializer> typeSerializers = new HashMap<>();
        for (Class<? extends TypeSerializer> type : configuration.getTypeSerializers()) {
            try {
                TypeSerializer serializer = type.getDeclaredConstructor().newInstance();
                typeSerializers.put(serializer.getDeserializedType(), serializer);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        serializers.putAll(typeSerializers);
        SQLiteOpenHelper openHelper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null, configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createMissingTablesAndColumns(db, configuration);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Unlike ActiveAndroid, whose upgrade runs the numbered SQL migration scripts in
                // the app's assets, this stub reads no scripts and adds the missing columns
                // itself.
                createMissingTablesAndColumns(db, configuration);
            }
        };
        try {
            database = openHelper.getWritableDatabase();
            helper = openHelper;
        } finally {
            if (helper == null) {
                serializers.clear();
            }
        }
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        database = null;
        serializers.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return database;
    }

    private static void createMissingTablesAndColumns(SQLiteDatabase db, Configuration configuration) {
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            TableInfo info = new TableInfo(type);
            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.getTableName())
                    .append(" (").append(TableInfo.ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : info.getColumns().entrySet()) {
                create.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
            }
            db.execSQL(create.append(')').toString());

            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.getTableName() + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(1));
                }
            }
            for (Map.Entry<String, Field> column : info.getColumns().entrySet()) {
                if (!existing.contains(column.getKey())) {
                    db.execSQL("ALTER TABLE " + info.getTableName() + " ADD COLUMN " + column.getKey() + ' ' + sqlType(column.getValue().getType()));
                }
            }
        }
    }

    /** The type a field is stored as: its serializer's serialized type, else its own. */
    static Class<?> storedType(Class<?> fieldType) {
        TypeSerializer serializer = serializers.get(fieldType);
        return serializer != null ? serializer.getSerializedType() : fieldType;
    }

    static Object serialize(Class<?> fieldType, Object value) {
        TypeSerializer serializer = serializers.get(fieldType);
        return serializer != null && value != null ? serializer.serialize(value) : value;
    }

    static Object deserialize(Class<?> fieldType, Object value) {
        TypeSerializer serializer = serializers.get(fieldType);
        return serializer != null ? serializer.deserialize(value) : value;
    }

    private static String sqlType(Class<?> fieldType) {
        Class<?> stored = storedType(fieldType);
        if (stored == String.class) {
            return "TEXT";
        }
        if (stored == double.class || stored == Double.class || stored == float.class || stored == Float.class) {
            return "REAL";
        }
        if (stored == byte[].class) {
            return "BLOB";
        }
        // char and Character fields, and Byte[] arrays, are stored as INTEGER here, where
        // ActiveAndroid uses TEXT and BLOB.
        return "INTEGER";
    }
}
