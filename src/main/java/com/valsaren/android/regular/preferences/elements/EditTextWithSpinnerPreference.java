/*
 * A dialog preference that holds a text value and a selected spinner index, with the spinner
 * labels read from its styled XML attributes. The constructor also takes android:digits and
 * android:inputType from the raw attributes and keeps them for a bind listener that applies them
 * to the dialog's EditText. Every write goes through setValues. It persists only the text; the
 * spinner index lives in memory and, for non-persistent instances, in the saved instance state. An
 * unconfirmed text/index pair can be stored and read back by other code.
 */
package com.valsaren.android.regular.preferences.elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.collection.SparseArrayCompat;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.valsaren.android.R;

public class EditTextWithSpinnerPreference extends DialogPreference {
    private CharSequence[] spinnerEntries;
    private String text;
    private OnBindListener onBindListener;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private Pair<String, Integer> unconfirmedValue;

    private int spinnerSelectedItemIndex = 0;
    /**
     * These flags make the first setValues call store its values even when they equal the
     * defaults, for example a first setText(null) while text is already null.
     */
    private boolean isTextSet;
    private boolean isSpinnerSelectedItemIndexSet;

    /**
     * Used only when the preference is not persistent; otherwise onSaveInstanceState returns the
     * superclass state unchanged.
     */
    private static class SavedState extends Preference.BaseSavedState {
        String text;
        int spinnerSelectedIndexItem;

        /**
         * Reads the fields in the same order writeToParcel writes them, string then int; changing
         * one order without the other would mix up the fields.
         */
        public SavedState(Parcel source) {
            super(source);
            text = source.readString();
            spinnerSelectedIndexItem = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
            dest.writeInt(spinnerSelectedIndexItem);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Android uses this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public interface OnBindListener {
        void onBind(EditText editText, Spinner spinner);
    }

    public EditTextWithSpinnerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Sets up the dialog layout and OK/Cancel buttons before the spinner labels are read.
        setDialogLayoutResource(R.layout.preference_dialog_edittext_with_spinner);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithSpinnerPreference);
        // Reads the entry at position 1 of this class's styleable as the spinner labels.
        spinnerEntries = a.getTextArray(1);
        a.recycle();

        final SparseArrayCompat<TypedValue> attrValues = new SparseArrayCompat<>();
        // Scans the raw attributes because android:digits and android:inputType are platform
        // attributes that the class's own styleable does not cover.
        for (int i = 0, count = attrs.getAttributeCount(); i < count; i++) {
            final int attrName = attrs.getAttributeNameResource(i);
            final int resId = attrs.getAttributeResourceValue(i, 0);
            TypedValue value = null;
            switch (attrName) {
                case android.R.attr.digits:
                    // digits is kept only when it is a resource reference; a literal string gives
                    // resId 0 and is ignored.
                    if (resId > 0) {
                        value = new TypedValue();
                        value.resourceId = resId;
                        value.string = context.getString(resId);
                        value.type = TypedValue.TYPE_STRING;
                    }
                    break;
                case android.R.attr.inputType:
                    value = new TypedValue();
                    value.resourceId = resId;
                    // Kept whenever the attribute is present; if its value cannot be read as an
                    // int, TYPE_CLASS_TEXT is used.
                    value.data = attrs.getAttributeIntValue(i, InputType.TYPE_CLASS_TEXT);
                    value.type = TypedValue.TYPE_INT_HEX;
                    break;
            }

            if (value != null) {
                attrValues.put(attrName, value);
            }
        }

        // Applies inputType first and digits second, because setInputType installs its own key
        // listener, which the digits listener must then replace.
        onBindListener = (editText, spinner) -> {
            TypedValue value = attrValues.get(android.R.attr.inputType);
            if (value != null) {
                editText.setInputType(value.data);
            }

            value = attrValues.get(android.R.attr.digits);
            if (value != null) {
                editText.setKeyListener(DigitsKeyListener.getInstance(value.string.toString()));
            }
        };
    }

    public CharSequence[] getSpinnerEntries() {
        return spinnerEntries;
    }

    public void setText(String text) {
        // Keeps the current spinner index and changes only the text.
        setValues(text, spinnerSelectedItemIndex);
    }

    public String getText() {
        return text;
    }

    public void setSpinnerItemIndex(int index) {
        // Keeps the current text and changes only the index.
        setValues(text, index);
    }

    public void setValues(String text, int spinnerIndex) {
        // Both comparisons use the old values, before any field is updated.
        final boolean textChanged = !TextUtils.equals(this.text, text);
        final boolean spinnerIndexChanged = spinnerIndex != spinnerSelectedItemIndex;

        if ((textChanged || !isTextSet)) {
            this.text = text;
            isTextSet = true;
        }

        if ((spinnerIndexChanged || !isSpinnerSelectedItemIndexSet)){
            isSpinnerSelectedItemIndexSet = true;
            spinnerSelectedItemIndex = spinnerIndex;
        }

        if (textChanged) {
            // Only the text reaches storage; an index-only change is never persisted.
            persistString(text);
        }

        // For example, setValues("5", 2) when the text is "5" and the index is 0 persists nothing
        // but still notifies, because the index changed.
        if (spinnerIndexChanged || textChanged) {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public int getSpinnerItemIndex() {
        return spinnerSelectedItemIndex;
    }

    public Pair<String, Integer> getUnconfirmedValues() {
        return unconfirmedValue;
    }

    public void setUnconfirmedValues(Pair<String, Integer> uncofirmedValue) {
        this.unconfirmedValue = uncofirmedValue;
    }

    /**
     * Package-private, so only classes in this package can get the listener that sets up the
     * dialog's fields.
     */
    OnBindListener getOnBindListener() {
        return onBindListener;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current text is the fallback if nothing has been persisted yet.
        setText(restorePersistedValue ? getPersistedString(text): (String) defaultValue);
    }

    @Override
    public boolean shouldDisableDependents() {
        // Empty or null text disables any preference that depends on this one.
        return TextUtils.isEmpty(text) || super.shouldDisableDependents();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.text = getText();
        myState.spinnerSelectedIndexItem = getSpinnerItemIndex();

        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Both calls go through setValues, so the restored text and index are applied one after
        // the other, each with its own change notification.
        setText(myState.text);
        setSpinnerItemIndex(myState.spinnerSelectedIndexItem);
    }
}
