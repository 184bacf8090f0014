/*
 * Immutable value implementation of PoiItem.EniroSearchApiMetadata. The nested Builder's build
 * forwards the three collected words to the AutoValue_PoiItem_EniroSearchApiMetadata subclass.
 * toString lists each word by name and prints null for an absent one. equals and hashCode depend
 * on every word in declaration order.
 */
package com.valsaren.android.base.common.poi.models;

/**
 * Value class of the three search words; null words are allowed. Equality and hash depend on all three.
 */
abstract class $AutoValue_PoiItem_EniroSearchApiMetadata extends PoiItem.EniroSearchApiMetadata {

    private final String searchWord;
    private final String searchWordFull;
    private final String geoSearchWord;

    /**
     * Stores the three words exactly as given; nothing is trimmed or checked.
     */
    $AutoValue_PoiItem_EniroSearchApiMetadata(
            String searchWord,
            String searchWordFull,
            String geoSearchWord) {
        this.searchWord = searchWord;
        this.searchWordFull = searchWordFull;
        this.geoSearchWord = geoSearchWord;
    }

    @Override
    public String getSearchWord() {
        return searchWord;
    }

    @Override
    public String getSearchWordFull() {
        return searchWordFull;
    }

    @Override
    public String getGeoSearchWord() {
        return geoSearchWord;
    }

    @Override
    public String toString() {
        // With only searchWord set to "pizza", this gives EniroSearchApiMetadata{searchWord=pizza,
        // searchWordFull=null, geoSearchWord=null}.
        return "EniroSearchApiMetadata{"
                + "searchWord=" + searchWord
                + ", "
                + "searchWordFull=" + searchWordFull
                + ", "
                + "geoSearchWord=" + geoSearchWord
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any EniroSearchApiMetadata and compares it through its getters. The first word
        // that differs ends the check with false.
        if (o instanceof PoiItem.EniroSearchApiMetadata) {
            PoiItem.EniroSearchApiMetadata that = (PoiItem.EniroSearchApiMetadata) o;
            return (this.searchWord == null ? that.getSearchWord() == null : this.searchWord.equals(that.getSearchWord()))
                    && (this.searchWordFull == null ? that.getSearchWordFull() == null : this.searchWordFull.equals(that.getSearchWordFull()))
                    && (this.geoSearchWord == null ? that.getGeoSearchWord() == null : this.geoSearchWord.equals(that.getGeoSearchWord()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Order matters: swapping the searchWord and searchWordFull values generally changes the
        // hash. Each earlier value is multiplied by 1000003 again before the next value is XOR-ed
        // in.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (searchWord == null) ? 0 : searchWord.hashCode();
        h$ *= 1000003;
        h$ ^= (searchWordFull == null) ? 0 : searchWordFull.hashCode();
        h$ *= 1000003;
        h$ ^= (geoSearchWord == null) ? 0 : geoSearchWord.hashCode();
        return h$;
    }

    /**
     * Every property may stay unset: an unset one is null.
     */
    static class Builder extends PoiItem.EniroSearchApiMetadata.Builder {
        /**
         * Builder fields start as null. Each setter overwrites its field and returns this for
         * chaining, so setting a word twice keeps the last value.
         */
        private String searchWord;
        private String searchWordFull;
        private String geoSearchWord;
        Builder() {
        }
        @Override
        public PoiItem.EniroSearchApiMetadata.Builder setSearchWord(String searchWord) {
            this.searchWord = searchWord;
            return this;
        }
        @Override
        public PoiItem.EniroSearchApiMetadata.Builder setSearchWordFull(String searchWordFull) {
            this.searchWordFull = searchWordFull;
            return this;
        }
        @Override
        public PoiItem.EniroSearchApiMetadata.Builder setGeoSearchWord(String geoSearchWord) {
            this.geoSearchWord = geoSearchWord;
            return this;
        }
        @Override
        public PoiItem.EniroSearchApiMetadata build() {
            return new AutoValue_PoiItem_EniroSearchApiMetadata(
                    searchWord,
                    searchWordFull,
                    geoSearchWord);
        }
    }

}
