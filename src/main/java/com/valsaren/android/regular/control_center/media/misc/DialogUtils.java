package com.valsaren.android.regular.control_center.media.misc;

public final class DialogUtils {

    private DialogUtils() {
    }

    /** The buttons of a dialog that asks for a text. */
    public interface OnClickListener {
        void onOkClicked(String text);

        void onCancelClicked();
    }
}
