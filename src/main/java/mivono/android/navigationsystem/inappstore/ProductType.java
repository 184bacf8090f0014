package mivono.android.navigationsystem.inappstore;

/**
 * The kind of a product. The engine receives the ordinal, so the order is fixed.
 */
public enum ProductType {
    MAP,
    BUNDLE,
    INAPP,
    SUBS
}
