package com.valsaren.android.regular.search;

import android.view.inputmethod.InputMethodManager;

/**
 * The text box of a search screen.
 */
public interface SearchInput {

    void setQuery(String query);

    String getQuery();

    void setHint(String hint);

    void setSearchInputListener(SearchInputListener searchInputListener);

    /** Shows or hides the on-screen keyboard. */
    void setImeVisibility(boolean visible);

    void clearFocus();

    boolean hasFocus();

    /** Focuses the box and then shows the keyboard. */
    void focusInput();

    /** Focuses the box and shows the keyboard at once through imm. */
    void setEditTextFocus(InputMethodManager imm);
}
