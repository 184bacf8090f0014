package com.valsaren.android.regular.search.v2.searches.eniro.suggestion;

/**
 * An answer of the Eniro suggestion search, which this flavour does not run (BuildConfig.ENIRO is
 * false): no suggestion is ever made.
 */
public class SuggestionSearchResponse {

    /** One suggested query. */
    public static class Suggestion {
    }
}
