/*
 * Builds the Intent that opens InAppStoreActivity, carrying the chosen page type as a Serializable
 * enum extra under EXTRA_PAGE_TYPE. Options can only be made through the Builder.
 */
package com.valsaren.android.base.inappstore.controllers;

import android.content.Context;
import android.content.Intent;

import com.valsaren.android.base.inappstore.InAppStoreActivity;

/**
 * How the store screen is opened.
 */
public class InAppStoreOptions {

    /**
     * The key of the page-type extra in the Intent returned by toIntent.
     */
    public static final String EXTRA_PAGE_TYPE = "page_type";

    private final InAppStorePageType pageType;

    private InAppStoreOptions(InAppStorePageType pageType) {
        this.pageType = pageType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Intent toIntent(Context context) {
        return new Intent(context, InAppStoreActivity.class).putExtra(EXTRA_PAGE_TYPE, pageType);
    }

    public static class Builder {
        private InAppStorePageType pageType;

        public Builder setPageType(InAppStorePageType pageType) {
            this.pageType = pageType;
            return this;
        }

        public InAppStoreOptions build() {
            // If setPageType was never called, the page type stays null and is put into the Intent
            // as a null extra.
            return new InAppStoreOptions(pageType);
        }
    }
}
