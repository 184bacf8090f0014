package com.valsaren.android.base.common.database.entity.table;

import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.valsaren.android.base.common.database.entity.SavedPlace;

import java.util.List;

/**
 * A place the user chose in search. Add it with save().
 */
@Table(name = "Recent")
public class Recent extends SavedPlace {

    /** Every recent place, the most recently chosen first. */
    public static List<Recent> getAll() {
        return new Select().from(Recent.class).orderBy("DATE DESC").execute();
    }

    public static void deleteAll() {
        new Delete().from(Recent.class).execute();
    }
}
