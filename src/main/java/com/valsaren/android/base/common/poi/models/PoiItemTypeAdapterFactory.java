package com.valsaren.android.base.common.poi.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Hands Gson the adapters of PoiItem's value types, which Gson cannot create by reflection
 * (abstract classes); every other part of a PoiItem Gson reads and writes field by field.
 */
public class PoiItemTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (PoiItem.EniroMetadata.class.isAssignableFrom(raw)) {
            return (TypeAdapter<T>) PoiItem.EniroMetadata.typeAdapter(gson);
        } else if (PoiItem.EniroSearchApiMetadata.class.isAssignableFrom(raw)) {
            return (TypeAdapter<T>) PoiItem.EniroSearchApiMetadata.typeAdapter(gson);
        } else if (PoiItem.EniroCompanyMetadata.class.isAssignableFrom(raw)) {
            return (TypeAdapter<T>) PoiItem.EniroCompanyMetadata.typeAdapter(gson);
        } else if (PoiItem.W3wData.class.isAssignableFrom(raw)) {
            return (TypeAdapter<T>) PoiItem.W3wData.typeAdapter(gson);
        }
        return null;
    }
}
