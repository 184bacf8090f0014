package mivono.android.navigationsystem.inappstore;

/**
 * What a store search looks for.
 */
public class SearchParameters {
    public String pattern;
}
