package com.valsaren.android.regular.common;

/**
 * A page of the navigation drawer, told when the drawer shows it and when it hides it.
 */
public interface NavigationPage {

    void onOpen();

    void onClose();
}
