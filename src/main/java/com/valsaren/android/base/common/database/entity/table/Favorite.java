package com.valsaren.android.base.common.database.entity.table;

import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.valsaren.android.base.common.database.entity.SavedPlace;

import java.util.List;

/**
 * A place the user saved as a favourite. Save it with save(), remove it with delete().
 */
@Table(name = "Favorite")
public class Favorite extends SavedPlace {

    /** Read before the database is open (schema repair), so it depends on the class alone. */
    public static final TableInfo TABLE_INFO = new TableInfo(Favorite.class);

    @Column(name = "IMAGE_URL")
    public String imageUrl;

    @Column(name = "PHONE_NUMBER")
    public String phoneNumber;

    @Column(name = "EMAIL")
    public String email;

    @Column(name = "DISPLAYED_ADDRESS")
    public String displayedAddress;

    /** Every favourite, the most recently saved first. */
    public static List<Favorite> getAll() {
        return new Select().from(Favorite.class).orderBy("DATE DESC").execute();
    }
}
