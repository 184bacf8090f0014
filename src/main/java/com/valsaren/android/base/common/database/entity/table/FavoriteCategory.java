package com.valsaren.android.base.common.database.entity.table;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A POI category (a PoiCategoryId) the user marked as a favourite.
 */
@Table(name = "FavoriteCategory")
public class FavoriteCategory extends Model {

    @Column(name = "CATEGORY_ID")
    public int categoryId;
}
