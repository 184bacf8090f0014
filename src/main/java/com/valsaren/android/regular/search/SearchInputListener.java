package com.valsaren.android.regular.search;

/**
 * What the user does in a search box.
 */
public interface SearchInputListener {

    void onFocusChanged(boolean hasFocus);

    /** Every change of the text, typed or cleared. */
    void onTextChange(String text);

    /** The keyboard's search (Enter) key. */
    void onTextSubmit(String text);

    /** The clear button emptied the box (after onTextChange("")). */
    void onTextDelete();
}
