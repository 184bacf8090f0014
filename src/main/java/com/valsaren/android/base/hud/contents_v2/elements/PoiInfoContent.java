/*
 * Holds a list of PoiItem entries and a cursor into it, plus flags and orientation bookkeeping, as
 * ContentManager content tagged with the class's simple name. The constructor keeps a reference to
 * the caller's list in place of the default empty one, so later changes the caller makes to that
 * list show up here. setCurrentOrientation moves the previous current value into lastOrientation,
 * which keeps a one-step orientation history.
 */
package com.valsaren.android.base.hud.contents_v2.elements;

import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.hud.contents_v2.ContentManager;

import java.util.ArrayList;
import java.util.List;

public class PoiInfoContent implements ContentManager.Content {
    private List<PoiItem> mPoiItemList = new ArrayList<>();
    /**
     * Index into mPoiItemList; nothing here checks it against the list size, so callers must keep
     * it in range.
     */
    private int mCurrentPoiItemIndex;
    // TODO name this more appropriately than this boolean or refactor its use
    private boolean mSearchResult;

    /**
     * The two orientations start from different anchors: 0 for landscape and 2 for portrait.
     */
    private int landscapeAnchor = 0;
    private int portraitAnchor = 2;
    private int lastOrientation = 0;
    private int currentOrientation = 0;
    private boolean fromAnotherApp;

    public PoiInfoContent(List<PoiItem> list, int mCurrentPoiItemIndex) {
        this.mPoiItemList = list;
        this.mCurrentPoiItemIndex = mCurrentPoiItemIndex;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public static String TAG = PoiInfoContent.class.getSimpleName();

    public boolean isSearchResult() {
        return mSearchResult;
    }

    public void setSearchResult(boolean searchResult) {
        mSearchResult = searchResult;
    }

    public List<PoiItem> getPoiItemList() {
        return mPoiItemList;
    }

    public void setPoiItemList(List<PoiItem> poiItemList) {
        this.mPoiItemList = poiItemList;
    }

    public int getCurrentPoiItemIndex() {
        return mCurrentPoiItemIndex;
    }

    public void setCurrentPoiItemIndex(int currentPoiItemIndex) {
        this.mCurrentPoiItemIndex = currentPoiItemIndex;
    }

    public int getPortraitAnchor() {
        return portraitAnchor;
    }

    public void setPortraitAnchor(int portraitAnchor) {
        this.portraitAnchor = portraitAnchor;
    }

    public int getLandscapeAnchor() {
        return landscapeAnchor;
    }

    public void setLandscapeAnchor(int landscapeAnchor) {
        this.landscapeAnchor = landscapeAnchor;
    }

    public int getLastOrientation() {
        return lastOrientation;
    }

    public void setLastOrientation(int lastOrientation) {
        this.lastOrientation = lastOrientation;
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }

    public void setCurrentOrientation(int currentOrientation) {
        // The old value must be saved before it is overwritten; for example, with current 1,
        // setting 2 leaves last at 1 and current at 2.
        setLastOrientation(this.currentOrientation);

        this.currentOrientation = currentOrientation;
    }

    /*
    whether this poi content was received from another app
     */
    public boolean isFromAnotherApp() {
        return fromAnotherApp;
    }

    public void setFromAnotherApp(boolean fromAnotherApp) {
        this.fromAnotherApp = fromAnotherApp;
    }

}
