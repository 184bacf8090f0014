/*
 * Keeps the status bar hidden in immersive sticky mode. The constructor marks the shared mode as
 * HIDDEN, adds the fullscreen window flag and hides the bar at once. Colours still pass through
 * the base adapter's bookkeeping but are never drawn.
 */
package com.valsaren.android.base.status_bar;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.rentanex.android.navmiiviews.controllers.StatusBarUtils;

/**
 * The status bar is hidden; a swipe shows it for a moment and it is hidden again.
 */
public class FullscreenImmersiveStatusBarAdapter extends StatusBarAdapter {

    public FullscreenImmersiveStatusBarAdapter(Activity activity) {
        super(activity);
        StatusBarUtils.sStatusBarMode = StatusBarUtils.StatusBarMode.HIDDEN;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideStatusBar();
    }

    @Override
    protected void applyColor(int color) {
    }

    @Override
    public void hideStatusBar() {
        if (activity != null) {
            // With IMMERSIVE_STICKY, a swipe shows the bar briefly over the content. The layout
            // flags keep the content from moving when it does. activity is null after onDestroy.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
