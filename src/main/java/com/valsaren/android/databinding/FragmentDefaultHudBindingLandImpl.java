/*
 * Keeps the views of one fragment layout in step with four observable models: slide-up panel
 * geometry, readings from HudData, HudModeInfo state and CountryData. Setters and property-change
 * callbacks do not touch views. They only OR bits into one long dirty mask and request a rebind.
 * executeBindings later takes and clears that mask under the object's lock, calls only the getters
 * whose bits are set, and pushes the results into the bottom bar, top bars, buttons, speed limit
 * control and translated panels. One invalidate bit, 0x2000000000, appears in every mask, so
 * invalidateAll makes the next pass refresh everything.
 */
package com.valsaren.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rentanex.android.navmiiviews.views.speed_limit_control.SpeedLimitControl;
import com.valsaren.android.BR;
import com.valsaren.android.R;
import com.valsaren.android.regular.hud.SlideUpData;

import evtavo.ValsarenControl;

/**
 * Fills the view and variable fields declared by FragmentDefaultHudBinding and updates them from
 * the four models. Bits 0x1 to 0x8 stand for whole models, in the same order as registration slots
 * 0 to 3. Bits from 0x10 upward stand for single properties, and bits above 0x2000000000 exist
 * only inside one executeBindings pass.
 */
public class FragmentDefaultHudBindingLandImpl extends FragmentDefaultHudBinding  {

    /**
     * Stays null because this layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // A null value tells mapBindings there is no include table to consult while it walks the
        // view tree.
        sIncludes = null;
        // Views that are found by resource id rather than by binding tag get fixed slots 14 to 38
        // of the bindings array. Slots 0 to 13 hold the tagged views whose tags the constructor
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.share_my_ride_panel, 14);
        sViewsWithIds.put(R.id.regular_top_navigation_bar, 15);
        sViewsWithIds.put(R.id.buttons_layout, 16);
        sViewsWithIds.put(R.id.left_buttons_container, 17);
        sViewsWithIds.put(R.id.map_report_button, 18);
        sViewsWithIds.put(R.id.mode_change, 19);
        sViewsWithIds.put(R.id.share_my_ride_button, 20);
        sViewsWithIds.put(R.id.zoom_buttons, 21);
        sViewsWithIds.put(R.id.speed_buttons, 22);
        sViewsWithIds.put(R.id.slide_up_tutorial_container, 23);
        sViewsWithIds.put(R.id.stub_tutorial_slide_up, 24);
        sViewsWithIds.put(R.id.stub_tutorial_slide_across, 25);
        sViewsWithIds.put(R.id.slide_up_container, 26);
        sViewsWithIds.put(R.id.toolbar, 27);
        sViewsWithIds.put(R.id.toolbar_arrow, 28);
        sViewsWithIds.put(R.id.toolbar_text, 29);
        sViewsWithIds.put(R.id.toolbar_action_container, 30);
        sViewsWithIds.put(R.id.toolbar_action_search, 31);
        sViewsWithIds.put(R.id.slide_up, 32);
        sViewsWithIds.put(R.id.bottom_container, 33);
        sViewsWithIds.put(R.id.tutorial_container, 34);
        sViewsWithIds.put(R.id.stub_tutorial_hud, 35);
        sViewsWithIds.put(R.id.stub_tutorial_menu, 36);
        sViewsWithIds.put(R.id.stub_tutorial_control, 37);
        sViewsWithIds.put(R.id.stub_tutorial_speedo, 38);
    }
    /**
     * The speed limit control from slot 9. It is the only tagged view that is not passed to the
     * base constructor, so this class keeps the reference itself and feeds it the country label,
     * the show flag and the speed limit text.
     */
    @NonNull
    private final SpeedLimitControl mboundView9;
    /**
     * Starts with every bit set, so the binding reports pending work from the moment it is
     * created. The constructor's invalidateAll call then replaces this value with the single
     * invalidate bit.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root once and fills a 39-slot array: 14 tagged views plus the 25
     * id-mapped views listed in sViewsWithIds. The private constructor then turns these slots into
     * typed fields.
     */
    public FragmentDefaultHudBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private FragmentDefaultHudBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable registration slots, and it matches ids 0 to 3 used by
        // the setters and onFieldChange. The casts must follow the base constructor's parameter
        // order exactly. A slot given the wrong type fails with ClassCastException at
        // construction. Stub slots are wrapped in ViewStubProxy because the real views exist only
        // after inflation.
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[4]
            , (com.valsaren.android.regular.hud.bottom_bar.BottomBar) bindings[12]
            , (com.rentanex.android.navmiiviews.views.containers.PriorityViewBottomContainer) bindings[33]
            , (android.widget.FrameLayout) bindings[16]
            , (com.valsaren.android.regular.hud.buttons.CompassHudButton) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.valsaren.android.regular.hud.HudSearchBarView) bindings[3]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[0]
            , (com.valsaren.android.regular.hud.buttons.SimpleHudButton) bindings[18]
            , (com.valsaren.android.regular.hud.buttons.SimpleHudButton) bindings[19]
            , (com.valsaren.android.regular.hud.navigation_info.motorway.MotorwayTopNavigationBarView) bindings[5]
            , (com.valsaren.android.regular.hud.buttons.MultiHudButton) bindings[6]
            , (com.valsaren.android.regular.hud.navigation_info.regular.RegularTopNavigationBarView) bindings[15]
            , (com.valsaren.android.regular.hud.buttons.SimpleHudButton) bindings[20]
            , (com.valsaren.android.regular.share_my_ride.ShareMyRidePanel) bindings[14]
            , (com.valsaren.components.slideup.SlideUp) bindings[32]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (com.valsaren.android.regular.hud.buttons.Speedometer) bindings[8]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[37])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[35])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[36])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[25])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[24])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[38])
            , (com.valsaren.android.base.hud.HudSwitcher) bindings[7]
            , (com.valsaren.android.base.hud.HudSwitcher) bindings[2]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.ImageButton) bindings[31]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.FrameLayout) bindings[34]
            , (com.valsaren.android.regular.hud.poi_info.content_elements.base.What3WordsRedPoiView) bindings[11]
            , (com.valsaren.android.regular.hud.buttons.ZoomHudButtons) bindings[21]
            , (com.valsaren.android.base.hud.ZoomLevelView) bindings[13]
            );
        // Clears the binding tags once mapping is done, so the layout's tag markers do not stay on
        // views that code elsewhere may tag for its own use.
        this.adViewContainer.setTag(null);
        this.bottomBar.setTag(null);
        this.compassButton.setTag(null);
        this.elementsLayout.setTag(null);
        this.hudSearchBar.setTag(null);
        this.mainLayout.setTag(null);
        // Slot 9 never reaches the base class, so it is cast and cleared here like the other
        // tagged views.
        this.mboundView9 = (com.rentanex.android.navmiiviews.views.speed_limit_control.SpeedLimitControl) bindings[9];
        this.mboundView9.setTag(null);
        this.motorwayTopBar.setTag(null);
        this.multiButton.setTag(null);
        this.speedometerButton.setTag(null);
        // Links each stub to this binding, so a binding created when the stub inflates is attached
        // to this one and can be driven from executeBindings.
        this.stubTutorialControl.setContainingBinding(this);
        this.stubTutorialHud.setContainingBinding(this);
        this.stubTutorialMenu.setContainingBinding(this);
        this.stubTutorialSlideAcross.setContainingBinding(this);
        this.stubTutorialSlideUp.setContainingBinding(this);
        this.stubTutorialSpeedo.setContainingBinding(this);
        this.switchProxyBottomButtons.setTag(null);
        this.switchProxyTopBar.setTag(null);
        this.what3words.setTag(null);
        this.zoomLevel.setTag(null);
        // Records this binding on the root view so it can be looked up again from the view alone.
        setRootTag(root);
        // Schedules the first pass. No model is set yet, so that pass pushes default values such
        // as 0, null, false and the visibility choices derived from them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the mask under the same lock the writers use. The result is true while any bit,
        // property or invalidate, is still waiting for a pass.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.slideUpData == variableId) {
            setSlideUpData((com.valsaren.android.regular.hud.SlideUpData) variable);
        }
        else if (BR.hudData == variableId) {
            setHudData((com.valsaren.android.base.hud.controllers.HudData) variable);
        }
        else if (BR.hudModeInfo == variableId) {
            setHudModeInfo((com.valsaren.android.base.hud.controllers.HudModeInfo) variable);
        }
        else if (BR.countryData == variableId) {
            setCountryData((com.valsaren.android.base.map.country.CountryData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSlideUpData(@Nullable com.valsaren.android.regular.hud.SlideUpData SlideUpData) {
        // The order matters. Slot 0 is re-registered first, so the property-change listener moves
        // from the old model to the new one, or to none for null. Only then are the field and the
        // whole-model bit 0x1 set, and every SlideUpData mask includes 0x1. Finally observers of
        // this binding are notified and a rebind is requested.
        updateRegistration(0, SlideUpData);
        this.mSlideUpData = SlideUpData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.slideUpData);
        super.requestRebind();
    }
    @Override
    public void setHudData(@Nullable com.valsaren.android.base.hud.controllers.HudData HudData) {
        // Same sequence as setSlideUpData, using slot 1 and bit 0x2. All HudData getter tests
        // include 0x2, so replacing the model reloads each of its values.
        updateRegistration(1, HudData);
        this.mHudData = HudData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hudData);
        super.requestRebind();
    }
    @Override
    public void setHudModeInfo(@Nullable com.valsaren.android.base.hud.controllers.HudModeInfo HudModeInfo) {
        // Same sequence, using slot 2 and bit 0x4. The HudModeInfo group and the top bar selection
        // both test 0x4.
        updateRegistration(2, HudModeInfo);
        this.mHudModeInfo = HudModeInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.hudModeInfo);
        super.requestRebind();
    }
    @Override
    public void setCountryData(@Nullable com.valsaren.android.base.map.country.CountryData CountryData) {
        // Same sequence, using slot 3 and bit 0x8, which the CountryData group tests.
        updateRegistration(3, CountryData);
        this.mCountryData = CountryData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.countryData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSlideUpData((com.valsaren.android.regular.hud.SlideUpData) object, fieldId);
            case 1 :
                return onChangeHudData((com.valsaren.android.base.hud.controllers.HudData) object, fieldId);
            case 2 :
                return onChangeHudModeInfo((com.valsaren.android.base.hud.controllers.HudModeInfo) object, fieldId);
            case 3 :
                return onChangeCountryData((com.valsaren.android.base.map.country.CountryData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSlideUpData(com.valsaren.android.regular.hud.SlideUpData SlideUpData, int fieldId) {
        // A change notified for BR._all sets the whole-model bit 0x1, so alpha, anchor translation
        // and panel translation are all recomputed. Each named property sets only its own bit. For
        // example, panelHeight sets 0x40, which matches only 0x2000000041, so only the what3words
        // translation is redone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.anchoredPercent) {
            // anchoredPercent
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.panelAnchorHeight) {
            // panelAnchorHeight
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.panelHeight) {
            // panelHeight
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHudData(com.valsaren.android.base.hud.controllers.HudData HudData, int fieldId) {
        // Named HudData properties map to one bit each, from 0x80 up to 0x2000000. A BR._all
        // notification or a new model uses 0x2 and refreshes every one. Property ids not listed
        // here return false, and the views stay as they are.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.caseTopBar) {
            // caseTopBar
            synchronized(this) {
                    // caseTopBar is the one HudData bit outside the HudData group mask
                    // 0x2003ffff02. It is tested instead in the HudModeInfo group, because the top
                    // bar item depends on both models.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.exitNumber) {
            // exitNumber
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.roadNumber) {
            // roadNumber
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.routeNumberSchemeNextRoad) {
            // routeNumberSchemeNextRoad
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.speed) {
            // speed
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.countryIso3Code) {
            // countryIso3Code
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.showSpeedLimit) {
            // showSpeedLimit
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.speedLimitValueWithUnits) {
            // speedLimitValueWithUnits
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == BR.mapRotation) {
            // mapRotation
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.currentAddress) {
            // currentAddress
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.isCharging) {
            // isCharging
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == BR.batteryLevel) {
            // batteryLevel
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == BR.strGpsAndMapCenterDistance) {
            // strGpsAndMapCenterDistance
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == BR.isSearch) {
            // isSearch
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == BR.strMapCenterCoord) {
            // strMapCenterCoord
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == BR.roadNumberCurrent) {
            // roadNumberCurrent
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == BR.routeNumberSchemeCurrentRoad) {
            // routeNumberSchemeCurrentRoad
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == BR.hasRoute) {
            // hasRoute
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == BR.zoom) {
            // zoom
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHudModeInfo(com.valsaren.android.base.hud.controllers.HudModeInfo HudModeInfo, int fieldId) {
        // HudModeInfo properties take bits 0x4000000 to 0x100000000. BR._all falls back to 0x4,
        // which is part of every test in the HudModeInfo group.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.caseTopRegion) {
            // caseTopRegion
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == BR.searchBarVisible) {
            // searchBarVisible
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == BR.mode) {
            // mode
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == BR.modeMultiButton) {
            // modeMultiButton
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        else if (fieldId == BR.caseBottomRegion) {
            // caseBottomRegion
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        else if (fieldId == BR.snappedToGps) {
            // snappedToGps
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        else if (fieldId == BR.zoomLevelViewVisibility) {
            // zoomLevelViewVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountryData(com.valsaren.android.base.map.country.CountryData CountryData, int fieldId) {
        // CountryData properties take bits 0x200000000 to 0x1000000000, just below the invalidate
        // bit 0x2000000000, so the four ranges and the invalidate bit never overlap.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.globalIso3Code) {
            // globalIso3Code
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        else if (fieldId == BR.globalCountryLoadingState) {
            // globalCountryLoadingState
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        else if (fieldId == BR.globalCountryErrorMessage) {
            // globalCountryErrorMessage
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        else if (fieldId == BR.mapMode) {
            // mapMode
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Works on a local copy of the mask. Bits set later by the local branch markers stay in
        // this pass and are never written back.
        long dirtyFlags = 0;
        // Takes the mask and zeroes it in one locked step. A model change that arrives during the
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each model field is read once into a local, so one pass works on one consistent set of
        // references even if a setter swaps a model meanwhile.
        com.valsaren.android.regular.hud.SlideUpData slideUpData = mSlideUpData;
        com.valsaren.android.base.hud.controllers.HudData hudData = mHudData;
        com.valsaren.android.base.hud.controllers.HudModeInfo hudModeInfo = mHudModeInfo;
        com.valsaren.android.base.map.country.CountryData countryData = mCountryData;
        // These defaults are the values pushed when a model is null. For example, with hudData
        // null and bit 0x800 set, setSpeed receives null, and setBatteryLevel receives 0.
        float hudDataRotation = 0.0f;
        java.lang.String[] hudDataSpeed = null;
        java.lang.String[] hudDataSpeedLimitValueWithUnits = null;
        java.lang.String hudDataRoadNumber = null;
        float hudDataZoom = 0.0f;
        int slideUpDataPanelHeight = 0;
        java.lang.String hudDataExitNumber = null;
        float slideUpDataAnchoredPercent = 0.0f;
        int countryDataGlobalCountryErrorMessage = 0;
        int slideUpDataPanelHeight1 = 0;
        boolean hudDataShowSpeedLimit = false;
        ValsarenControl.RouteNumberScheme hudDataRouteNumberSchemeCurrentRoad = null;
        boolean hudDataIsSearch = false;
        java.lang.String hudDataCurrentAddress = null;
        boolean hudDataHasRoute = false;
        int hudDataHasRouteVisibility = 0;
        boolean hudModeInfoSnappedToGps = false;
        boolean hudModeInfoSnappedToGps1 = false;
        java.lang.String hudDataCountryIso3Code = null;
        java.lang.String hudDataLocationCoord = null;
        int hudModeInfoZoomLevelViewVisibility = 0;
        int hudDataCaseTopBar = 0;
        int hudModeInfoCaseTopRegion = 0;
        boolean hudModeInfoCaseTopRegionNotOne = false;
        int countryDataGlobalCountryLoadingState = 0;
        int hudModeInfoCaseBottomRegion = 0;
        java.lang.String hudDataRoadNumberCurrent = null;
        java.lang.String hudDataStrGpsAndMapCenterDistance = null;
        ValsarenControl.RouteNumberScheme hudDataRouteNumberSchemeNextRoad = null;
        boolean hudModeInfoSearchBarVisible = false;
        int hudModeInfoSearchBarVisibility = 0;
        int hudModeInfoModeMultiButton = 0;
        int hudDataBatteryLevel = 0;
        java.lang.String countryDataGlobalIso3Code = null;
        boolean hudDataIsCharging = false;
        com.valsaren.android.base.hud.controllers.HudMode hudModeInfoMode = null;
        boolean hudModeInfoModeBrowse = false;
        int hudModeInfoModeVisibility = 0;
        float slideUpDataAnchoredPercent1 = 0.0f;
        int countryDataMapMode = 0;
        int slideUpDataPanelAnchorHeight = 0;
        int slideUpDataPanelAnchorHeight1 = 0;

        // The SlideUpData group mask is the invalidate bit plus 0x1, 0x10, 0x20 and 0x40. Each
        // inner test adds one property bit to 0x1 and the invalidate bit.
        if ((dirtyFlags & 0x2000000071L) != 0) {

                if ((dirtyFlags & 0x2000000041L) != 0) {

                        if (slideUpData != null) {
                            slideUpDataPanelHeight = slideUpData.getPanelHeight();
                        }

                    // Negates the height so the what3words view moves up by the panel height. A
                    // panelHeight of 300 gives a translationY of -300. A null model gives 0, which
                    // leaves the view in place.
                    slideUpDataPanelHeight1 = (0) - (slideUpDataPanelHeight);
                }
                if ((dirtyFlags & 0x2000000011L) != 0) {

                        if (slideUpData != null) {
                            slideUpDataAnchoredPercent = slideUpData.getAnchoredPercent();
                        }

                    // The alpha for elementsLayout is derived from the anchored percent. With a
                    // null model, the conversion still runs, on 0.0f.
                    slideUpDataAnchoredPercent1 = SlideUpData.convertAnchoredPercentToAlpha(slideUpDataAnchoredPercent);
                }
                if ((dirtyFlags & 0x2000000021L) != 0) {

                        if (slideUpData != null) {
                            slideUpDataPanelAnchorHeight = slideUpData.getPanelAnchorHeight();
                        }

                    // Same negation for the bottom button switcher, driven by the anchor height.
                    // For example, 120 gives -120.
                    slideUpDataPanelAnchorHeight1 = (0) - (slideUpDataPanelAnchorHeight);
                }
        }
        // The HudData group mask is 0x2, bits 0x100 through 0x2000000 and the invalidate bit. Each
        // inner test skips its getter when hudData is null and leaves the default in place.
        if ((dirtyFlags & 0x2003ffff02L) != 0) {

                // Trace for a zoom change: onChangeHudData sets 0x2000000, so 0x2000000 &
                // 0x2002000002 is nonzero. Only getZoom runs here, and later only setZoomLevel is
                // called.
                if (((dirtyFlags & 0x2002000002L) != 0) && hudData != null) {
                    hudDataZoom = hudData.getZoom();
                }
                if (((dirtyFlags & 0x2000000202L) != 0) && hudData != null) {
                    hudDataRoadNumber = hudData.getRoadNumber();
                }
                // hasRoute is read without the compact null-guarded form because the visibility
                // below must be derived even when hudData is null. In that case hasRoute stays
                // false and the result is GONE.
                if ((dirtyFlags & 0x2001000002L) != 0) {
                    if (hudData != null) {
                        hudDataHasRoute = hudData.getHasRoute();
                    }
                    dirtyFlags |= hudDataHasRoute ? 0x8000000000L : 0x4000000000L;
                    // share-my-ride is hidden while there is no route
                    hudDataHasRouteVisibility = hudDataHasRoute ? View.VISIBLE : View.GONE;
                }
                if (((dirtyFlags & 0x2000100002L) != 0) && hudData != null) {
                    hudDataIsSearch = hudData.getIsSearch();
                }
                if (((dirtyFlags & 0x2000004002L) != 0) && hudData != null) {
                    hudDataSpeedLimitValueWithUnits = hudData.getSpeedLimitValueWithUnits();
                }
                if (((dirtyFlags & 0x2000000402L) != 0) && hudData != null) {
                    hudDataRouteNumberSchemeNextRoad = hudData.getRouteNumberSchemeNextRoad();
                }
                if (((dirtyFlags & 0x2000020002L) != 0) && hudData != null) {
                    hudDataIsCharging = hudData.getIsCharging();
                }
                if (((dirtyFlags & 0x2000040002L) != 0) && hudData != null) {
                    hudDataBatteryLevel = hudData.getBatteryLevel();
                }
                if (((dirtyFlags & 0x2000800002L) != 0) && hudData != null) {
                    hudDataRouteNumberSchemeCurrentRoad = hudData.getRouteNumberSchemeCurrentRoad();
                }
                if (((dirtyFlags & 0x2000080002L) != 0) && hudData != null) {
                    hudDataStrGpsAndMapCenterDistance = hudData.getStrGpsAndMapCenterDistance();
                }
                if (((dirtyFlags & 0x2000000802L) != 0) && hudData != null) {
                    hudDataSpeed = hudData.getSpeed();
                }
                if (((dirtyFlags & 0x2000002002L) != 0) && hudData != null) {
                    hudDataShowSpeedLimit = hudData.getShowSpeedLimit();
                }
                if (((dirtyFlags & 0x2000001002L) != 0) && hudData != null) {
                    hudDataCountryIso3Code = hudData.getCountryIso3Code();
                }
                if (((dirtyFlags & 0x2000200002L) != 0) && hudData != null) {
                    // The map-centre coordinate string feeds bottomBar.setLocation later, under
                    // the same mask 0x2000200002.
                    hudDataLocationCoord = hudData.getStrMapCenterCoord();
                }
                if (((dirtyFlags & 0x2000010002L) != 0) && hudData != null) {
                    hudDataCurrentAddress = hudData.getCurrentAddress();
                }
                if (((dirtyFlags & 0x2000000102L) != 0) && hudData != null) {
                    hudDataExitNumber = hudData.getExitNumber();
                }
                if (((dirtyFlags & 0x2000008002L) != 0) && hudData != null) {
                    hudDataRotation = hudData.getMapRotation();
                }
                if (((dirtyFlags & 0x2000400002L) != 0) && hudData != null) {
                    hudDataRoadNumberCurrent = hudData.getRoadNumberCurrent();
                }
        }
        // Besides the HudModeInfo bits 0x4 and 0x4000000 to 0x100000000, this mask includes 0x2
        // and 0x80 from HudData. A change to caseTopBar or to the whole HudData must re-evaluate
        // the top bar choice made below.
        if ((dirtyFlags & 0x21fc000086L) != 0) {

                if ((dirtyFlags & 0x2080000004L) != 0) {

                        if (hudModeInfo != null) {
                            hudModeInfoSnappedToGps = hudModeInfo.getSnappedToGps();
                        }

                        // The info button is enabled only while not snapped to GPS. A null
                        // hudModeInfo leaves snapped false, so info stays enabled.
                        hudModeInfoSnappedToGps1 = !hudModeInfoSnappedToGps;
                }
                if ((dirtyFlags & 0x2020000004L) != 0) {

                        if (hudModeInfo != null) {
                            hudModeInfoModeMultiButton = hudModeInfo.getModeMultiButton();
                        }
                }
                if ((dirtyFlags & 0x2100000004L) != 0) {

                        if (hudModeInfo != null) {
                            hudModeInfoZoomLevelViewVisibility = hudModeInfo.getZoomLevelViewVisibility();
                        }
                }
                // caseTopRegion is re-read whenever either model or either of the top bar bits
                // changes, because the item shown combines both values.
                if ((dirtyFlags & 0x2004000086L) != 0) {
                    if (hudModeInfo != null) {
                        hudModeInfoCaseTopRegion = hudModeInfo.getCaseTopRegion();
                    }

                    hudModeInfoCaseTopRegionNotOne = hudModeInfoCaseTopRegion != 1;
                    // Marks the chosen branch with a local-only bit. 0x40000000000 means the
                    // region case is 1, and it is the only condition under which getCaseTopBar is
                    // called below. A null hudModeInfo gives region 0 and so takes the not-one
                    // branch.
                    if (hudModeInfoCaseTopRegionNotOne) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
                if ((dirtyFlags & 0x2040000004L) != 0) {

                        if (hudModeInfo != null) {
                            hudModeInfoCaseBottomRegion = hudModeInfo.getCaseBottomRegion();
                        }
                }
                if ((dirtyFlags & 0x2010000004L) != 0) {
                    if (hudModeInfo != null) {
                        hudModeInfoMode = hudModeInfo.getMode();
                    }

                    // Compares by identity with the enum constant BROWSE, so a null model or a
                    // null mode counts as not browsing.
                    hudModeInfoModeBrowse = hudModeInfoMode == com.valsaren.android.base.hud.controllers.HudMode.BROWSE;
                    dirtyFlags |= hudModeInfoModeBrowse ? 0x20000000000L : 0x10000000000L;
                    // the ad container is only shown while browsing
                    hudModeInfoModeVisibility = hudModeInfoModeBrowse ? View.VISIBLE : View.INVISIBLE;
                }
                if ((dirtyFlags & 0x2008000004L) != 0) {
                    if (hudModeInfo != null) {
                        hudModeInfoSearchBarVisible = hudModeInfo.getSearchBarVisible();
                    }
                    dirtyFlags |= hudModeInfoSearchBarVisible ? 0x200000000000L : 0x100000000000L;
                    // The search bar is removed from layout when the flag is false, including when
                    // hudModeInfo is null.
                    hudModeInfoSearchBarVisibility = hudModeInfoSearchBarVisible ? View.VISIBLE : View.GONE;
                }
        }
        // The CountryData group mask is 0x8, bits 0x200000000 to 0x1000000000 and the invalidate
        // bit. Each inner test pairs one property bit with 0x8 and the invalidate bit.
        if ((dirtyFlags & 0x3e00000008L) != 0) {

                if ((dirtyFlags & 0x2400000008L) != 0) {

                        if (countryData != null) {
                            countryDataGlobalCountryLoadingState = countryData.getGlobalCountryLoadingState();
                        }
                }
                if ((dirtyFlags & 0x3000000008L) != 0) {

                        if (countryData != null) {
                            countryDataMapMode = countryData.getMapMode();
                        }
                }
                if ((dirtyFlags & 0x2800000008L) != 0) {

                        if (countryData != null) {
                            countryDataGlobalCountryErrorMessage = countryData.getGlobalCountryErrorMessage();
                        }
                }
                if (((dirtyFlags & 0x2200000008L) != 0) && countryData != null) {
                    countryDataGlobalIso3Code = countryData.getGlobalIso3Code();
                }
        }

        // Holds the item index for the top bar switcher. With caseTopRegion 1 and caseTopBar 2 the
        // result is 2. With caseTopRegion 0 it is 0, whatever caseTopBar holds.
        int hudModeInfoCaseTopRegionHudDataCaseTopBar = 0;
        // Runs only on the region-1 branch marked above. If hudData is null, caseTopBar keeps its
        // default of 0.
        if (((dirtyFlags & 0x40000000000L) != 0) && hudData != null) {
            hudDataCaseTopBar = hudData.getCaseTopBar();
        }
        if ((dirtyFlags & 0x2004000086L) != 0) {
            // the top bar item follows the data only when the top region case is 1
            hudModeInfoCaseTopRegionHudDataCaseTopBar = hudModeInfoCaseTopRegionNotOne ? 0 : hudDataCaseTopBar;
        }
        // From here on, each view update repeats the mask that guarded its value's computation. A
        // setter therefore runs only when its value was recomputed in this pass, and stale locals
        // are never pushed.
        if ((dirtyFlags & 0x2010000004L) != 0) {
            this.adViewContainer.setVisibility(hudModeInfoModeVisibility);
        }
        if ((dirtyFlags & 0x2000010002L) != 0) {
            this.bottomBar.setAddress(hudDataCurrentAddress);
        }
        if ((dirtyFlags & 0x2000020002L) != 0) {
            this.bottomBar.setBatteryCharged(hudDataIsCharging);
        }
        if ((dirtyFlags & 0x2000040002L) != 0) {
            this.bottomBar.setBatteryLevel(hudDataBatteryLevel);
        }
        if ((dirtyFlags & 0x2200000008L) != 0) {
            this.bottomBar.setCountryIso3Code(countryDataGlobalIso3Code);
        }
        if ((dirtyFlags & 0x2400000008L) != 0) {
            this.bottomBar.setCountryLoadingState(countryDataGlobalCountryLoadingState);
        }
        if ((dirtyFlags & 0x2000080002L) != 0) {
            this.bottomBar.setDistance(hudDataStrGpsAndMapCenterDistance);
        }
        if ((dirtyFlags & 0x2800000008L) != 0) {
            this.bottomBar.setErrorMessage(countryDataGlobalCountryErrorMessage);
        }
        if ((dirtyFlags & 0x2080000004L) != 0) {
            // Receives the inverted snapped flag computed above, not the raw value.
            this.bottomBar.setInfoEnabled(hudModeInfoSnappedToGps1);
        }
        if ((dirtyFlags & 0x2000100002L) != 0) {
            this.bottomBar.setIsSearch(hudDataIsSearch);
        }
        if ((dirtyFlags & 0x2000200002L) != 0) {
            this.bottomBar.setLocation(hudDataLocationCoord);
        }
        if ((dirtyFlags & 0x3000000008L) != 0) {
            this.bottomBar.setMapMode(countryDataMapMode);
        }
        if ((dirtyFlags & 0x2000400002L) != 0) {
            this.bottomBar.setRoadNumber(hudDataRoadNumberCurrent);
        }
        if ((dirtyFlags & 0x2000800002L) != 0) {
            this.bottomBar.setRoadNumberScheme(hudDataRouteNumberSchemeCurrentRoad);
        }
        if ((dirtyFlags & 0x2001000002L) != 0) {
            // Uses the visibility derived from hasRoute, so the share-my-ride element follows the
            // route state.
            this.bottomBar.setShareMyRideVisibility(hudDataHasRouteVisibility);
        }
        if ((dirtyFlags & 0x2000008002L) != 0) {
            this.compassButton.setArrowRotation(hudDataRotation);
        }
        // setAlpha and setTranslationY exist on View only from API level 11. Below that level
        // these three updates are skipped, and the panel has no visual effect on these views.
        if (((dirtyFlags & 0x2000000011L) != 0) && getBuildSdkInt() >= 11) {
                this.elementsLayout.setAlpha(slideUpDataAnchoredPercent1);
        }
        if ((dirtyFlags & 0x2008000004L) != 0) {
            this.hudSearchBar.setVisibility(hudModeInfoSearchBarVisibility);
        }
        if ((dirtyFlags & 0x2000001002L) != 0) {
            this.mboundView9.setCountryLabel(hudDataCountryIso3Code);
        }
        if ((dirtyFlags & 0x2000002002L) != 0) {
            this.mboundView9.setShouldShow(hudDataShowSpeedLimit);
        }
        if ((dirtyFlags & 0x2000004002L) != 0) {
            this.mboundView9.setSpeedLimit(hudDataSpeedLimitValueWithUnits);
        }
        if ((dirtyFlags & 0x2000000102L) != 0) {
            this.motorwayTopBar.setExitNumber(hudDataExitNumber);
        }
        if ((dirtyFlags & 0x2000000202L) != 0) {
            this.motorwayTopBar.setRouteNumber(hudDataRoadNumber);
        }
        if ((dirtyFlags & 0x2000000402L) != 0) {
            this.motorwayTopBar.setRouteNumberScheme(hudDataRouteNumberSchemeNextRoad);
        }
        if ((dirtyFlags & 0x2020000004L) != 0) {
            this.multiButton.setButtonMode(hudModeInfoModeMultiButton);
        }
        if ((dirtyFlags & 0x2000000802L) != 0) {
            this.speedometerButton.setSpeed(hudDataSpeed);
        }
        if (((dirtyFlags & 0x2000000021L) != 0) && getBuildSdkInt() >= 11) {
                // Moves the bottom button switcher by the negated anchor height computed in the
                // SlideUpData group.
                this.switchProxyBottomButtons.setTranslationY(slideUpDataPanelAnchorHeight1);
        }
        if ((dirtyFlags & 0x2040000004L) != 0) {
            // Shows the bottom-region item chosen by HudModeInfo. With a null model the index is
            // 0.
            this.switchProxyBottomButtons.setDisplayedItem(hudModeInfoCaseBottomRegion);
        }
        if ((dirtyFlags & 0x2004000086L) != 0) {
            // Applies the combined top bar index under the same mask used to compute it. A change
            // to either HudData.caseTopBar or HudModeInfo.caseTopRegion therefore reaches this
            // call.
            this.switchProxyTopBar.setDisplayedItem(hudModeInfoCaseTopRegionHudDataCaseTopBar);
        }
        if (((dirtyFlags & 0x2000000041L) != 0) && getBuildSdkInt() >= 11) {
                // Moves the what3words view by the negated panel height from the SlideUpData
                // group.
                this.what3words.setTranslationY(slideUpDataPanelHeight1);
        }
        if ((dirtyFlags & 0x2100000004L) != 0) {
            this.zoomLevel.setVisibility(hudModeInfoZoomLevelViewVisibility);
        }
        if ((dirtyFlags & 0x2002000002L) != 0) {
            this.zoomLevel.setZoomLevel(hudDataZoom);
        }
        // getBinding is non-null only after the stub has inflated. Inflated tutorial layouts then
        // have their own pending bindings run within this same pass, and stubs that were never
        // inflated are skipped.
        if (this.stubTutorialControl.getBinding() != null) {
            executeBindingsOn(this.stubTutorialControl.getBinding());
        }
        if (this.stubTutorialHud.getBinding() != null) {
            executeBindingsOn(this.stubTutorialHud.getBinding());
        }
        if (this.stubTutorialMenu.getBinding() != null) {
            executeBindingsOn(this.stubTutorialMenu.getBinding());
        }
        if (this.stubTutorialSlideAcross.getBinding() != null) {
            executeBindingsOn(this.stubTutorialSlideAcross.getBinding());
        }
        if (this.stubTutorialSlideUp.getBinding() != null) {
            executeBindingsOn(this.stubTutorialSlideUp.getBinding());
        }
        if (this.stubTutorialSpeedo.getBinding() != null) {
            executeBindingsOn(this.stubTutorialSpeedo.getBinding());
        }
    }
}
