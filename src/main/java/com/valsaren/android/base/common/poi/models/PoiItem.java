package com.valsaren.android.base.common.poi.models;

import evtavo.ValsarenControl;

/**
 * A place found by search or shown on the map.
 */
public class PoiItem {

    public String name;
    public ValsarenControl.MapCoord location;
    public ValsarenControl.Address address;
    public EniroData eniroData;

    /** What the Eniro search said about the place; id is Eniro's id of it. */
    public static class EniroData {
        public String id;
        public EniroSearchApiMetadata searchApiMetadata;
        public EniroCompanyData companyData;
        public EniroMetadata metadata;
    }

    public static class EniroCompanyData {
        public EniroCompanyMetadata metadata;
        public int order;
        public String relevanceLevel;
        public int backEndPoints;
    }

    public abstract static class EniroMetadata {
        public abstract int getTotalHitCount();
    }

    public abstract static class EniroSearchApiMetadata {
        public abstract String getSearchWord();

        public abstract String getGeoSearchWord();
    }

    public abstract static class EniroCompanyMetadata {
        public abstract String getSearchCategory();

        public abstract String getSearchType();

        public abstract String getLocationId();
    }
}
