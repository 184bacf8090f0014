/*
 * Immutable value implementation of PoiItem.EniroCompanyMetadata holding three nullable strings.
 * Instances come from the nested Builder, whose build passes the collected fields to the
 * AutoValue_PoiItem_EniroCompanyMetadata subclass constructor. equals and hashCode cover all three
 * fields and treat null as an ordinary value. Two instances built from the same strings are
 * therefore interchangeable as map keys or set members.
 */
package com.valsaren.android.base.common.poi.models;

/**
 * Value class of a company's search category, search type and location id; each may be null.
 */
abstract class $AutoValue_PoiItem_EniroCompanyMetadata extends PoiItem.EniroCompanyMetadata {

    private final String searchCategory;
    private final String searchType;
    private final String locationId;

    /**
     * The constructor is package-private and stores whatever it receives, nulls included, with no
     * validation.
     */
    $AutoValue_PoiItem_EniroCompanyMetadata(
            String searchCategory,
            String searchType,
            String locationId) {
        this.searchCategory = searchCategory;
        this.searchType = searchType;
        this.locationId = locationId;
    }

    @Override
    public String getSearchCategory() {
        return searchCategory;
    }

    @Override
    public String getSearchType() {
        return searchType;
    }

    @Override
    public String getLocationId() {
        return locationId;
    }

    @Override
    public String toString() {
        return "EniroCompanyMetadata{"
                + "searchCategory=" + searchCategory
                + ", "
                + "searchType=" + searchType
                + ", "
                + "locationId=" + locationId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison goes through the abstract type's getters, so any EniroCompanyMetadata
        // implementation can be equal to this one. A null on one side matches only a null on the
        // other.
        if (o instanceof PoiItem.EniroCompanyMetadata) {
            PoiItem.EniroCompanyMetadata that = (PoiItem.EniroCompanyMetadata) o;
            return (this.searchCategory == null ? that.getSearchCategory() == null : this.searchCategory.equals(that.getSearchCategory()))
                    && (this.searchType == null ? that.getSearchType() == null : this.searchType.equals(that.getSearchType()))
                    && (this.locationId == null ? that.getLocationId() == null : this.locationId.equals(that.getLocationId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by multiplying by the prime 1000003 and then XOR-ing in its hash,
        // with null counting as 0. With all three fields null, the result is 1 multiplied by
        // 1000003 three times, with int overflow wrapping.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (searchCategory == null) ? 0 : searchCategory.hashCode();
        h$ *= 1000003;
        h$ ^= (searchType == null) ? 0 : searchType.hashCode();
        h$ *= 1000003;
        h$ ^= (locationId == null) ? 0 : locationId.hashCode();
        return h$;
    }

    /**
     * Every property may stay unset: an unset one is null.
     */
    static class Builder extends PoiItem.EniroCompanyMetadata.Builder {
        private String searchCategory;
        private String searchType;
        private String locationId;
        Builder() {
        }
        @Override
        public PoiItem.EniroCompanyMetadata.Builder setSearchCategory(String searchCategory) {
            this.searchCategory = searchCategory;
            return this;
        }
        @Override
        public PoiItem.EniroCompanyMetadata.Builder setSearchType(String searchType) {
            this.searchType = searchType;
            return this;
        }
        @Override
        public PoiItem.EniroCompanyMetadata.Builder setLocationId(String locationId) {
            this.locationId = locationId;
            return this;
        }
        @Override
        public PoiItem.EniroCompanyMetadata build() {
            // Unset properties reach the constructor as null, so build never fails on missing
            // values.
            return new AutoValue_PoiItem_EniroCompanyMetadata(
                    searchCategory,
                    searchType,
                    locationId);
        }
    }

}
