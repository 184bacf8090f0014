// Replacement for ActiveAndroid (not served by any registry here): the rows of a model's table,
// optionally ordered (an SQL ORDER BY term such as "DATE DESC"), loaded as model objects.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> type;
    private String orderBy;

    From(Class<T> type) {
        this.type = type;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().query(new TableInfo(type).getTableName(), null, null, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
