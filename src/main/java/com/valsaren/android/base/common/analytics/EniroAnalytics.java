/*
 * Sends app lifecycle events and user actions to the Adobe Mobile SDK. Lifecycle and debug calls
 * are forwarded directly to Config. trackAction runs each action through a fresh ActionMarshaller
 * visitor. The visit overload for the action type sets a tracking name and fills context data from
 * the POI's eniroData. A non-empty name is sent with that data to Analytics.trackAction, and an
 * empty one only leaves a Crashlytics breadcrumb. A POI without eniroData raises
 * NoEniroDataException, which makes the action be dropped silently.
 */
package com.valsaren.android.base.common.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.adobe.mobile.Config;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsaren.android.base.common.analytics.actions.Action;
import com.valsaren.android.base.common.analytics.actions.ActionVisitor;
import com.valsaren.android.base.common.analytics.actions.MakeRoute;
import com.valsaren.android.base.common.analytics.actions.OpenUrl;
import com.valsaren.android.base.common.analytics.actions.PhoneCall;
import com.valsaren.android.base.common.analytics.actions.PoiCategorySearch;
import com.valsaren.android.base.common.analytics.actions.PoiItemAction;
import com.valsaren.android.base.common.analytics.actions.SelectSearchResult;
import com.valsaren.android.base.common.analytics.actions.StartNavigation;
import com.valsaren.android.base.common.analytics.actions.ToggleFavourite;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.common.utils.StringUtils;
import com.valsaren.android.regular.search.v2.eniro.first_screen.EniroCategory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EniroAnalytics implements AnalyticsListener {

    @Override
    public void setDebugModeEnabled(boolean enable) {
        Config.setDebugLogging(enable);
    }

    @Override
    public void setApplicationContext(Context context) {
        Config.setContext(context);
    }

    /**
     * Pause and resume are paired so Adobe lifecycle collection stops while no activity is in the
     * foreground and restarts with the resumed activity.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Config.collectLifecycleData(activity);
    }

    @Override
    public void trackAction(Action action) {
        // A new marshaller is made per call because it keeps the name and context map as fields,
        // which must not carry over between actions.
        ActionMarshaller actionMarshaller = new ActionMarshaller();

        // fillContextData throws NoEniroDataException when the POI has no eniroData; the catch
        // below drops the action without logging it.
        try {
            action.accept(actionMarshaller);
            // The name stays empty when ToggleFavourite removes a favourite or when a category id
            // has no entry in the map; both cases take the Crashlytics branch.
            if (!TextUtils.isEmpty(actionMarshaller.getAction())) {
                com.adobe.mobile.Analytics.trackAction(actionMarshaller.getAction(), actionMarshaller.getContextData());
            } else {
                FirebaseCrashlytics.getInstance().log("[EniroAnalytics] + Failed to log action " + action);
            }
        } catch (ActionMarshaller.NoEniroDataException e) {
            // Just skipping action
        }
    }

    /**
     * A visitor whose visit overloads write into action and contextData, which trackAction reads
     * after accept returns.
     */
    private static class ActionMarshaller implements ActionVisitor {
        /**
         * Sent as lead.geo when there is no search metadata or the geo word is empty.
         */
        private static final String DEFAULT_GEO_SEARCH_WORD = "[empty]";

        /**
         * Each lead value is inserted as event30 in the products string. MakeRoute and
         * StartNavigation share the route value, and map clicks and added favourites send 0.
         */
        private static final String LEAD_VALUE_PHONE_CALL = "0.9";
        private static final String LEAD_VALUE_HOMEPAGE = "0.3";
        private static final String LEAD_VALUE_MAIL = "0.5";
        private static final String LEAD_VALUE_MAP = "0";
        private static final String LEAD_VALUE_ADD_FAVOURITE = "0";

        private static final String LEAD_VALUE_ROUTE = "0.65";

        /**
         * Keyed by category heading code; SparseArray.get returns null for codes not registered
         * here.
         */
        private static final SparseArray<String> ACTIONS_BY_CATEGORY_IDS = new SparseArray<>();

        static {
            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Restaurants.getHeadingCode(), "lead.sg_category_restaurant");
            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Cinemas.getHeadingCode(), "lead.sg_category_cinema");
            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Coffee.getHeadingCode(), "lead.sg_category_cafe");

            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Pharmacies.getHeadingCode(), "lead.sg_category_pharmacy");
            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Hospitals.getHeadingCode(), "lead.sg_category_hospital");

            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Pizza.getHeadingCode(), "lead.sg_category_pizzeria");
            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Hotels.getHeadingCode(), "lead.sg_category_hotel");

            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.GasStations.getHeadingCode(), "lead.sg_category_gas_station");

            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.BarsAndPubs.getHeadingCode(), "lead.sg_category_cocktail");

            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Groceries.getHeadingCode(), "lead.sg_category_groceries");
            ACTIONS_BY_CATEGORY_IDS.put(EniroCategory.Hairdresser.getHeadingCode(), "lead.sg_category_hair_stylist");
        }

        private String action;

        private Map<String, Object> contextData = new HashMap<>();

        @SuppressWarnings("ConstantConditions")
        @Override
        public void visit(PoiCategorySearch action) {
            // Category searches set only a name and add no context data, so they need no eniroData
            // and never throw.
            this.action = ACTIONS_BY_CATEGORY_IDS.get(action.getVendorCategoryId());
        }

        @Override
        public void visit(PhoneCall action) {
            fillContextData(action, LEAD_VALUE_PHONE_CALL, contextData);
            this.action = "lead.phonecall";
        }

        @Override
        public void visit(OpenUrl action) {
            fillContextData(action, LEAD_VALUE_HOMEPAGE, contextData);
            this.action = "lead.homepage";
        }

        @Override
        public void visit(ToggleFavourite action) {
            // Only adding a favourite is tracked; removing one leaves the name null.
            if (action.isFavourite()) {
                fillContextData(action, LEAD_VALUE_ADD_FAVOURITE, contextData);
                this.action = "lead.addfavorite";
            }
        }

        @Override
        public void visit(MakeRoute action) {
            fillContextData(action, LEAD_VALUE_ROUTE, contextData);
            this.action = "lead.route";
        }

        @Override
        public void visit(StartNavigation action) {
            fillContextData(action, LEAD_VALUE_ROUTE, contextData);
            this.action = "lead.listroute";
        }

        @Override
        public void visit(SelectSearchResult action) {
            fillContextData(action, LEAD_VALUE_MAP, contextData);
            this.action = "lead.listclick";
        }

        String getAction() {
            return action;
        }

        Map<String, Object> getContextData() {
            return contextData;
        }

        /**
         * Writes seven keys: keyword, geo, location id, search category, search type, hit count
         * and the &&products string. Missing nested objects fall back to empty strings or 0, but a
         * missing eniroData throws instead.
         */
        static void fillContextData(PoiItemAction action, String productsLeadValue, Map<String, Object> contextData) {
            PoiItem.EniroData eniroData = action.getPoiItem().eniroData;

            if (eniroData != null) {
                String searchWord = "";
                String geoSearchWord = DEFAULT_GEO_SEARCH_WORD;

                PoiItem.EniroSearchApiMetadata eniroSearchApiMetadata = eniroData.searchApiMetadata;
                // Without search metadata the keyword stays "" and geo stays
                // DEFAULT_GEO_SEARCH_WORD.
                if (eniroSearchApiMetadata != null) {
                    searchWord = StringUtils.defaultString(eniroSearchApiMetadata.getSearchWord());
                    geoSearchWord = StringUtils.defaultIfEmpty(eniroSearchApiMetadata.getGeoSearchWord(), DEFAULT_GEO_SEARCH_WORD);
                }

                contextData.put("lead.keyword", searchWord);
                contextData.put("lead.geo", geoSearchWord);

                String searchCategory = "";
                String searchType = "";
                String locationId = "";

                PoiItem.EniroCompanyMetadata metadata = null;
                PoiItem.EniroCompanyData companyData = eniroData.companyData;
                if (companyData != null) {
                    metadata = companyData.metadata;
                }

                if (metadata != null) {
                    locationId = StringUtils.defaultString(metadata.getLocationId());
                    searchCategory = StringUtils.defaultString(metadata.getSearchCategory());
                    searchType = StringUtils.defaultString(metadata.getSearchType());

                }

                contextData.put("lead.locationid", locationId);
                contextData.put("lead.searchcategory", searchCategory);
                contextData.put("lead.typeofsearch", searchType);

                PoiItem.EniroMetadata eniroMetadata = eniroData.metadata;
                // When eniroData.metadata is null the hit count is 0.
                contextData.put("lead.numofhits", eniroMetadata != null ? eniroMetadata.getTotalHitCount() : 0);

                contextData.put("&&products", generateProductsValue(eniroData, productsLeadValue));
            } else {
                throw new NoEniroDataException();
            }
        }

        private static String generateProductsValue(PoiItem.EniroData eniroData, String leadValue) {
            int order = 0;
            String relevanceLevel = "";
            int backEndPoints = 0;

            PoiItem.EniroCompanyData companyData = eniroData.companyData;
            if (companyData != null) {
                order = companyData.order;
                relevanceLevel = companyData.relevanceLevel;
                backEndPoints = companyData.backEndPoints;
            }

            // With id 123, lead value 0.9, order 2, relevance A and 5 points the result is
            // ";123;;;event30=0.9;evar5=2|evar6=A|evar7=5". Locale.US keeps the %d digits ASCII.
            return String.format(Locale.US, ";%s;;;event30=%s;evar5=%d|evar6=%s|evar7=%d", eniroData.id, leadValue, order, relevanceLevel, backEndPoints);
        }

        /**
         * Unchecked so it can leave visit overrides, which cannot declare checked exceptions, and
         * reach the catch in trackAction.
         */
        static class NoEniroDataException extends RuntimeException {

        }
    }

}
