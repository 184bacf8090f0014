/*
 * Draws a horizontal divider under each visible RecyclerView child, using one drawable for adapter
 * position 0 and another for all other positions. Divider heights are fixed at construction from
 * the drawables' intrinsic heights. Dividers are painted in onDrawOver, after the children, so
 * they sit on top of them. getItemOffsets only calls the base, so no extra space is reserved for
 * them.
 */
package com.valsaren.android.regular.control_center.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FirstSpecificItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable defaultDivider;
    private final Drawable firstDivider;

    private final int defaultHeight;
    private final int firstHeight;

    public FirstSpecificItemDecoration(Context context, int defDivider, int firstDivider) {
        this(ContextCompat.getDrawable(context, defDivider), ContextCompat.getDrawable(context, firstDivider));
    }

    public FirstSpecificItemDecoration(Drawable defDivider, Drawable firstDivider) {
        this.defaultDivider = defDivider;
        this.firstDivider = firstDivider;

        // Drawables with no intrinsic height report -1, and a null drawable counts as 0; both give
        // a height of 1. Example: a ColorDrawable gives max(1, -1) = 1 pixel.
        defaultHeight = Math.max(1, defDivider != null ? defDivider.getIntrinsicHeight() : 0);
        firstHeight = Math.max(1, firstDivider != null ? firstDivider.getIntrinsicHeight() : 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // Dividers span the list's width inside its left and right padding.
        final int dividerLeft = parent.getPaddingLeft();
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The adapter position is checked, not the child index, so the special divider follows
            // the first item and isn't drawn once it scrolls off. A child with no position (-1)
            // gets the default divider.
            final int position = parent.getChildAdapterPosition(child);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Adding translationY makes the divider move with its item during animations;
            // bottomMargin puts it below the child's margin.
            final int dividerTop = child.getBottom() + params.bottomMargin
                    + Math.round(child.getTranslationY());
            final int dividerBottom;

            if (position == 0) {
                dividerBottom = dividerTop + firstHeight;
                firstDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                firstDivider.draw(canvas);
                // Skips the default divider, so the first item gets only its own.
                continue;
            }

            dividerBottom = dividerTop + defaultHeight;
            defaultDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            defaultDivider.draw(canvas);
        }
    }
}
