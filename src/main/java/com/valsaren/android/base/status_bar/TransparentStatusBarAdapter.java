/*
 * Lets the content reach under the status bar and paints the bar with the colour set through the
 * base adapter, transparent by default. The constructor paints nothing: a colour appears only
 * after setColor, restoreLastColor or resetToDefaultColor.
 */
package com.valsaren.android.base.status_bar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rentanex.android.navmiiviews.controllers.StatusBarUtils;

/**
 * Content is drawn behind a status bar whose colour the screens set.
 */
public class TransparentStatusBarAdapter extends StatusBarAdapter {

    public TransparentStatusBarAdapter(Activity activity) {
        super(activity);
        StatusBarUtils.sStatusBarMode = StatusBarUtils.StatusBarMode.TRANSPARENT;
        setDefaultColor(Color.TRANSPARENT);

        Window window = activity.getWindow();
        // Clears any fullscreen flag the window still carries from an earlier mode.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void applyColor(int color) {
        // activity is null after onDestroy; colour changes then do nothing.
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void hideStatusBar() {
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }
}
