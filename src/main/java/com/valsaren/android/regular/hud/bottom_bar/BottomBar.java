/*
 * Builds the bottom bar in code: a road-number shield, a weighted column with the address, info
 * and country lines, then the share-my-ride button and the battery label. Each setter stores its
 * value in a field and rebuilds the whole line it belongs to from all stored fields. The info line
 * joins location and distance, and the country line joins the ISO code, map mode, loading state
 * and error. Because every rebuild reads all the fields, callers may set the pieces in any order.
 */
package com.valsaren.android.regular.hud.bottom_bar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.valsaren.android.R;
import com.valsaren.android.base.hud.MotorwayDecorator;
import com.valsaren.android.base.map.country.CountryData;

import evtavo.ValsarenControl;

/**
 * The bar along the bottom of the map: the current road's number shield and the address; while
 * the map is browsed (info enabled) the map centre's coordinates and its distance from the user;
 * the country and the state of its map; the share-my-ride button; the battery where it is given.
 */
public class BottomBar extends LinearLayout {

    private final AppCompatTextView roadNumber;
    private final AppCompatTextView address;
    private final AppCompatTextView info;
    private final AppCompatTextView country;
    private final AppCompatTextView shareMyRide;
    private final AppCompatTextView battery;
    /**
     * Setters turn null into an empty string, so the joins below never meet null.
     */
    private String location = "";
    private String distance = "";
    private String countryIso3Code = "";
    private int countryLoadingState;
    /**
     * A string resource id; 0 means no error and adds nothing to the country line.
     */
    private int errorMessage;
    private int mapMode;
    private boolean batteryCharged;
    /**
     * Minus one means no level has arrived yet, which keeps the battery label hidden.
     */
    private int batteryLevel = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Added first, so the shield sits at the start of the row; it stays hidden until a
        // non-empty number is set.
        roadNumber = label(R.id.bottom_bar_road_number, this, 18);
        roadNumber.setVisibility(GONE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        // A width of 0 with weight 1 gives the text column all the room the shield, button and
        // battery leave, so the items at the end keep their place.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        address = label(R.id.bottom_bar_address, column, 17);
        info = label(R.id.bottom_bar_info, column, 13);
        country = label(R.id.bottom_bar_country, column, 13);
        shareMyRide = label(R.id.bottom_bar_share_my_ride, this, 14);
        shareMyRide.setText(R.string.Hud_ShareMyRide);
        shareMyRide.setBackgroundResource(R.drawable.hud_button_accent);
        battery = label(R.id.bottom_bar_battery, this, 14);
        battery.setVisibility(GONE);
    }

    public void setAddress(String address) {
        this.address.setText(address);
    }

    public void setRoadNumber(String number) {
        roadNumber.setText(number);
        roadNumber.setVisibility(TextUtils.isEmpty(number) ? GONE : VISIBLE);
    }

    /** Motorway shields take the colour of the country's motorway signs; other roads are yellow. */
    public void setRoadNumberScheme(ValsarenControl.RouteNumberScheme scheme) {
        // A null scheme counts as not a motorway, so scheme.countryIso3Code is never read on null.
        boolean motorway = scheme != null && scheme.roadClass == ValsarenControl.RoadClass.Motorways;
        int color = motorway ? MotorwayDecorator.getMotorwayBackgroundColorRes(scheme.countryIso3Code == null ? "" : scheme.countryIso3Code)
                : R.color.hud_shield_road;
        GradientDrawable shield = new GradientDrawable();
        shield.setColor(ContextCompat.getColor(getContext(), color));
        shield.setCornerRadius(getResources().getDimension(R.dimen.hud_padding));
        roadNumber.setBackground(shield);
        roadNumber.setTextColor(motorway ? 0xFFFFFFFF : 0xFF000000);
    }

    public void setLocation(String location) {
        this.location = location == null ? "" : location;
        updateInfo();
    }

    public void setDistance(String distance) {
        this.distance = distance == null ? "" : distance;
        updateInfo();
    }

    /**
     * Only shows or hides the line; location and distance keep updating its text while it is
     * hidden.
     */
    public void setInfoEnabled(boolean enabled) {
        info.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** While search results are shown the bar is marked as theirs. */
    public void setIsSearch(boolean isSearch) {
        setBackgroundResource(isSearch ? R.color.hud_search_background : R.color.hud_panel);
    }

    public void setCountryIso3Code(String countryIso3Code) {
        this.countryIso3Code = countryIso3Code == null ? "" : countryIso3Code;
        updateCountry();
    }

    public void setCountryLoadingState(int countryLoadingState) {
        this.countryLoadingState = countryLoadingState;
        updateCountry();
    }

    /** A string resource, or 0 for no error. */
    public void setErrorMessage(int errorMessage) {
        this.errorMessage = errorMessage;
        updateCountry();
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
        updateCountry();
    }

    public void setShareMyRideVisibility(int visibility) {
        shareMyRide.setVisibility(visibility);
    }

    public void setBatteryCharged(boolean charged) {
        batteryCharged = charged;
        updateBattery();
    }

    /** Percent; the battery shows from the first level given, marked while charging. */
    public void setBatteryLevel(int level) {
        batteryLevel = level;
        updateBattery();
    }

    /**
     * Does nothing until a level of zero or more is set; after that the label stays visible and
     * only its text changes. Example: level 80 while charging formats Hud_BatteryCharging with 80.
     */
    private void updateBattery() {
        if (batteryLevel >= 0) {
            battery.setText(getContext().getString(batteryCharged ? R.string.Hud_BatteryCharging : R.string.Hud_Battery, batteryLevel));
            battery.setVisibility(VISIBLE);
        }
    }

    private void updateInfo() {
        // Example: location "59.33, 18.06" and distance "2 km" give "59.33, 18.06 · 2 km"; with no
        // distance only the location shows.
        info.setText(distance.isEmpty() ? location : location + " · " + distance);
    }

    private void updateCountry() {
        // The map mode is always added, the loading note and the error only when they apply.
        // Example: "SWE", online, loading and no error give the code, the online text and the
        // loading text, joined by dots.
        StringBuilder text = new StringBuilder(countryIso3Code);
        append(text, mapMode == CountryData.MAP_MODE_ONLINE ? R.string.Hud_MapOnline : R.string.Hud_MapOffline);
        if (countryLoadingState == CountryData.COUNTRY_LOADING) {
            append(text, R.string.Hud_CountryLoading);
        }
        if (errorMessage != 0) {
            append(text, errorMessage);
        }
        country.setText(text);
    }

    private void append(StringBuilder text, int stringRes) {
        // The separator goes only between items, so an empty ISO code does not leave the line
        // starting with a dot.
        text.append(text.length() == 0 ? "" : " · ").append(getContext().getString(stringRes));
    }

    private AppCompatTextView label(int id, LinearLayout parent, int sizeSp) {
        AppCompatTextView label = new AppCompatTextView(getContext());
        label.setId(id);
        label.setTextSize(sizeSp);
        label.setTextColor(0xFFFFFFFF);
        int padding = getResources().getDimensionPixelSize(R.dimen.hud_padding);
        // Vertical padding is a quarter of the horizontal: 16 px padding gives 16, 4, 16, 4.
        label.setPadding(padding, padding / 4, padding, padding / 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(padding / 2);
        parent.addView(label, params);
        return label;
    }
}
