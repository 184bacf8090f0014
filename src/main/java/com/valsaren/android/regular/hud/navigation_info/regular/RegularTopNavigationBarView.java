package com.valsaren.android.regular.hud.navigation_info.regular;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.valsaren.android.R;
import com.valsaren.android.base.hud.MotorwayDecorator;

import evtavo.ValsarenControl;

/**
 * The top bar while driving off motorways: the distance to the next manoeuvre and where it leads.
 * Where the label is empty (a numbered motorway), the next road's number shows on its shield's
 * colour: the country's motorway colour, yellow for other roads.
 */
public class RegularTopNavigationBarView extends AppCompatTextView {

    public RegularTopNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextRoad(String distance, String nextRoad, String number, ValsarenControl.RouteNumberScheme scheme) {
        if (!TextUtils.isEmpty(nextRoad) || TextUtils.isEmpty(number)) {
            setText(distance + "  " + nextRoad);
            return;
        }
        boolean motorway = scheme != null && scheme.roadClass == ValsarenControl.RoadClass.Motorways;
        int color = motorway ? MotorwayDecorator.getMotorwayBackgroundColorRes(scheme.countryIso3Code == null ? "" : scheme.countryIso3Code)
                : R.color.hud_shield_road;
        SpannableString shield = new SpannableString(number);
        shield.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), color)), 0, shield.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shield.setSpan(new ForegroundColorSpan(motorway ? 0xFFFFFFFF : 0xFF000000), 0, shield.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(TextUtils.concat(distance + "  ", shield));
    }
}
