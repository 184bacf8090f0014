package com.rentanex.android.navmiiviews.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view built from a layout: every constructor inflates getLayoutId() into this view and hands
 * it to onCreateView, so subclasses find their children there.
 */
public abstract class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        onCreateView(inflate(getContext(), getLayoutId(), this));
    }

    public abstract int getLayoutId();

    public abstract void onCreateView(View view);
}
