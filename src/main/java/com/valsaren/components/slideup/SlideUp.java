package com.valsaren.components.slideup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsaren.android.R;

/**
 * A panel that slides up from the bottom edge over the map: closed, open to its anchor, or open
 * to full height. Its children move together; a listener hears every move.
 */
public class SlideUp extends FrameLayout {

    public interface OnPanelSlideListener {
        /**
         * @param panelHeight     how far the panel is open, in px
         * @param anchorHeight    the anchor's height, in px
         * @param anchoredPercent how far past the anchor towards full height (0 to 1)
         */
        void onPanelSlide(SlideUp slideUp, int panelHeight, int anchorHeight, float anchoredPercent);
    }

    private final int anchorHeight;
    private int panelHeight;
    private OnPanelSlideListener listener;

    public SlideUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        anchorHeight = getResources().getDimensionPixelSize(R.dimen.slide_up_anchor_height);
    }

    public void setOnPanelSlideListener(OnPanelSlideListener listener) {
        this.listener = listener;
    }

    public void collapse() {
        setPanelHeight(0);
    }

    public void anchor() {
        setPanelHeight(anchorHeight);
    }

    public void expand() {
        setPanelHeight(getHeight());
    }

    /** Opens the panel this far (px), within 0 and the view's height. */
    public void setPanelHeight(int height) {
        panelHeight = Math.max(0, Math.min(height, getHeight()));
        placeChildren();
        if (listener != null) {
            int full = getHeight();
            float anchoredPercent = full > anchorHeight ? Math.max(0f, (panelHeight - anchorHeight) / (float) (full - anchorHeight)) : 0f;
            listener.onPanelSlide(this, panelHeight, anchorHeight, anchoredPercent);
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeChildren();
    }

    private void placeChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(getHeight() - panelHeight);
        }
    }
}
