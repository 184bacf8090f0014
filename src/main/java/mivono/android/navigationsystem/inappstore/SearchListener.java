package mivono.android.navigationsystem.inappstore;

/**
 * Receives the items a store search finds.
 */
public interface SearchListener {
}
