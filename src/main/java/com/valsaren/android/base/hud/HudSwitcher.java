package com.valsaren.android.base.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows one of its children, by index, and hides the others. One child may be named the low
 * priority item: it holds the HUD's priority view (the search bar), and while that view is to be
 * seen the switcher shows this item whatever item is displayed.
 */
public class HudSwitcher extends FrameLayout {

    private int displayedItem;
    private int lowPriorityItem = -1;
    private boolean priorityItemVisible;

    public HudSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedItem(int displayedItem) {
        this.displayedItem = displayedItem;
        updateChildren();
    }

    public void setLowPriorityItem(int lowPriorityItem) {
        this.lowPriorityItem = lowPriorityItem;
        updateChildren();
    }

    public void setPriorityItemVisibility(boolean visible) {
        priorityItemVisible = visible;
        updateChildren();
    }

    /** The index of the child shown. */
    public int getShownItem() {
        return priorityItemVisible && lowPriorityItem >= 0 ? lowPriorityItem : displayedItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateChildren();
    }

    private void updateChildren() {
        int shown = getShownItem();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == shown ? VISIBLE : GONE);
        }
    }
}
