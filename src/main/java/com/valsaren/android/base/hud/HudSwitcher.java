package com.valsaren.android.base.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsaren.android.base.common.animation.SwitchAnimation;
import com.valsaren.android.base.common.animation.SwitchPropertyAnimation;

/**
 * Shows one of its children, by index, and hides the others. One child may be named the low
 * priority item: it holds the HUD's priority view (the search bar), and while that view is to be
 * seen the switcher shows this item whatever item is displayed. Once on screen, it switches with a
 * fade: the old child fades out, the new one fades in.
 */
public class HudSwitcher extends FrameLayout {

    private int displayedItem;
    private int lowPriorityItem = -1;
    private boolean priorityItemVisible;
    /** The child visible now; -1 before the first one is shown. */
    private int visibleItem = -1;
    private SwitchAnimation switchAnimation;
    private boolean switching;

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
        if (getShownItem() == visibleItem) {
            return;
        }
        if (visibleItem < 0 || !isAttachedToWindow()) {
            showChild();
            return;
        }
        if (switchAnimation == null) {
            switchAnimation = new SwitchPropertyAnimation(this);
        }
        // Changes during the fade-out join it: its end shows whatever is to be shown then.
        if (!switching) {
            switching = true;
            switchAnimation.start(() -> {
                switching = false;
                showChild();
            });
        }
    }

    private void showChild() {
        visibleItem = getShownItem();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == visibleItem ? VISIBLE : GONE);
        }
    }
}
