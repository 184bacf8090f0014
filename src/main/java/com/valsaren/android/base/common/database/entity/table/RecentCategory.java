package com.valsaren.android.base.common.database.entity.table;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * A POI category (a PoiCategoryId) the user searched recently.
 */
@Table(name = "RecentCategory")
public class RecentCategory extends Model {

    @Column(name = "CATEGORY_ID")
    public int categoryId;

    @Column(name = "DATE")
    public Date date = new Date();
}
