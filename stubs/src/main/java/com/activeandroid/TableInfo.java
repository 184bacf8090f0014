// Replacement for ActiveAndroid (not served by any registry here): a model class's table name
// (its @Table name, else the class's simple name) and its @Column fields, read from the class
// alone, so it works before ActiveAndroid is initialized.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {

    static final String ID_COLUMN = "Id";

    private final Class<? extends Model> type;
    private final String tableName;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    public TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name(), field);
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    Class<? extends Model> getType() {
        return type;
    }

    /** Column name to field, in declaration order; the Id column is not among them. */
    Map<String, Field> getColumns() {
        return columns;
    }
}
