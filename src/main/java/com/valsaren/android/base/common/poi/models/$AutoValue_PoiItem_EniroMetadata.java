/*
 * Immutable value holding one int, totalHitCount, with value equality against any
 * PoiItem.EniroMetadata. Its Builder refuses to build until the count is set, and it creates the
 * concrete AutoValue_PoiItem_EniroMetadata subclass that the JSON adapter also produces.
 */
package com.valsaren.android.base.common.poi.models;

abstract class $AutoValue_PoiItem_EniroMetadata extends PoiItem.EniroMetadata {

    private final int totalHitCount;

    $AutoValue_PoiItem_EniroMetadata(
            int totalHitCount) {
        this.totalHitCount = totalHitCount;
    }

    @Override
    public int getTotalHitCount() {
        return totalHitCount;
    }

    @Override
    public String toString() {
        return "EniroMetadata{"
                + "totalHitCount=" + totalHitCount
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getter, so another implementation of PoiItem.EniroMetadata with the
        // same count is equal.
        if (o instanceof PoiItem.EniroMetadata) {
            PoiItem.EniroMetadata that = (PoiItem.EniroMetadata) o;
            return this.totalHitCount == that.getTotalHitCount();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: a totalHitCount of 5 gives 1 * 1000003 = 1000003, and XOR with 5 yields
        // 1000006.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= totalHitCount;
        return h$;
    }

    static class Builder extends PoiItem.EniroMetadata.Builder {
        /**
         * Boxed Integer so that null can mark the count as never set, where an int would default
         * to 0.
         */
        private Integer totalHitCount;
        Builder() {
        }
        @Override
        public PoiItem.EniroMetadata.Builder setTotalHitCount(int totalHitCount) {
            this.totalHitCount = totalHitCount;
            return this;
        }
        @Override
        public PoiItem.EniroMetadata build() {
            String missing = "";
            // An unset count ends in IllegalStateException naming totalHitCount instead of a value
            // built with a default.
            if (totalHitCount == null) {
                missing += " totalHitCount";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_PoiItem_EniroMetadata(
                    totalHitCount);
        }
    }

}
