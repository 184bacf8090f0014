package com.valsaren.android.base.common.analytics.actions;

/**
 * The user searches a POI category: the app's category id and the search vendor's category code.
 * Built by builder() (AutoValue_PoiCategorySearch).
 */
public abstract class PoiCategorySearch implements Action {

    public abstract int getCategoryId();

    public abstract int getVendorCategoryId();

    public static Builder builder() {
        return new AutoValue_PoiCategorySearch.Builder();
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

    public abstract static class Builder {

        public abstract Builder setCategoryId(int categoryId);

        public abstract Builder setVendorCategoryId(int vendorCategoryId);

        public abstract PoiCategorySearch build();
    }
}
