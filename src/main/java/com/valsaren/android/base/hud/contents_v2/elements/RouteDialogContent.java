package com.valsaren.android.base.hud.contents_v2.elements;

import com.valsaren.android.base.hud.contents_v2.ContentManager;

/**
 * A dialog over the HUD while routing, such as the screenshot menu.
 */
public class RouteDialogContent implements ContentManager.Content {
    public static final String TAG = RouteDialogContent.class.getSimpleName();

    @Override
    public String getTag() {
        return TAG;
    }
}
