/*
 * A search field view that inflates a layout holding an edit text and a close button and reports
 * focus changes, typing, submission and clearing to a SearchInputListener. Focus changes show or
 * hide the soft keyboard and put a search icon at the field's start only while it is unfocused.
 * The close button is visible only while the field holds text; tapping it empties the field,
 * reports the deletion and refocuses. Each listener call is guarded by a null check, so the
 * listener may be set or left unset at any time.
 */
package com.valsaren.android.regular.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaren.android.R;

public class EditTextSearchInput extends LinearLayout implements SearchInput {

    private static final String TAG = "EditTextSearchInput";

    private final EditText mEditText;
    private final ImageView mCloseButton;
    private String mHint = null;
    private String mQuery = null;

    /**
     * Posted instead of run directly, so setImeVisibility(false) can remove a show that has not
     * run yet.
     */
    private final Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && mEditText != null) {
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    };
    private SearchInputListener mSearchInputListener = null;

    public EditTextSearchInput(Context context) {
        this(context, null);
    }

    public EditTextSearchInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EditTextSearchInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inflated layout, from getLayout(), must contain views with the ids edit_text and
        // close_button, which the rest of the constructor uses.
        inflate(context, getLayout(), this);
        mEditText = findViewById(R.id.edit_text);
        mCloseButton = findViewById(R.id.close_button);

        if (mQuery != null) {
            mEditText.setText(mQuery);
            mQuery = null;
        }

        if (mHint != null) {
            mEditText.setHint(mHint);
            mHint = null;
        }

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the keyboard and losing it hides it, before the listener is
                // told.
                setImeVisibility(hasFocus);
                if (mSearchInputListener != null) {
                    mSearchInputListener.onFocusChanged(hasFocus);
                }
                // The search icon is the left compound drawable only while the field is unfocused.
                if (hasFocus) {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_24dp, 0, 0, 0);
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change, including setQuery and the close button's clearing, reaches
                // the listener and rechecks the close button.
                if (mSearchInputListener != null) {
                    mSearchInputListener.onTextChange(charSequence.toString());
                }
                updateCloseButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action clears focus, which hides the keyboard through the focus
                // listener, then submits the current text; returning true consumes the action.
                clearFocus();
                if (mSearchInputListener != null) {
                    mSearchInputListener.onTextSubmit(textView.getText().toString());
                }
                return true;
            }
        });

        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged first, so the listener gets
                // onTextChange("") before onTextDelete.
                mEditText.setText("");
                if (mSearchInputListener != null) {
                    mSearchInputListener.onTextDelete();
                }
                mEditText.requestFocus();
            }
        });

        // Forced so the initial visibility follows the text whatever the layout set as default.
        updateCloseButton(true);

    }

    @Override
    public void setQuery(String query) {
        if (mEditText != null) {
            mEditText.setText(query);
        } else {
            mQuery = query;
        }
    }

    @Override
    public String getQuery() {
        return mEditText.getText().toString();
    }

    @Override
    public void setHint(String hint) {
        if (mEditText != null) {
            mEditText.setHint(hint);
        } else {
            mHint = hint;
        }
    }

    @Override
    public void setSearchInputListener(SearchInputListener searchInputListener) {
        mSearchInputListener = searchInputListener;
    }

    @Override
    public void setImeVisibility(boolean visible) {
        if (visible) {
            // Showing is posted to run later on the UI thread; hiding cancels any pending show and
            // then hides the keyboard for this view's window.
            post(mShowImeRunnable);
        } else {
            removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    private void updateCloseButton() {
        updateCloseButton(false);
    }

    private void updateCloseButton(boolean force) {
        // Visibility is only changed when it differs from the current state, unless forced.
        boolean visible = !mEditText.getText().toString().isEmpty();
        boolean isVisible = mCloseButton.getVisibility() == VISIBLE;
        if (force || visible != isVisible) {
            mCloseButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    @Override
    public boolean hasFocus() {
        return mEditText.hasFocus();
    }

    @Override
    public void focusInput() {
        // Being focusable in touch mode lets requestFocus succeed in touch mode; the keyboard is
        // requested again because no focus change fires if the field already had focus.
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        setImeVisibility(true);
    }

    @Override
    public void setEditTextFocus(InputMethodManager imm) {
        // Unlike focusInput, this shows the keyboard at once with the caller's InputMethodManager
        // and SHOW_FORCED, so removeCallbacks in setImeVisibility cannot cancel it.
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Subclasses may supply another layout, as long as it has the same view ids.
     */
    protected int getLayout() {
        return R.layout.view_search_input;
    }

}
