// Replacement for ActiveAndroid (not served by any registry here): new Delete().from(Type.class)
// .execute() removes every row of a model's table.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Delete {

    private Class<? extends Model> type;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(new TableInfo(type).getTableName(), null, null);
    }
}
