package com.valsaren.android.regular.hud;

import androidx.databinding.BaseObservable;

import com.valsaren.android.BR;

/**
 * Where the slide-up panel stands, observed by the HUD binding: how far it is open (px), how much
 * of that lies below its anchor (px), and how far past the anchor towards full height it is (0 to
 * 1).
 */
public class SlideUpData extends BaseObservable {

    private float anchoredPercent;
    private int panelAnchorHeight;
    private int panelHeight;

    /** The HUD is opaque up to the anchor and fades out as the panel opens fully. */
    public static float convertAnchoredPercentToAlpha(float anchoredPercent) {
        return 1f - Math.max(0f, Math.min(1f, anchoredPercent));
    }

    public float getAnchoredPercent() {
        return anchoredPercent;
    }

    public void setAnchoredPercent(float anchoredPercent) {
        this.anchoredPercent = anchoredPercent;
        notifyPropertyChanged(BR.anchoredPercent);
    }

    public int getPanelAnchorHeight() {
        return panelAnchorHeight;
    }

    public void setPanelAnchorHeight(int panelAnchorHeight) {
        this.panelAnchorHeight = panelAnchorHeight;
        notifyPropertyChanged(BR.panelAnchorHeight);
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        notifyPropertyChanged(BR.panelHeight);
    }
}
