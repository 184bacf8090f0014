/*
 * Binds four observable objects (HUD mode info, country data, slide-up panel data and HUD data) to
 * the views of the default HUD fragment layout through Android data binding. Each setter moves a
 * change listener onto its object and marks a dirty bit for the whole object. Later property
 * changes come back through onFieldChange, which turns each property id into its own dirty bit.
 * executeBindings takes and clears the mask under the lock, reads only the properties whose bits
 * are set, derives visibilities, offsets and the top-bar item, and writes them into the views. It
 * then runs pending bindings of any inflated tutorial stubs. The constructor maps and untags every
 * view before invalidateAll schedules the first full pass.
 */
package com.valsaren.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rentanex.android.navmiiviews.views.speed_limit_control.SpeedLimitControl;
import com.valsaren.android.BR;
import com.valsaren.android.R;
import com.valsaren.android.base.hud.controllers.HudMode;
import com.valsaren.android.regular.hud.SlideUpData;

import evtavo.ValsarenControl;

/**
 * Concrete binding for the layout. It holds the dirty mask and the one view the superclass does
 * not keep, and implements the setters, the change tracking and the execute pass.
 */
public class FragmentDefaultHudBindingImpl extends FragmentDefaultHudBinding {

    /**
     * No included layout carries its own binding, so mapBindings receives null for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array, for views that have an id but no binding
     * expression.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 14 to 38 are assigned here. Slots 0 to 13 go to the views that carry binding
        // expressions, which mapBindings places by their tags. Every slot used must stay below the
        // count of 39 passed in the public constructor.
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
        // The six stub_tutorial ids take slots 24, 25 and 35 to 38. The private constructor wraps
        // each of these slots in a ViewStubProxy instead of casting it to a view.
        sViewsWithIds.put(R.id.stub_tutorial_slide_up, 24);
        sViewsWithIds.put(R.id.stub_tutorial_slide_across, 25);
        sViewsWithIds.put(R.id.slide_up_container, 26);
        // The toolbar and its children take slots 27 to 31 and reach the superclass as plain
        // widgets with no bindings.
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
     * Slot 8 is not among the views handed to the superclass constructor. This class keeps its own
     * reference so executeBindings can push the speed-limit values into it.
     */
    @NonNull
    private final SpeedLimitControl speedLimitControl;

    /**
     * Walks the root view tree once to fill a 39-entry slot array, then delegates to the private
     * constructor with that array.
     */
    public FragmentDefaultHudBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 39 is one more than the highest slot used, 38, which belongs to stub_tutorial_speedo.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    /**
     * Receives the filled slot array. Each index cast here must match the type of the view found
     * at that slot, or the cast fails with ClassCastException while the binding is built.
     */
    private FragmentDefaultHudBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, local field ids 0 to 3, used by
        // updateRegistration in the setters and switched on in onFieldChange. ViewStubs are
        // wrapped in ViewStubProxy so they can be inflated later.
        super(bindingComponent, root, 4
                , (android.widget.FrameLayout) bindings[3]
                , (com.valsaren.android.regular.hud.bottom_bar.BottomBar) bindings[11]
                , (com.rentanex.android.navmiiviews.views.containers.PriorityViewBottomContainer) bindings[33]
                , (android.widget.FrameLayout) bindings[16]
                , (com.valsaren.android.regular.hud.buttons.CompassHudButton) bindings[10]
                , (android.widget.RelativeLayout) bindings[1]
                , (com.valsaren.android.regular.hud.HudSearchBarView) bindings[4]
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
                , (com.valsaren.android.regular.hud.buttons.Speedometer) bindings[9]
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
                , (com.valsaren.android.regular.hud.poi_info.content_elements.base.What3WordsRedPoiView) bindings[12]
                , (com.valsaren.android.regular.hud.buttons.ZoomHudButtons) bindings[21]
                , (com.valsaren.android.base.hud.ZoomLevelView) bindings[13]
        );
        // All fourteen views in slots 0 to 13 have their tag cleared in these lines, each slot
        // once. The tags were needed only so mapBindings could place the views.
        this.adViewContainer.setTag(null);
        this.bottomBar.setTag(null);
        this.compassButton.setTag(null);
        this.elementsLayout.setTag(null);
        this.hudSearchBar.setTag(null);
        this.mainLayout.setTag(null);
        this.speedLimitControl = (com.rentanex.android.navmiiviews.views.speed_limit_control.SpeedLimitControl) bindings[8];
        this.speedLimitControl.setTag(null);
        this.motorwayTopBar.setTag(null);
        this.multiButton.setTag(null);
        this.speedometerButton.setTag(null);
        // Links each stub proxy to this binding, which it uses when the stub inflates into its own
        // binding. executeBindings later drives those child bindings.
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
        // Tags the root with this binding so the binding can be looked up from the root view.
        setRootTag(root);
        // Runs last, after every view field is assigned. It only schedules the first pass; it does
        // not bind at once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // All mask updates happen under the instance lock. A bit recorded while executeBindings
        // swaps the mask is therefore either taken by that pass or left for the next one, never
        // lost.
        synchronized (this) {
            mDirtyFlags = 0x800000000L;
        }
        requestRebind();
    }

    /**
     * Reports only this binding's own mask. Pending work inside inflated tutorial stub bindings is
     * not counted.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generated BR id to the matching typed setter. It returns false, and changes
     * nothing, for ids this layout does not declare. An object of the wrong type fails its cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.hudModeInfo == variableId) {
            setHudModeInfo((com.valsaren.android.base.hud.controllers.HudModeInfo) variable);
        } else if (BR.countryData == variableId) {
            setCountryData((com.valsaren.android.base.map.country.CountryData) variable);
        } else if (BR.slideUpData == variableId) {
            setSlideUpData((com.valsaren.android.regular.hud.SlideUpData) variable);
        } else if (BR.hudData == variableId) {
            setHudData((com.valsaren.android.base.hud.controllers.HudData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHudModeInfo(@Nullable com.valsaren.android.base.hud.controllers.HudModeInfo HudModeInfo) {
        updateRegistration(0, HudModeInfo);
        this.mHudModeInfo = HudModeInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hudModeInfo);
        super.requestRebind();
    }

    @Override
    public void setCountryData(@Nullable com.valsaren.android.base.map.country.CountryData CountryData) {
        updateRegistration(1, CountryData);
        this.mCountryData = CountryData;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.countryData);
        super.requestRebind();
    }

    @Override
    public void setSlideUpData(@Nullable com.valsaren.android.regular.hud.SlideUpData SlideUpData) {
        updateRegistration(2, SlideUpData);
        this.mSlideUpData = SlideUpData;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.slideUpData);
        super.requestRebind();
    }

    @Override
    public void setHudData(@Nullable com.valsaren.android.base.hud.controllers.HudData HudData) {
        updateRegistration(3, HudData);
        this.mHudData = HudData;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.hudData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHudModeInfo((com.valsaren.android.base.hud.controllers.HudModeInfo) object, fieldId);
            case 1:
                return onChangeCountryData((com.valsaren.android.base.map.country.CountryData) object, fieldId);
            case 2:
                return onChangeSlideUpData((com.valsaren.android.regular.hud.SlideUpData) object, fieldId);
            case 3:
                return onChangeHudData((com.valsaren.android.base.hud.controllers.HudData) object, fieldId);
        }
        return false;
    }

    // field ids are the generated binding resource ids; 0 means "all properties"
    private boolean onChangeHudModeInfo(com.valsaren.android.base.hud.controllers.HudModeInfo object, int fieldId) {
        // A change reported for all properties is treated like setting a new object. It reuses the
        // object-level bit 0x1, so every dependent read runs.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.caseTopRegion) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.searchBarVisible) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.mode) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.modeMultiButton) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.caseBottomRegion) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.snappedToGps) {
            synchronized (this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.zoomLevelViewVisibility) {
            synchronized (this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // Property ids this layout does not use are ignored, so no rebind is scheduled for them.
        return false;
    }
    /**
     * Country properties use bits 11 to 14 (0x800 to 0x4000). Each one feeds a single bottomBar
     * setter.
     */
    private boolean onChangeCountryData(com.valsaren.android.base.map.country.CountryData object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.globalIso3Code) {
            synchronized (this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.globalCountryLoadingState) {
            synchronized (this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.globalCountryErrorMessage) {
            synchronized (this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.mapMode) {
            synchronized (this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slide-up properties use bits 15 to 17. Each one feeds one alpha or translation value in
     * executeBindings.
     */
    private boolean onChangeSlideUpData(com.valsaren.android.regular.hud.SlideUpData object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.anchoredPercent) {
            synchronized (this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.panelAnchorHeight) {
            synchronized (this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.panelHeight) {
            synchronized (this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * HudData properties use bits 18 to 34. Bit 18 (caseTopBar) is treated apart from the rest:
     * executeBindings reads it only when hudModeInfo.caseTopRegion equals 1.
     */
    private boolean onChangeHudData(com.valsaren.android.base.hud.controllers.HudData object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.caseTopBar) {
            synchronized (this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == BR.exitNumber) {
            synchronized (this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == BR.roadNumber) {
            synchronized (this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == BR.routeNumberSchemeNextRoad) {
            synchronized (this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == BR.countryIso3Code) {
            synchronized (this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == BR.speedLimitValueWithUnits) {
            synchronized (this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == BR.showSpeedLimit) {
            synchronized (this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == BR.speed) {
            synchronized (this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == BR.mapRotation) {
            synchronized (this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == BR.currentAddress) {
            synchronized (this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == BR.strGpsAndMapCenterDistance) {
            synchronized (this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == BR.isSearch) {
            synchronized (this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        else if (fieldId == BR.strMapCenterCoord) {
            synchronized (this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        else if (fieldId == BR.roadNumberCurrent) {
            synchronized (this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        else if (fieldId == BR.routeNumberSchemeCurrentRoad) {
            synchronized (this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        else if (fieldId == BR.hasRoute) {
            synchronized (this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        else if (fieldId == BR.zoom) {
            synchronized (this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step. A change arriving after this point sets
        // fresh bits and schedules another pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each object is copied into a local once, so the whole pass works on the same four
        // objects even if a setter replaces a field during the pass.
        com.valsaren.android.base.hud.controllers.HudModeInfo hudModeInfo = mHudModeInfo;
        com.valsaren.android.base.map.country.CountryData countryData = mCountryData;
        com.valsaren.android.regular.hud.SlideUpData slideUpData = mSlideUpData;
        com.valsaren.android.base.hud.controllers.HudData hudData = mHudData;
        // The locals start at 0, false or null. When their object is null they keep these
        // defaults, and the views receive the defaults.
        boolean hudModeInfoSearchBarVisible = false;
        int globalCountryLoadingState = 0;
        int hudModeInfoZoomLevelViewVisibility = 0;
        boolean invertedSnappedToGps = false;
        java.lang.String countryDataGlobalIso3Code = null;
        int hudDataCaseTopBar = 0;
        int countryDataGlobalCountryErrorMessage = 0;
        float slideUpDataAnchoredPercentAlpha = 0f;
        int hudModeInfoSearchBarVisibility = 0;
        int hudModeInfoModeMultiButton = 0;
        int hudModeInfoCaseBottomRegion = 0;
        int hudModeInfoCaseTopRegion = 0;
        boolean hudModeInfoCaseTopRegionNotOne = false;
        int topBarDisplayedItem = 0;
        int countryDataMapMode = 0;
        float hudDataMapRotation = 0f;
        java.lang.String hudDataCountryIso3Code = null;
        java.lang.String hudDataStrGpsAndMapCenterDistance = null;
        float hudDataZoom = 0f;
        int negativeSlideUpDataPanelAnchorHeight = 0;
        java.lang.String hudDataRoadNumberCurrent = null;
        com.valsaren.android.base.hud.controllers.HudMode hudModeInfoMode = null;
        boolean isHudModeInfoModeBROWSE = false;
        int hudModeInfoModeVisibility = 0;
        java.lang.String hudDataStrMapCenterCoord = null;
        java.lang.String[] hudDataSpeedLimitValueWithUnits = null;
        ValsarenControl.RouteNumberScheme hudDataRouteNumberSchemeNextRoad = null;
        int negativeSlideUpDataPanelHeight = 0;
        boolean hudModeInfoSnappedToGps = false;
        java.lang.String hudDataExitNumber = null;
        ValsarenControl.RouteNumberScheme hudDataRouteNumberSchemeCurrentRoad = null;
        boolean hudDataIsSearch = false;
        boolean hudDataHasRoute = false;
        int hudDataHasRouteViewVISIBLEViewGONE = 0;
        java.lang.String hudDataCurrentAddress = null;
        java.lang.String hudDataRoadNumber = null;
        java.lang.String[] hudDataSpeed = null;
        boolean hudDataShowSpeedLimit = false;

        // Mask 0x8000407f9L covers hudModeInfo (bit 0), its seven properties (bits 4 to 10) and
        // bit 35. It also covers hudData (bit 3) and hudData.caseTopBar (bit 18), because the
        // top-bar item mixes both objects.
        if ((dirtyFlags & 0x8000407f9L) != 0) {


            // Example: if only hudData.caseTopBar changed, the mask is 0x40000. It matches here,
            // so caseTopRegion is reread, while the other hudModeInfo reads below are skipped.
            if ((dirtyFlags & 0x800040019L) != 0) {


                    // read hudModeInfo.caseTopRegion
                    hudModeInfoCaseTopRegion = (hudModeInfo != null) ? hudModeInfo.getCaseTopRegion() : 0;


                    // read hudModeInfo.caseTopRegion != 1
                    hudModeInfoCaseTopRegionNotOne = hudModeInfoCaseTopRegion != 1;
                // Bits 40 and 41 are set only in the local copy, to record which branch of
                // caseTopRegion != 1 was taken. Bit 40 (region equals 1) later decides whether
                // hudData.caseTopBar is read at all.
                if((dirtyFlags & 0x800040019L) != 0) {
                    if(hudModeInfoCaseTopRegionNotOne) {
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000L;
                    }
                }
            }
                // The negated value feeds bottomBar.setInfoEnabled, so info is enabled only while
                // the map is not snapped to GPS. A null hudModeInfo gives false, so info is
                // enabled.
                if((dirtyFlags & 0x800000201L) != 0) {

                        // read hudModeInfo.snappedToGps
                        hudModeInfoSnappedToGps = (hudModeInfo != null) ? hudModeInfo.getSnappedToGps() : false;

                        // read !hudModeInfo.snappedToGps
                        invertedSnappedToGps = (!hudModeInfoSnappedToGps);
                }
                if((dirtyFlags & 0x800000081L) != 0) {

                        // read hudModeInfo.modeMultiButton
                        hudModeInfoModeMultiButton = (hudModeInfo != null) ? hudModeInfo.getModeMultiButton() : 0;
                }
                if((dirtyFlags & 0x800000401L) != 0) {

                        // read hudModeInfo.zoomLevelViewVisibility
                        hudModeInfoZoomLevelViewVisibility = (hudModeInfo != null) ? hudModeInfo.getZoomLevelViewVisibility() : 0;
                }
                if((dirtyFlags & 0x800000101L) != 0) {

                        // read hudModeInfo.caseBottomRegion
                        hudModeInfoCaseBottomRegion = (hudModeInfo != null) ? hudModeInfo.getCaseBottomRegion() : 0;
                }
                // A null hudModeInfo gives a null mode, which is not BROWSE, so the ad container
                // becomes GONE.
                if((dirtyFlags & 0x800000041L) != 0) {

                        // read hudModeInfo.mode
                        hudModeInfoMode = (hudModeInfo != null) ? hudModeInfo.getMode() : null;


                        // read hudModeInfo.mode == HudMode.BROWSE
                        isHudModeInfoModeBROWSE = ((hudModeInfoMode) == (HudMode.BROWSE));
                    // Bits 38 and 39 record the branch taken, in the local copy only.
                    if((dirtyFlags & 0x800000041L) != 0) {
                        if(isHudModeInfoModeBROWSE) {
                                dirtyFlags |= 0x8000000000L;
                        }
                        else {
                                dirtyFlags |= 0x4000000000L;
                        }
                    }


                        // read hudModeInfo.mode == HudMode.BROWSE ? View.VISIBLE : View.GONE
                        hudModeInfoModeVisibility = ((isHudModeInfoModeBROWSE) ? (View.VISIBLE) : (View.GONE));
                }
                // One boolean drives two views: the search bar's visibility and the top-bar
                // switcher's priority item visibility.
                if((dirtyFlags & 0x800000021L) != 0) {

                        // read hudModeInfo.searchBarVisible
                        hudModeInfoSearchBarVisible = (hudModeInfo != null) ? hudModeInfo.getSearchBarVisible() : false;
                    if((dirtyFlags & 0x800000021L) != 0) {
                        if(hudModeInfoSearchBarVisible) {
                                dirtyFlags |= 0x80000000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000000000L;
                        }
                    }


                        // read hudModeInfo.searchBarVisible ? View.VISIBLE : View.GONE
                        hudModeInfoSearchBarVisibility = ((hudModeInfoSearchBarVisible) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // Country reads use mask 0x800007802L: bit 1 for a new object, bits 11 to 14 for single
        // properties and bit 35 for a full pass. With a null countryData each value stays 0 or
        // null.
        if ((dirtyFlags & 0x800007802L) != 0) {



            if ((dirtyFlags & 0x800000802L) != 0) {

                    if (countryData != null) {
                        // read countryData.globalIso3Code
                        countryDataGlobalIso3Code = countryData.getGlobalIso3Code();
                    }
            }
            if ((dirtyFlags & 0x800001002L) != 0) {

                    if (countryData != null) {
                        // read countryData.globalCountryLoadingState
                        globalCountryLoadingState = countryData.getGlobalCountryLoadingState();
                    }
            }
            if ((dirtyFlags & 0x800002002L) != 0) {

                    if (countryData != null) {
                        // read countryData.globalCountryErrorMessage
                        countryDataGlobalCountryErrorMessage = countryData.getGlobalCountryErrorMessage();
                    }
            }
            if ((dirtyFlags & 0x800004002L) != 0) {

                    if (countryData != null) {
                        // read countryData.mapMode
                        countryDataMapMode = countryData.getMapMode();
                    }
            }
        }
        // Slide-up reads use mask 0x800038004L: bit 2, bits 15 to 17 and bit 35.
        if ((dirtyFlags & 0x800038004L) != 0) {


            // A null slideUpData still goes through the static converter with 0f. The alpha
            // therefore always comes from convertAnchoredPercentToAlpha, never from the raw
            // default.
            if ((dirtyFlags & 0x800008004L) != 0) {

                    // read SlideUpData.convertAnchoredPercentToAlpha(slideUpData.anchoredPercent)
                    slideUpDataAnchoredPercentAlpha = SlideUpData.convertAnchoredPercentToAlpha(slideUpData != null
                        ? slideUpData.getAnchoredPercent()
                        : 0f);
            }
            // Negated so the view moves up by the panel height. A panel height of 300 gives
            // what3words a translationY of -300; a null slideUpData gives 0.
            if ((dirtyFlags & 0x800020004L) != 0) {

                    // read 0 - slideUpData.panelHeight
                    negativeSlideUpDataPanelHeight = 0 - ((slideUpData != null) ? slideUpData.getPanelHeight() : 0);
            }
            // The same negation for the anchored height, applied to the bottom buttons switcher.
            // An anchor height of 120 moves it up by 120.
            if ((dirtyFlags & 0x800010004L) != 0) {

                    // read 0 - slideUpData.panelAnchorHeight
                    negativeSlideUpDataPanelAnchorHeight = 0 - ((slideUpData != null) ? slideUpData.getPanelAnchorHeight() : 0);
            }
        }
        // HudData reads use mask 0xffff80008L: bit 3 plus bits 19 to 35. Bit 18 is left out
        // because caseTopBar is read separately below, and only in one case.
        if ((dirtyFlags & 0xffff80008L) != 0) {



            if ((dirtyFlags & 0x800400008L) != 0) {

                    if (hudData != null) {
                        // read hudData.countryIso3Code
                        hudDataCountryIso3Code = hudData.getCountryIso3Code();
                    }
            }
            // Each test pairs bits 3 and 35 with one property bit. For zoom, 0xc00000008L adds bit
            // 34.
            if ((dirtyFlags & 0xc00000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.zoom
                        hudDataZoom = hudData.getZoom();
                    }
            }
            if ((dirtyFlags & 0x800100008L) != 0) {

                    if (hudData != null) {
                        // read hudData.roadNumber
                        hudDataRoadNumber = hudData.getRoadNumber();
                    }
            }
            // hasRoute becomes the share-my-ride visibility on the bottom bar. True gives VISIBLE;
            // false, or a null hudData, gives GONE.
            if ((dirtyFlags & 0xa00000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.hasRoute
                        hudDataHasRoute = hudData.getHasRoute();
                    }
                // Bits 36 and 37 mark the branch taken, in the local copy only.
                if((dirtyFlags & 0xa00000008L) != 0) {
                    if(hudDataHasRoute) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }


                    // read hudData.hasRoute ? View.VISIBLE : View.GONE
                    hudDataHasRouteViewVISIBLEViewGONE = ((hudDataHasRoute) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x840000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.strMapCenterCoord
                        hudDataStrMapCenterCoord = hudData.getStrMapCenterCoord();
                    }
            }
            if ((dirtyFlags & 0x820000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.isSearch
                        hudDataIsSearch = hudData.getIsSearch();
                    }
            }
            if ((dirtyFlags & 0x808000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.currentAddress
                        hudDataCurrentAddress = hudData.getCurrentAddress();
                    }
            }
            if ((dirtyFlags & 0x800800008L) != 0) {

                    if (hudData != null) {
                        // read hudData.speedLimitValueWithUnits
                        hudDataSpeedLimitValueWithUnits = hudData.getSpeedLimitValueWithUnits();
                    }
            }
            if ((dirtyFlags & 0x800080008L) != 0) {

                    if (hudData != null) {
                        // read hudData.exitNumber
                        hudDataExitNumber = hudData.getExitNumber();
                    }
            }
            if ((dirtyFlags & 0x800200008L) != 0) {

                    if (hudData != null) {
                        // read hudData.routeNumberSchemeNextRoad
                        hudDataRouteNumberSchemeNextRoad = hudData.getRouteNumberSchemeNextRoad();
                    }
            }
            if ((dirtyFlags & 0x804000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.mapRotation
                        hudDataMapRotation = hudData.getMapRotation();
                    }
            }
            if ((dirtyFlags & 0x900000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.routeNumberSchemeCurrentRoad
                        hudDataRouteNumberSchemeCurrentRoad = hudData.getRouteNumberSchemeCurrentRoad();
                    }
            }
            if ((dirtyFlags & 0x810000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.strGpsAndMapCenterDistance
                        hudDataStrGpsAndMapCenterDistance = hudData.getStrGpsAndMapCenterDistance();
                    }
            }
            if ((dirtyFlags & 0x880000008L) != 0) {

                    if (hudData != null) {
                        // read hudData.roadNumberCurrent
                        hudDataRoadNumberCurrent = hudData.getRoadNumberCurrent();
                    }
            }
            // speed and speedLimitValueWithUnits are String arrays handed unchanged to the
            // speedometer and the speed-limit view. They stay null when hudData is null.
            if ((dirtyFlags & 0x802000008L) != 0) {


                    if (hudData != null) {
                        // read hudData.speed
                        hudDataSpeed = hudData.getSpeed();
                    }
            }
            if ((dirtyFlags & 0x801000008L) != 0) {


                    if (hudData != null) {
                        // read hudData.showSpeedLimit
                        hudDataShowSpeedLimit = hudData.getShowSpeedLimit();
                    }
            }
        }
        // Reached only when bit 40 was set above in this pass, that is, when caseTopRegion equals
        // 1. Otherwise caseTopBar keeps 0 and is never read.
        if ((dirtyFlags & 0x10000000000L) != 0) {

                if (hudData != null) {
                    // read hudData.caseTopBar
                    hudDataCaseTopBar = hudData.getCaseTopBar();
                }
        }
        // Uses the same mask as the caseTopRegion read, so both stay in step. Region 1 with
        // caseTopBar 2 gives item 2; region 3 gives item 0 whatever caseTopBar holds.
        if ((dirtyFlags & 0x800040019L) != 0) {

                // read hudModeInfo.caseTopRegion != 1 ? 0 : hudData.caseTopBar
                topBarDisplayedItem = (hudModeInfoCaseTopRegionNotOne) ? 0 : hudDataCaseTopBar;
        }
        // View writes start here. Each uses the mask that computed its value, so a view is touched
        // only when one of its inputs, its object or the full-invalidate bit changed.
        if ((dirtyFlags & 0x800000041L) != 0) {
            this.adViewContainer.setVisibility(hudModeInfoModeVisibility);
        }
        // The bottom bar takes values from three objects: address, distance, search, location,
        // road and route from hudData, country fields from countryData, and info enabling from
        // hudModeInfo.
        if ((dirtyFlags & 0x808000008L) != 0) {
            this.bottomBar.setAddress(hudDataCurrentAddress);
        }
        if ((dirtyFlags & 0x800000802L) != 0) {
            this.bottomBar.setCountryIso3Code(countryDataGlobalIso3Code);
        }
        if ((dirtyFlags & 0x800001002L) != 0) {
            this.bottomBar.setCountryLoadingState(globalCountryLoadingState);
        }
        if ((dirtyFlags & 0x810000008L) != 0) {
            this.bottomBar.setDistance(hudDataStrGpsAndMapCenterDistance);
        }
        if ((dirtyFlags & 0x800002002L) != 0) {
            this.bottomBar.setErrorMessage(countryDataGlobalCountryErrorMessage);
        }
        if ((dirtyFlags & 0x800000201L) != 0) {
            this.bottomBar.setInfoEnabled(invertedSnappedToGps);
        }
        if ((dirtyFlags & 0x820000008L) != 0) {
            this.bottomBar.setIsSearch(hudDataIsSearch);
        }
        if ((dirtyFlags & 0x840000008L) != 0) {
            this.bottomBar.setLocation(hudDataStrMapCenterCoord);
        }
        if ((dirtyFlags & 0x800004002L) != 0) {
            this.bottomBar.setMapMode(countryDataMapMode);
        }
        if ((dirtyFlags & 0x880000008L) != 0) {
            this.bottomBar.setRoadNumber(hudDataRoadNumberCurrent);
        }
        if ((dirtyFlags & 0x900000008L) != 0) {
            this.bottomBar.setRoadNumberScheme(hudDataRouteNumberSchemeCurrentRoad);
        }
        if ((dirtyFlags & 0xa00000008L) != 0) {
            this.bottomBar.setShareMyRideVisibility(hudDataHasRouteViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x804000008L) != 0) {
            this.compassButton.setArrowRotation(hudDataMapRotation);
        }
        if ((dirtyFlags & 0x800008004L) != 0) {
            // View.setAlpha and setTranslationY exist only from API level 11, so these writes are
            // skipped on older platforms.
            if(getBuildSdkInt() >= 11) {
                this.elementsLayout.setAlpha(slideUpDataAnchoredPercentAlpha);
            }
        }
        // Both writes share the searchBarVisible bits, so the search bar and the switcher's
        // priority item always change together.
        if ((dirtyFlags & 0x800000021L) != 0) {
            this.hudSearchBar.setVisibility(hudModeInfoSearchBarVisibility);
            this.switchProxyTopBar.setPriorityItemVisibility(hudModeInfoSearchBarVisible);
        }
        if ((dirtyFlags & 0x800400008L) != 0) {
            this.speedLimitControl.setCountryLabel(hudDataCountryIso3Code);
        }
        if ((dirtyFlags & 0x800800008L) != 0) {
            this.speedLimitControl.setSpeedLimit(hudDataSpeedLimitValueWithUnits);
        }
        if ((dirtyFlags & 0x801000008L) != 0) {
            this.speedLimitControl.setShouldShow(hudDataShowSpeedLimit);
        }
        if ((dirtyFlags & 0x800080008L) != 0) {
            this.motorwayTopBar.setExitNumber(hudDataExitNumber);
        }
        if ((dirtyFlags & 0x800100008L) != 0) {
            this.motorwayTopBar.setRouteNumber(hudDataRoadNumber);
        }
        if ((dirtyFlags & 0x800200008L) != 0) {
            this.motorwayTopBar.setRouteNumberScheme(hudDataRouteNumberSchemeNextRoad);
        }
        if ((dirtyFlags & 0x800000081L) != 0) {
            this.multiButton.setButtonMode(hudModeInfoModeMultiButton);
        }
        if ((dirtyFlags & 0x802000008L) != 0) {
            this.speedometerButton.setSpeed(hudDataSpeed);
        }
        if ((dirtyFlags & 0x800010004L) != 0) {
            if(getBuildSdkInt() >= 11) {
                this.switchProxyBottomButtons.setTranslationY(negativeSlideUpDataPanelAnchorHeight);
            }
        }
        if ((dirtyFlags & 0x800000101L) != 0) {
            this.switchProxyBottomButtons.setDisplayedItem(hudModeInfoCaseBottomRegion);
        }
        // Written after switchProxyBottomButtons and before setLowPriorityItem. It uses the
        // top-bar mask, so a caseTopBar change alone refreshes the displayed item.
        if ((dirtyFlags & 0x800040019L) != 0) {
            this.switchProxyTopBar.setDisplayedItem(topBarDisplayedItem);
        }
        // Only a full pass (bit 35) reaches this line. Low priority item 0 is therefore set once
        // per invalidateAll and never on a single property change.
        if ((dirtyFlags & 0x800000000L) != 0) {
            this.switchProxyTopBar.setLowPriorityItem(0);
        }
        if ((dirtyFlags & 0x800020004L) != 0) {
            if(getBuildSdkInt() >= 11) {
                this.what3words.setTranslationY(negativeSlideUpDataPanelHeight);
            }
        }
        if ((dirtyFlags & 0x800000401L) != 0) {
            this.zoomLevel.setVisibility(hudModeInfoZoomLevelViewVisibility);
        }
        if ((dirtyFlags & 0xc00000008L) != 0) {
            this.zoomLevel.setZoomLevel(hudDataZoom);
        }
        // A stub has a binding only after it is inflated. Each inflated stub binding is executed
        // after this binding's own views are written, in the order control, hud, menu, slide
        // across, slide up, speedo.
        if (stubTutorialControl.getBinding() != null) {
            executeBindingsOn(stubTutorialControl.getBinding());
        }
        if (stubTutorialHud.getBinding() != null) {
            executeBindingsOn(stubTutorialHud.getBinding());
        }
        if (stubTutorialMenu.getBinding() != null) {
            executeBindingsOn(stubTutorialMenu.getBinding());
        }
        if (stubTutorialSlideAcross.getBinding() != null) {
            executeBindingsOn(stubTutorialSlideAcross.getBinding());
        }
        if (stubTutorialSlideUp.getBinding() != null) {
            executeBindingsOn(stubTutorialSlideUp.getBinding());
        }
        if (stubTutorialSpeedo.getBinding() != null) {
            executeBindingsOn(stubTutorialSpeedo.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hudModeInfo
        flag 1 (0x2L): countryData
        flag 2 (0x4L): slideUpData
        flag 3 (0x8L): hudData
        flag 4 (0x10L): hudModeInfo.caseTopRegion
        flag 5 (0x20L): hudModeInfo.searchBarVisible
        flag 6 (0x40L): hudModeInfo.mode
        flag 7 (0x80L): hudModeInfo.modeMultiButton
        flag 8 (0x100L): hudModeInfo.caseBottomRegion
        flag 9 (0x200L): hudModeInfo.snappedToGps
        flag 10 (0x400L): hudModeInfo.zoomLevelViewVisibility
        flag 11 (0x800L): countryData.globalIso3Code
        flag 12 (0x1000L): countryData.globalCountryLoadingState
        flag 13 (0x2000L): countryData.globalCountryErrorMessage
        flag 14 (0x4000L): countryData.mapMode
        flag 15 (0x8000L): slideUpData.anchoredPercent
        flag 16 (0x10000L): slideUpData.panelAnchorHeight
        flag 17 (0x20000L): slideUpData.panelHeight
        flag 18 (0x40000L): hudData.caseTopBar
        flag 19 (0x80000L): hudData.exitNumber
        flag 20 (0x100000L): hudData.roadNumber
        flag 21 (0x200000L): hudData.routeNumberSchemeNextRoad
        flag 22 (0x400000L): hudData.countryIso3Code
        flag 23 (0x800000L): hudData.speedLimitValueWithUnits
        flag 24 (0x1000000L): hudData.showSpeedLimit
        flag 25 (0x2000000L): hudData.speed
        flag 26 (0x4000000L): hudData.mapRotation
        flag 27 (0x8000000L): hudData.currentAddress
        flag 28 (0x10000000L): hudData.strGpsAndMapCenterDistance
        flag 29 (0x20000000L): hudData.isSearch
        flag 30 (0x40000000L): hudData.strMapCenterCoord
        flag 31 (0x80000000L): hudData.roadNumberCurrent
        flag 32 (0x100000000L): hudData.routeNumberSchemeCurrentRoad
        flag 33 (0x200000000L): hudData.hasRoute
        flag 34 (0x400000000L): hudData.zoom
        flag 35 (0x800000000L): null
        flag 36 (0x1000000000L): hudData.hasRoute ? View.VISIBLE : View.GONE
        flag 37 (0x2000000000L): hudData.hasRoute ? View.VISIBLE : View.GONE
        flag 38 (0x4000000000L): hudModeInfo.mode == HudMode.BROWSE ? View.VISIBLE : View.GONE
        flag 39 (0x8000000000L): hudModeInfo.mode == HudMode.BROWSE ? View.VISIBLE : View.GONE
        flag 40 (0x10000000000L): hudModeInfo.caseTopRegion != 1 ? 0 : hudData.caseTopBar
        flag 41 (0x20000000000L): hudModeInfo.caseTopRegion != 1 ? 0 : hudData.caseTopBar
        flag 42 (0x40000000000L): hudModeInfo.searchBarVisible ? View.VISIBLE : View.GONE
        flag 43 (0x80000000000L): hudModeInfo.searchBarVisible ? View.VISIBLE : View.GONE
    flag mapping end*/
}
