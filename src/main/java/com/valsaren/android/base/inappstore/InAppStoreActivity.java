package com.valsaren.android.base.inappstore;

import com.valsaren.android.base.SimpleActivity;

/**
 * The map store.
 */
public class InAppStoreActivity extends SimpleActivity {
}
