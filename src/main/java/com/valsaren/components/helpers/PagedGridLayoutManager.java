/*
 * Lays out a vertical grid as pages of a fixed number of rows and reports the page count, the
 * current page and whether it can scroll up or down. Page count and the first row of the last page
 * depend on the item count. They are recomputed when the adapter is replaced or when the owner
 * calls onAdapterDataChanged. Current page and scroll flags are recomputed on scroll, layout
 * change, attach and after each page count update; while detached they read page 0 with no
 * scrolling. Each setter tells the single listener only when its value actually changes, and
 * createItemLayoutParams sizes items so one page of rows fills the view height.
 */
package com.valsaren.components.helpers;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagedGridLayoutManager extends GridLayoutManager {

    /**
     * Each method fires only on a real change of the matching value, never on a repeated value.
     */
    public interface Listener {
        void onPageCountChanged();

        void onCurrentPageIndexChanged();

        void onCanScrollUpChanged();

        void onCanScrollDownChanged();
    }

    private final RecyclerView mRecyclerView;
    private final int mRowOnPageCount;
    private final int mSpanCount;
    /**
     * Items per page; 2 rows of 4 spans give 8.
     */
    private final int mItemOnPageCount;

    private Listener mListener;

    private int mPageCount = 0;
    /**
     * A first visible row at or past this index counts as being on the last page.
     */
    private int mFirstRowIndexOfLastPage = 0;
    private int mCurrentPageIndex = 0;
    private boolean mCanScrollUp = false;
    private boolean mCanScrollDown = false;
    /**
     * Starts false; while false the scroll-dependent values are forced to their reset state.
     */
    private boolean mAttached;

    public PagedGridLayoutManager(RecyclerView recyclerView, int rowOnPageCount, int spanCount) {
        super(recyclerView.getContext(), spanCount);

        mRecyclerView = recyclerView;
        mRowOnPageCount = rowOnPageCount;
        mSpanCount = spanCount;
        mItemOnPageCount = rowOnPageCount * spanCount;

        // No listener is set yet, so the initial values are not reported.
        updateAdapterDependentProperties(recyclerView.getAdapter());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollDependentProperties();
            }
        });

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                // A change of width or height rebinds every item; a layout pass that keeps the
                // size only refreshes the scroll state.
                if (((bottom - top != oldBottom - oldTop) || (right - left != oldRight - oldLeft))
                        && adapter != null) {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }
                updateScrollDependentProperties();
            }
        });
    }

    /**
     * The manager registers no data observer, so owners call this after the item count changes to
     * recompute the pages.
     */
    public void onAdapterDataChanged() {
        updateAdapterDependentProperties(mRecyclerView.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        updateAdapterDependentProperties(newAdapter);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mAttached = true;
        updateScrollDependentProperties();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mAttached = false;
    }

    /**
     * With 10 items, 4 spans and 2 rows per page: ceil(2.5) gives 3 rows, the last page starts at
     * row 1, and ceil(10 / 8) gives 2 pages; an empty or missing adapter gives 0 rows and 0 pages.
     */
    private void updateAdapterDependentProperties(RecyclerView.Adapter adapter) {
        int size = adapter == null ? 0 : adapter.getItemCount();

        double row = Math.ceil((double) size / mSpanCount);
        mFirstRowIndexOfLastPage = Math.max(0, (int) row - mRowOnPageCount);

        double page = Math.ceil((double) size / mItemOnPageCount);
        setPageCount((int) page);

        updateScrollDependentProperties();
    }

    private void updateScrollDependentProperties() {
        if (!mAttached || mRecyclerView == null) {
            setCurrentPageIndex(0);
            setCanScrollUp(false);
            setCanScrollDown(false);
            return;
        }

        // with up to two rows per page a partially visible first item counts, otherwise only a completely visible one
        int firstChildPosition =
                mRowOnPageCount <= 2 ? findFirstVisibleItemPosition() : findFirstCompletelyVisibleItemPosition();
        int firstRowIndex = firstChildPosition / mSpanCount;
        // In the example above, a first row of 1 reports page 1 instead of 1 / 2 = 0; with no
        // pages the index is held at 0, and a -1 position divides down to row 0.
        int pageIndex = firstRowIndex >= mFirstRowIndexOfLastPage ? Math.max(0, mPageCount - 1) : firstRowIndex / mRowOnPageCount;
        setCurrentPageIndex(pageIndex);

        // A negative direction checks upward scrolling and a positive one checks downward.
        setCanScrollUp(mRecyclerView.canScrollVertically(-1));
        setCanScrollDown(mRecyclerView.canScrollVertically(1));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public LayoutParams createItemLayoutParams(int verticalMargin, int horizontalMargin) {
        double height = mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom();
        // An inner height of 600 with 3 rows and an 8 margin gives ceil(200) - 16 = 184, so each
        // item including its margins takes 200.
        int childHeight = (int) Math.ceil(height / mRowOnPageCount) - verticalMargin * 2;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, childHeight);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        return params;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    public boolean canScrollUp() {
        return mCanScrollUp;
    }

    public boolean canScrollDown() {
        return mCanScrollDown;
    }

    public void scrollPageDown() {
        int page = clamp(mCurrentPageIndex + 1, 0, mPageCount);
        // Targets the last item of the next page: from page 0 with 8 per page it scrolls to
        // position 15.
        int pos = mItemOnPageCount * (page + 1) - 1;
        mRecyclerView.smoothScrollToPosition(pos);
    }

    public void scrollPageUp() {
        int page = clamp(mCurrentPageIndex - 1, 0, mPageCount);
        // Targets the first item of the previous page: from page 2 with 8 per page it scrolls to
        // position 8.
        int pos = mItemOnPageCount * page;
        mRecyclerView.smoothScrollToPosition(pos);
    }

    private void setPageCount(int pageCount) {
        if (mPageCount != pageCount) {
            mPageCount = pageCount;
            if (mListener != null) {
                mListener.onPageCountChanged();
            }
        }
    }

    private void setCurrentPageIndex(int currentPageIndex) {
        if (mCurrentPageIndex != currentPageIndex) {
            mCurrentPageIndex = currentPageIndex;
            if (mListener != null) {
                mListener.onCurrentPageIndexChanged();
            }
        }
    }

    private void setCanScrollUp(boolean canScrollUp) {
        if (mCanScrollUp != canScrollUp) {
            mCanScrollUp = canScrollUp;
            if (mListener != null) {
                mListener.onCanScrollUpChanged();
            }
        }
    }

    private void setCanScrollDown(boolean canScrollDown) {
        if (mCanScrollDown != canScrollDown) {
            mCanScrollDown = canScrollDown;
            if (mListener != null) {
                mListener.onCanScrollDownChanged();
            }
        }
    }

    /**
     * Reversed bounds are swapped first, so clamp(5, 3, 0) returns 3.
     */
    private static int clamp(int v, int min, int max) {
        int max2 = Math.max(min, max);
        int min2 = Math.min(min, max);
        return Math.max(min2, Math.min(v, max2));
    }
}
