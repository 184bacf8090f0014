/*
 * Row view for one menu entry, built from R.layout.view_menu_item. onCreateView caches the title
 * and badge TextViews found in the given view, and the setters write to them, so they rely on it
 * having run first. The menu adapter sets the title from a string resource, the text color from a
 * color resource id, and the badge text and visibility for the Upgrades entry.
 */
package com.valsaren.android.regular.menu.view.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.rentanex.android.navmiiviews.controllers.utils.ViewUtils;
import com.valsaren.android.R;

public class MenuItemView extends MenuElement {

    private TextView title;
    private TextView badge;

    /**
     * The menu adapter keeps expansion state on MenuParent and never reads this field.
     */
    @Deprecated
    private boolean isExpanded = false;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onCreateView(View view) {
        title = view.findViewById(R.id.title);
        badge = view.findViewById(R.id.badge);
    }

    public void setTitle(int titleId) {
        // titleId must be a string resource id; it is resolved through this view's resources.
        ViewUtils.setViewText(title, getResources().getString(titleId));
    }

    public void setTitle(CharSequence titleText) {
        ViewUtils.setViewText(title, titleText);
    }

    public void setTitle(String titleText) {
        ViewUtils.setViewText(title, titleText);
    }

    public void setTextColor(int color) {
        // color is a color resource id, resolved against this view's context, not an ARGB value.
        title.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setBadge(String badgeText) {
        badge.setText(badgeText);
    }

    public void setBadgeVisibility(int visibility) {
        badge.setVisibility(visibility);
    }

    @Deprecated
    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_menu_item;
    }
}
