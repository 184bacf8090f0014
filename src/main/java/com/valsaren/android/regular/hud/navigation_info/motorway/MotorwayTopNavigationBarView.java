/*
 * Builds the board in code as a row of exit badge, thin divider and route number, and restyles all
 * three together from the country of the route number scheme. The constructor applies the default
 * style through setRouteNumberScheme(null), so the board is styled before any scheme arrives.
 * MotorwayDecorator supplies the drawable and colour resources for each country code.
 */
package com.valsaren.android.regular.hud.navigation_info.motorway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.valsaren.android.R;
import com.valsaren.android.base.hud.MotorwayDecorator;

import evtavo.ValsarenControl;

/**
 * The motorway signposting board: the exit number in its badge, a divider and the number of the
 * road the exit leads to, on a banner styled after the road's country.
 */
public class MotorwayTopNavigationBarView extends LinearLayout {

    private final AppCompatTextView exitNumber;
    private final View divider;
    private final AppCompatTextView routeNumber;

    public MotorwayTopNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The exit badge gets black text on its own background, while the route number keeps the
        // white text set in label.
        exitNumber = label(R.id.motorway_exit_number);
        exitNumber.setTextColor(0xFF000000);
        divider = new View(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.hud_padding);
        // The divider is half the HUD padding wide and as tall as the row: 8 px wide for 16 px
        // padding.
        addView(divider, new LayoutParams(padding / 2, LayoutParams.MATCH_PARENT));
        routeNumber = label(R.id.motorway_route_number);
        // Must run after divider and exitNumber are assigned, since it styles both.
        setRouteNumberScheme(null);
    }

    public void setExitNumber(String number) {
        exitNumber.setText(number);
        // Null or empty hides the badge and leaves the divider and the route number in place.
        exitNumber.setVisibility(number == null || number.isEmpty() ? GONE : VISIBLE);
    }

    public void setRouteNumber(String number) {
        routeNumber.setText(number);
    }

    /** Styles the board after the road's country; null gives the default style. */
    public void setRouteNumberScheme(ValsarenControl.RouteNumberScheme scheme) {
        // A scheme without a country code is styled the same as a null scheme.
        String country = scheme == null || scheme.countryIso3Code == null ? "" : scheme.countryIso3Code;
        setBackgroundResource(MotorwayDecorator.getMotorwayBackgroundDrawableRes(country));
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), MotorwayDecorator.getMotorwayDividerColorRes(country)));
        exitNumber.setBackgroundResource(MotorwayDecorator.getMotorwayExitBackgroundDrawableRes(country));
    }

    private AppCompatTextView label(int id) {
        AppCompatTextView label = new AppCompatTextView(getContext());
        label.setId(id);
        label.setTextColor(0xFFFFFFFF);
        label.setTextSize(22);
        int padding = getResources().getDimensionPixelSize(R.dimen.hud_padding);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        addView(label);
        return label;
    }
}
