package com.valsaren.android.base.inappstore.controllers;

/**
 * The page the store opens on.
 */
public enum InAppStorePageType {
    PURCHASES
}
