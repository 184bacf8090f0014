package com.valsaren.android.base.hud.controllers;

/**
 * DRIVE while the map follows the user's position, BROWSE once the map is moved away from it.
 */
public enum HudMode {
    DRIVE,
    BROWSE
}
