/*
 * A preference row with a title, a hint, a leading icon and a trailing action icon, inflated from
 * its own layout. onCreateView binds the four child views, and every setter works on those bound
 * fields, so none may run before it. An icon id of -1 or a null bitmap hides the matching icon
 * view instead of showing a stale image. reset hides both icons and leaves the title and hint text
 * untouched.
 */
package com.rentanex.android.navmiiviews.views.in_car.preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentanex.android.navmiiviews.R;
import com.rentanex.android.navmiiviews.controllers.utils.ViewUtils;

public class ItemPreferenceView extends PreferenceView {

    private TextView mTitle;
    private ImageView mIcon;
    private ImageView mActionIcon;
    private TextView mHint;

    public ItemPreferenceView(Context context) {
        super(context);
    }

    public ItemPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemPreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemPreferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_in_car_item_preference;
    }

    @Override
    public void reset() {
        // Passing -1 to both icon setters hides them. The leading icon keeps its last image and
        // only its visibility changes, while the action icon also has its background cleared.
        setIcon(-1);
        setActionIcon(-1);
    }

    @Override
    public void setTitle(String title) {
        ViewUtils.setViewText(mTitle, title);
    }

    @Override
    public void setHint(String hint) {
        ViewUtils.setViewText(mHint, hint);
    }

    /**
     * -1 is the sentinel for no icon, as reset uses it. Any other value is taken as a drawable
     * resource id and makes the icon visible.
     */
    public void setIcon(int iconResourceId) {
        if (iconResourceId != -1) {
            mIcon.setImageResource(iconResourceId);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }

    public void setIcon(Bitmap iconBitmap) {
        if (iconBitmap != null) {
            mIcon.setImageBitmap(iconBitmap);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }

    public void setActionIconVisible(boolean isVisible) {
        if (isVisible) {
            mActionIcon.setVisibility(View.VISIBLE);
        } else {
            mActionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The action icon is drawn as the view's background rather than its image source. Resource id
     * 0 removes that background, so -1 both hides the view and drops the drawable.
     */
    public void setActionIcon(int actionIconResourceId) {
        if (actionIconResourceId == -1) {
            setActionIconVisible(false);
            mActionIcon.setBackgroundResource(0);
        } else {
            mActionIcon.setBackgroundResource(actionIconResourceId);
            setActionIconVisible(true);
        }
    }

    public void checkedChanged() {
        if (mActionIcon.getVisibility() == View.VISIBLE) {
        }
    }

    /**
     * Always reports a hint, matching the hint TextView that onCreateView binds.
     */
    @Override
    public boolean hasHint() {
        return true;
    }

    /**
     * Looks up each child by id in the inflated view. A missing id leaves its field null, and the
     * icon setters would then throw.
     */
    @Override
    public void onCreateView(View view) {
        mTitle = view.findViewById(R.id.title);
        mIcon = view.findViewById(R.id.icon);
        mActionIcon = view.findViewById(R.id.action_icon);
        mHint = view.findViewById(R.id.hint);
    }
}
