/*
 * Maps a three-letter country code to the Android drawable and color resource ids that style a
 * motorway banner, its divider and its exit-number badge. Each method upper-cases the code first,
 * so matching ignores case, and any code without its own case gets a shared default look.
 */
package com.valsaren.android.base.hud;

import com.valsaren.android.R;

public class MotorwayDecorator {
    public static int getMotorwayBackgroundDrawableRes(String currentCountryCode) {
        // A null code throws NullPointerException here, and "rus" matches the same case as "RUS",
        // which "THA" also shares.
        switch (currentCountryCode.toUpperCase()) {
            case "GBR":
                return R.drawable.motorway_uk_banner;
            case "USA":
                return R.drawable.motorway_us_banner;
            case "RUS":
            case "THA":
                return R.drawable.motorway_ru_banner;
            default:
                return R.drawable.motorway_eu_banner;
        }
    }

    public static int getMotorwayBackgroundColorRes(String countryCode) {
        switch (countryCode.toUpperCase()) {
            case "GBR":
                return R.color.blue_curious;
            case "USA":
                return R.color.green_dark_spring;
            case "RUS":
            case "THA":
                return R.color.green_camarone;
            default:
                return R.color.blue_cobalt;
        }
    }

    /**
     * Dividers group differently from backgrounds: GBR has no case of its own here, so it gets the
     * default, which is the blue_curious resource that GBR also uses as its background.
     */
    public static int getMotorwayDividerColorRes(String countryCode) {
        switch (countryCode.toUpperCase()) {
            case "RUS":
            case "THA":
            case "USA":
                return R.color.green_salem;
            default:
                return R.color.blue_curious;
        }
    }

    public static int getMotorwayExitBackgroundDrawableRes(String countryCode) {
        switch (countryCode.toUpperCase()) {
            case "GBR":
                return R.drawable.motorway_exit_number_uk;
            default:
                return R.drawable.motorway_exit_number;
        }
    }
}
