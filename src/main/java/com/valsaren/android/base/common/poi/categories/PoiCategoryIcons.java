/*
 * Maps POI category ids to drawable resource ids in a SparseIntArray that is filled once when the
 * class loads. It then turns a found resource into a Drawable for the given context.
 */
package com.valsaren.android.base.common.poi.categories;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.valsaren.android.R;

/**
 * The icons of POI categories.
 */
public class PoiCategoryIcons {

    private static final SparseIntArray ICONS = new SparseIntArray();

    static {
        ICONS.put(PoiCategoryId.PETROL_STATION, R.drawable.poi_petrol);
        ICONS.put(PoiCategoryId.PARKING, R.drawable.poi_parking);
        ICONS.put(PoiCategoryId.RESTAURANT, R.drawable.poi_restaurant);
        ICONS.put(PoiCategoryId.CAFE, R.drawable.poi_cafe);
        ICONS.put(PoiCategoryId.HOTEL, R.drawable.poi_hotel);
        ICONS.put(PoiCategoryId.HOSPITAL, R.drawable.poi_hospital);
    }

    /** Null for a category without an icon of its own. */
    public static Drawable getIconDrawable(Context context, Integer categoryId) {
        // SparseIntArray.get returns 0 for an absent key, so 0 means the category has no icon. The
        // Integer is unboxed here, so categoryId must not be null.
        int icon = ICONS.get(categoryId);
        return icon == 0 ? null : ContextCompat.getDrawable(context, icon);
    }
}
