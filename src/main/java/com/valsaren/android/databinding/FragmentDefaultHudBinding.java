/*
 * Data-binding class for the fragment_default_hud layout: it holds final references to the
 * layout's views, four nullable models and the factory methods. inflate inflates the layout and
 * hands the view to bind. bind returns the binding already attached to that view, or else builds
 * the portrait or the landscape implementation, chosen by the view's tag. Those implementations
 * find the views, pass them to the constructor here and implement the four setters. The getters
 * read the protected fields the setters store into.
 */
package com.valsaren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.rentanex.android.navmiiviews.views.containers.PriorityViewBottomContainer;
import com.valsaren.android.base.hud.HudSwitcher;
import com.valsaren.android.base.hud.ZoomLevelView;
import com.valsaren.android.regular.hud.HudSearchBarView;
import com.valsaren.android.regular.hud.bottom_bar.BottomBar;
import com.valsaren.android.regular.hud.buttons.CompassHudButton;
import com.valsaren.android.regular.hud.buttons.MultiHudButton;
import com.valsaren.android.regular.hud.buttons.SimpleHudButton;
import com.valsaren.android.regular.hud.buttons.Speedometer;
import com.valsaren.android.regular.hud.buttons.ZoomHudButtons;
import com.valsaren.android.regular.hud.navigation_info.motorway.MotorwayTopNavigationBarView;
import com.valsaren.android.regular.hud.navigation_info.regular.RegularTopNavigationBarView;
import com.valsaren.android.regular.hud.poi_info.content_elements.base.What3WordsRedPoiView;
import com.valsaren.android.regular.share_my_ride.ShareMyRidePanel;
import com.valsaren.components.slideup.SlideUp;
import com.valsaren.android.R;
import com.valsaren.android.base.hud.controllers.HudData;
import com.valsaren.android.base.hud.controllers.HudModeInfo;
import com.valsaren.android.base.map.country.CountryData;
import com.valsaren.android.regular.hud.SlideUpData;

/**
 * The binding of layout fragment_default_hud: its views, and the four models the HUD shows. Two
 * classes implement it, one per layout variant (portrait and land); inflate and bind pick the one
 * that matches the variant inflated.
 */
public abstract class FragmentDefaultHudBinding extends ViewDataBinding {

    /**
     * This is the tag the landscape root carries. bind compares the root's tag with it to choose
     * FragmentDefaultHudBindingLandImpl; any other tag gives the portrait implementation.
     */
    private static final String LAND_ROOT_TAG = "layout-land/fragment_default_hud_0";

    /**
     * The view fields are final and set once in the constructor from the views the implementation
     * found, so they stay the same for the binding's whole life.
     */
    @NonNull
    public final FrameLayout adViewContainer;
    @NonNull
    public final BottomBar bottomBar;
    @NonNull
    public final PriorityViewBottomContainer bottomContainer;
    @NonNull
    public final FrameLayout buttonsLayout;
    @NonNull
    public final CompassHudButton compassButton;
    @NonNull
    public final RelativeLayout elementsLayout;
    @NonNull
    public final HudSearchBarView hudSearchBar;
    @NonNull
    public final LinearLayout leftButtonsContainer;
    @NonNull
    public final FrameLayout mainLayout;
    @NonNull
    public final SimpleHudButton mapReportButton;
    @NonNull
    public final SimpleHudButton modeChange;
    @NonNull
    public final MotorwayTopNavigationBarView motorwayTopBar;
    @NonNull
    public final MultiHudButton multiButton;
    @NonNull
    public final RegularTopNavigationBarView regularTopNavigationBar;
    @NonNull
    public final SimpleHudButton shareMyRideButton;
    @NonNull
    public final ShareMyRidePanel shareMyRidePanel;
    @NonNull
    public final SlideUp slideUp;
    @NonNull
    public final LinearLayout slideUpContainer;
    @NonNull
    public final FrameLayout slideUpTutorialContainer;
    @NonNull
    public final LinearLayout speedButtons;
    @NonNull
    public final Speedometer speedometerButton;
    /**
     * The tutorial views sit behind ViewStubProxy: their layouts exist only after the stub is
     * inflated. Reach them through the proxy's isInflated, getViewStub and getRoot rather than
     * holding them early.
     */
    @NonNull
    public final ViewStubProxy stubTutorialControl;
    @NonNull
    public final ViewStubProxy stubTutorialHud;
    @NonNull
    public final ViewStubProxy stubTutorialMenu;
    @NonNull
    public final ViewStubProxy stubTutorialSlideAcross;
    @NonNull
    public final ViewStubProxy stubTutorialSlideUp;
    @NonNull
    public final ViewStubProxy stubTutorialSpeedo;
    /**
     * The two HudSwitcher fields are views like the rest, found and handed in by the
     * implementation.
     */
    @NonNull
    public final HudSwitcher switchProxyBottomButtons;
    @NonNull
    public final HudSwitcher switchProxyTopBar;
    @NonNull
    public final FrameLayout toolbar;
    @NonNull
    public final LinearLayout toolbarActionContainer;
    @NonNull
    public final ImageButton toolbarActionSearch;
    @NonNull
    public final ImageButton toolbarArrow;
    @NonNull
    public final TextView toolbarText;
    @NonNull
    public final FrameLayout tutorialContainer;
    @NonNull
    public final What3WordsRedPoiView what3words;
    @NonNull
    public final ZoomHudButtons zoomButtons;
    @NonNull
    public final ZoomLevelView zoomLevel;

    /**
     * The four models start as null and stay null until the matching setter runs. They are
     * protected so the implementations can store into them and the getters below can read them.
     */
    @Nullable
    protected HudModeInfo mHudModeInfo;
    @Nullable
    protected CountryData mCountryData;
    @Nullable
    protected SlideUpData mSlideUpData;
    @Nullable
    protected HudData mHudData;

    /**
     * _localFieldCount goes to ViewDataBinding, which uses it to size its array of observers for
     * observable model fields. _bindingComponent may be null, as bind passes it. The arguments
     * must keep the implementations' order: many share a type, so a swap would still compile.
     */
    protected FragmentDefaultHudBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , FrameLayout adViewContainer
            , BottomBar bottomBar
            , PriorityViewBottomContainer bottomContainer
            , FrameLayout buttonsLayout
            , CompassHudButton compassButton
            , RelativeLayout elementsLayout
            , HudSearchBarView hudSearchBar
            , LinearLayout leftButtonsContainer
            , FrameLayout mainLayout
            , SimpleHudButton mapReportButton
            , SimpleHudButton modeChange
            , MotorwayTopNavigationBarView motorwayTopBar
            , MultiHudButton multiButton
            , RegularTopNavigationBarView regularTopNavigationBar
            , SimpleHudButton shareMyRideButton
            , ShareMyRidePanel shareMyRidePanel
            , SlideUp slideUp
            , LinearLayout slideUpContainer
            , FrameLayout slideUpTutorialContainer
            , LinearLayout speedButtons
            , Speedometer speedometerButton
            , ViewStubProxy stubTutorialControl
            , ViewStubProxy stubTutorialHud
            , ViewStubProxy stubTutorialMenu
            , ViewStubProxy stubTutorialSlideAcross
            , ViewStubProxy stubTutorialSlideUp
            , ViewStubProxy stubTutorialSpeedo
            , HudSwitcher switchProxyBottomButtons
            , HudSwitcher switchProxyTopBar
            , FrameLayout toolbar
            , LinearLayout toolbarActionContainer
            , ImageButton toolbarActionSearch
            , ImageButton toolbarArrow
            , TextView toolbarText
            , FrameLayout tutorialContainer
            , What3WordsRedPoiView what3words
            , ZoomHudButtons zoomButtons
            , ZoomLevelView zoomLevel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adViewContainer = adViewContainer;
        this.bottomBar = bottomBar;
        this.bottomContainer = bottomContainer;
        this.buttonsLayout = buttonsLayout;
        this.compassButton = compassButton;
        this.elementsLayout = elementsLayout;
        this.hudSearchBar = hudSearchBar;
        this.leftButtonsContainer = leftButtonsContainer;
        this.mainLayout = mainLayout;
        this.mapReportButton = mapReportButton;
        this.modeChange = modeChange;
        this.motorwayTopBar = motorwayTopBar;
        this.multiButton = multiButton;
        this.regularTopNavigationBar = regularTopNavigationBar;
        this.shareMyRideButton = shareMyRideButton;
        this.shareMyRidePanel = shareMyRidePanel;
        this.slideUp = slideUp;
        this.slideUpContainer = slideUpContainer;
        this.slideUpTutorialContainer = slideUpTutorialContainer;
        this.speedButtons = speedButtons;
        this.speedometerButton = speedometerButton;
        this.stubTutorialControl = stubTutorialControl;
        this.stubTutorialHud = stubTutorialHud;
        this.stubTutorialMenu = stubTutorialMenu;
        this.stubTutorialSlideAcross = stubTutorialSlideAcross;
        this.stubTutorialSlideUp = stubTutorialSlideUp;
        this.stubTutorialSpeedo = stubTutorialSpeedo;
        this.switchProxyBottomButtons = switchProxyBottomButtons;
        this.switchProxyTopBar = switchProxyTopBar;
        this.toolbar = toolbar;
        this.toolbarActionContainer = toolbarActionContainer;
        this.toolbarActionSearch = toolbarActionSearch;
        this.toolbarArrow = toolbarArrow;
        this.toolbarText = toolbarText;
        this.tutorialContainer = tutorialContainer;
        this.what3words = what3words;
        this.zoomButtons = zoomButtons;
        this.zoomLevel = zoomLevel;
    }

    /**
     * Whatever view the inflater returns goes to bind, so the implementation chosen follows that
     * view's tag.
     */
    public static FragmentDefaultHudBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.fragment_default_hud, root, attachToRoot));
    }

    /**
     * The binding of a root inflated from fragment_default_hud: the one it already has, or a new one
     * of the class its variant tag names.
     */
    public static FragmentDefaultHudBinding bind(@NonNull View view) {
        // A root whose tag already is a binding gets that same object back, so calling bind twice
        // on one view makes no second binding.
        if (view.getTag() instanceof FragmentDefaultHudBinding) {
            return (FragmentDefaultHudBinding) view.getTag();
        }
        // For example, a root tagged layout-land/fragment_default_hud_0 gets the landscape
        // implementation. A null tag fails equals and falls through to the portrait one. Neither
        // is given a DataBindingComponent.
        if (LAND_ROOT_TAG.equals(view.getTag())) {
            return new FragmentDefaultHudBindingLandImpl(null, view);
        }
        return new FragmentDefaultHudBindingImpl(null, view);
    }

    /**
     * Both variant classes implement this, and each must store the value in mHudModeInfo for
     * getHudModeInfo to return it.
     */
    public abstract void setHudModeInfo(@Nullable HudModeInfo hudModeInfo);

    @Nullable
    public HudModeInfo getHudModeInfo() {
        // Returns the last value stored by setHudModeInfo, or null if none was stored.
        return mHudModeInfo;
    }

    /**
     * As with the other setters, the implementation must store into mCountryData for the getter to
     * see the value.
     */
    public abstract void setCountryData(@Nullable CountryData countryData);

    @Nullable
    public CountryData getCountryData() {
        // null until setCountryData has stored a value.
        return mCountryData;
    }

    /**
     * The implementations must store the value into mSlideUpData, which getSlideUpData reads.
     */
    public abstract void setSlideUpData(@Nullable SlideUpData slideUpData);

    @Nullable
    public SlideUpData getSlideUpData() {
        // null until setSlideUpData has stored a value.
        return mSlideUpData;
    }

    /**
     * The implementations must keep the value in mHudData for getHudData to return it.
     */
    public abstract void setHudData(@Nullable HudData hudData);

    @Nullable
    public HudData getHudData() {
        // null until setHudData has stored a value, and again after a call with null.
        return mHudData;
    }
}
