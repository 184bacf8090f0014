/*
 * Quick-settings panel inside a navigation drawer, with buttons for traffic on the map, walking or
 * driving route, 2D or 3D map, and the day/night period. onCreateView wires the views, builds a
 * QuickSettingsController, registers this view as its value-changed and update listener, then
 * draws the icons. A toggle click flips the value in the QuickSettingsData state, redraws its icon
 * and asks the controller to persist it; the controller's notify then calls back into loadData,
 * which redraws all three toggle icons. The day/night button instead advances the switcher's
 * period and pushes it to DayNightManager, without going through the controller.
 */
package com.valsaren.android.regular.control_center.quick_settings;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rentanex.android.navmiiviews.views.base.BaseView;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.R;
import com.valsaren.android.regular.common.NavigationDrawerView;
import com.valsaren.android.regular.common.NavigationPage;
import com.valsaren.android.regular.common.day_night.DayNightManager;

import evtavo.ValsarenControl;

public class QuickSettingsView extends BaseView implements
        View.OnClickListener,
        NavigationPage,
        QuickSettingsController.OnControlCenterListener, QuickSettingsController.OnUpdateQuickSettingsListener {

    /**
     * Drawable levels passed to setImageLevel: traffic on is 0 and off is 1, walking is 0 and
     * driving is 1, the 2D map is 0 and the 3D map is 1.
     */
    private static final int DRIVING_LEVEL = 1;
    private static final int TRAFFIC_ON_LEVEL = 0;
    private static final int TRAFFIC_OFF_LEVEL = 1;
    private static final int WALKING_LEVEL = 0;
    private static final int MAP_MODE_2D = 0;
    private static final int MAP_MODE_3D = 1;

    private ValsarenControl mValsarenControl;

    private ImageButton mTrafficJams;
    private ImageButton mRouteType;
    private ImageButton mDayNightMode;
    private ImageButton mMapOverview;

    private LinearLayout mRouteTypeLl;
    private LinearLayout mMapOverviewLl;
    private LinearLayout mTrafficJamsLl;
    private LinearLayout mMapDayNightLl;

    /**
     * Set by setNavigationDrawer; the close clicks call it, so it must be set before the panel can
     * be closed.
     */
    private NavigationDrawerView mNavigationDrawer;
    private QuickSettingsController mQuickSettingsController;
    /**
     * Kept here and also handed to the controller, which exists only after onCreateView.
     */
    private QuickSettingsController.OnUpdateControlCenterListener mOnUpdateControlCenterListener;
    private QuickSettingsData mQuickSettingsData;

    public QuickSettingsView(Context context) {
        super(context);
    }

    public QuickSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuickSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onCreateView(View view) {

        mValsarenControl = ((ValsarenApplication) getContext().getApplicationContext()).getValsarenControl();

        mQuickSettingsData = QuickSettingsData.getInstance();
        // Each onCreateView creates a new controller, which loads stored values into the state
        // before the icons are drawn below.
        mQuickSettingsController = new QuickSettingsController(getContext().getApplicationContext());
        // Registering both listeners makes every apply call on the controller end in loadData
        // here.
        mQuickSettingsController.setOnPreferenceValueListener(this);
        mQuickSettingsController.setOnUpdateQuickSettingsListener(this);

        //Widgets
        mTrafficJams = view.findViewById(R.id.traffic_jams_button);
        mRouteType = view.findViewById(R.id.route_type);
        mDayNightMode = view.findViewById(R.id.map_type);
        mMapOverview = view.findViewById(R.id.map_overview);

        //Menu bubble
        mMapDayNightLl = view.findViewById(R.id.map_type_ll);
        mMapOverviewLl = view.findViewById(R.id.map_overview_ll);
        mRouteTypeLl = view.findViewById(R.id.route_type_ll);
        mTrafficJamsLl = view.findViewById(R.id.traffic_jams_ll);

        //Listeners for widgets
        mTrafficJams.setOnClickListener(this);
        mRouteType.setOnClickListener(this);
        mDayNightMode.setOnClickListener(this);
        mMapOverview.setOnClickListener(this);

        //Listeners for menu bubble
        mMapDayNightLl.setOnClickListener(this);
        mMapOverviewLl.setOnClickListener(this);
        mTrafficJamsLl.setOnClickListener(this);
        mRouteTypeLl.setOnClickListener(this);

        view.findViewById(R.id.parent_close).setOnClickListener(this);
        view.findViewById(R.id.control_center_close).setOnClickListener(this);

        // Draws the three toggle icons from the state the controller just loaded; the day/night
        // icon is drawn only by switchMapType.
        loadData();
    }

    private void loadData() {
        setImageTrafficJams();
        setImageMapOverview();
        setImageRouteType();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_quick_settings;
    }

    public void onResume() {
        // Reapplies the current day/night period to the icon and to DayNightManager without
        // advancing it.
        switchMapType();
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_close:
            case R.id.control_center_close: {
                // Both the outer parent and the close button close the drawer toward the start
                // edge.
                mNavigationDrawer.close(Gravity.START);
                break;
            }
            case R.id.map_type_ll:
            case R.id.map_type: {
                // Advances the period before redrawing, so one click both changes the icon and
                // applies the new mode.
                mQuickSettingsData.getDayNightSwitcher().nextPeriod();
                switchMapType();
                break;
            }
            case R.id.traffic_jams_ll:
            case R.id.traffic_jams_button: {
                trafficJamsChangingLevel();
                break;
            }
            case R.id.route_type_ll:
            case R.id.route_type: {
                routeTypeChangingLevel();
                break;
            }
            case R.id.map_overview_ll:
            case R.id.map_overview: {
                mapModeChanger();
                break;
            }
        }
    }

    private void switchMapType() {
        mDayNightMode.setImageDrawable(mQuickSettingsData.getDayNightSwitcher().getCurrentPeriod().getDrawable(getContext()));
        applyDayNightMode();
    }

    private void mapModeChanger() {
        // Order is flip the state, draw the icon at once, then persist; the controller's notify
        // redraws again through loadData and lands on the same level.
        mQuickSettingsData.setIsMapMode3D(!mQuickSettingsData.isMapMode3D());
        setImageMapOverview();
        mQuickSettingsController.applyMapModePref();
    }

    private void trafficJamsChangingLevel() {
        mQuickSettingsData.setDrawTrafficOnMap(!mQuickSettingsData.isDrawTrafficOnMap());
        setImageTrafficJams();
        mQuickSettingsController.applyTrafficPref();
    }

    private void routeTypeChangingLevel() {
        mQuickSettingsData.setWalkingMode(!mQuickSettingsData.isWalkingMode());
        setImageRouteType();
        mQuickSettingsController.applyRouteTypePref();
    }

    private void setImageTrafficJams() {
        mTrafficJams.setImageLevel(!mQuickSettingsData.isDrawTrafficOnMap() ? TRAFFIC_OFF_LEVEL : TRAFFIC_ON_LEVEL);
    }

    private void setImageRouteType() {
        mRouteType.setImageLevel(!mQuickSettingsData.isWalkingMode() ? DRIVING_LEVEL : WALKING_LEVEL);
    }

    private void setImageMapOverview() {
        mMapOverview.setImageLevel(mQuickSettingsData.isMapMode3D() ? MAP_MODE_3D : MAP_MODE_2D);
    }

    @Override
    public void onControlCenterValueChanged() {
        loadData();
    }

    @Override
    public void onUpdateQuickSettings() {
        loadData();
    }

    public void setNavigationDrawer(NavigationDrawerView navigationDrawer) {
        mNavigationDrawer = navigationDrawer;
    }

    public void onDestroy() {
        // Forwards to the controller, whose onDestroy body is empty.
        mQuickSettingsController.onDestroy();
    }

    public void setOnUpdateControlCenterListener(QuickSettingsController.OnUpdateControlCenterListener onUpdateControlCenterListener) {
        mOnUpdateControlCenterListener = onUpdateControlCenterListener;
        // Before onCreateView the controller is null, so the listener is kept only in the field.
        if (mQuickSettingsController != null) {
            mQuickSettingsController.setOnUpdateControlCenterListener(onUpdateControlCenterListener);
        }
    }

    @Override
    public void onOpen() {
        // The map's own tilt may have switched 2D/3D since.
        mQuickSettingsController.updateMapView();
        // Redraws all three icons, though only the map view value was reread from storage here.
        loadData();
    }

    private void applyDayNightMode() {
        // Day and Night set a fixed mode; any other period value falls through to setAutoMode.
        switch (mQuickSettingsData.getDayNightSwitcher().getCurrentPeriod()) {
            case Day: {
                DayNightManager.getInstance().setDayMode();
                break;
            }
            case Night: {
                DayNightManager.getInstance().setNightMode();
                break;
            }
            default: {
                DayNightManager.getInstance().setAutoMode();
                break;
            }
        }
    }
}
