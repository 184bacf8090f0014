/*
 * Immutable value implementation of PoiItem.W3wData with a boolean suggestion flag and a nullable
 * nearest place. PoiItem.W3wData.create builds it directly through the concrete subclass.
 */
package com.valsaren.android.base.common.poi.models;

/**
 * Value class of a what3words suggestion flag and nearest place (may be null); made directly, without a builder.
 */
abstract class $AutoValue_PoiItem_W3wData extends PoiItem.W3wData {

    private final boolean isSuggestion;
    private final String nearestPlace;

    $AutoValue_PoiItem_W3wData(
            boolean isSuggestion,
            String nearestPlace) {
        this.isSuggestion = isSuggestion;
        this.nearestPlace = nearestPlace;
    }

    @Override
    public boolean isSuggestion() {
        return isSuggestion;
    }

    @Override
    public String nearestPlace() {
        return nearestPlace;
    }

    @Override
    public String toString() {
        return "W3wData{"
                + "isSuggestion=" + isSuggestion
                + ", "
                + "nearestPlace=" + nearestPlace
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PoiItem.W3wData) {
            PoiItem.W3wData that = (PoiItem.W3wData) o;
            // The flag is compared by value, and for the place a null matches only a null.
            return this.isSuggestion == that.isSuggestion()
                    && (this.nearestPlace == null ? that.nearestPlace() == null : this.nearestPlace.equals(that.nearestPlace()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // The boolean is hashed with the constants Boolean.hashCode uses, 1231 for true and 1237
        // for false. Equal flags and places therefore always give equal hashes.
        h$ ^= isSuggestion ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (nearestPlace == null) ? 0 : nearestPlace.hashCode();
        return h$;
    }

}
