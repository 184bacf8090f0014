// Replacement for ActiveAndroid (not served by any registry here): new Select().from(Type.class)
// starts a query over a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
