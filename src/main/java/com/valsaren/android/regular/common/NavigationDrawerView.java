/*
 * A drawer layout that passes its open and close events on to the NavigationPage views inside the
 * panel that moved. The listener added in the constructor hands each opened or closed panel to
 * tellPages, which walks that panel's view tree.
 */
package com.valsaren.android.regular.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main map screen's drawer. Every NavigationPage inside an opened or closed drawer panel is
 * told so.
 */
public class NavigationDrawerView extends DrawerLayout {

    public NavigationDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                tellPages(drawerView, true);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                tellPages(drawerView, false);
            }
        });
    }

    /**
     * Thin names for openDrawer and closeDrawer; gravity picks the panel, for example
     * Gravity.START.
     */
    public void open(int gravity) {
        openDrawer(gravity);
    }

    public void close(int gravity) {
        closeDrawer(gravity);
    }

    private static void tellPages(View view, boolean opened) {
        // The search stops at a page: views nested inside a NavigationPage are not visited, so a
        // page inside another page is not told.
        if (view instanceof NavigationPage) {
            if (opened) {
                ((NavigationPage) view).onOpen();
            } else {
                ((NavigationPage) view).onClose();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tellPages(((ViewGroup) view).getChildAt(i), opened);
            }
        }
    }
}
