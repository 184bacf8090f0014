package com.valsaren.components.slideup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.valsaren.android.R;

/**
 * A panel that slides up from the bottom edge over the map: closed, open to its anchor, or open
 * to full height. Its children move together; a listener hears every move. A finger drags the
 * open panel, which then settles at the anchor or at full height, whichever is nearer.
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
    /** The height last asked for: a panel opened before its first layout opens once laid out. */
    private int requestedHeight;
    private OnPanelSlideListener listener;
    private float downY;
    private int downHeight;
    private boolean dragging;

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
        requestedHeight = height;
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
        if (panelHeight != Math.max(0, Math.min(requestedHeight, getHeight()))) {
            post(() -> setPanelHeight(requestedHeight));
        }
    }

    /** A finger that moves on the open panel past the touch slop drags it, taking it from its children. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return dragging;
    }

    /** Touches outside the open panel go through to the HUD and the map below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return panelHeight > 0 && event.getY() >= getHeight() - panelHeight;
            case MotionEvent.ACTION_MOVE:
                setPanelHeight(downHeight + Math.round(downY - event.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (panelHeight * 2 > anchorHeight + getHeight()) {
                    expand();
                } else {
                    anchor();
                }
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent event) {
        downY = event.getY();
        downHeight = panelHeight;
        dragging = false;
    }

    private void placeChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(getHeight() - panelHeight);
        }
    }
}
