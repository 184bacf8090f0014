package com.valsaren.android.regular.share_my_ride;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The panel that tells the user their ride is being shared; hidden until a ride is.
 */
public class ShareMyRidePanel extends AppCompatTextView {

    public ShareMyRidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
