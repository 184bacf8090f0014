/*
 * Lists every stored preference as an enum constant holding a key string resource id, an optional
 * default-value resource id and a PreferencesTypes group. Settings turns a constant into its key
 * string and its raw default value, and SharedPreferencesHelper converts that raw default to a
 * boolean, int, float or String for the typed default methods. All four constructors pass their
 * values on to the three-argument one, which is the only place the fields are set.
 */
package com.valsaren.android.base.preferences.manager;

import com.rentanex.android.navmiiviews.controllers.utils.SharedPreferencesHelper;
import com.valsaren.android.R;

/**
 * Keys enum:
 * - enumValue(keyID)
 * - enumValue(keyID, defaultKeyID)
 * - enumValue(keyID, PreferencesType)
 * - enumValue(keyID, defaultKeyID, PreferencesType)
 * <p>
 * A missing default value id is stored as -1, a missing type as {@link PreferencesTypes#Settings}.
 */
public enum SettingsKeys {

    /**
     * Constants get their ordinal() and their place in values() from the order they are declared
     * in, so adding or moving a constant changes those for every constant after it.
     */
    UnitDistance(R.string.setting_key_default_unit_distance),
    UnitSpeed(R.string.setting_key_default_unit_speed),
    WalkingMode(R.string.setting_key_valsaren_walking_mode),
    /**
     * Two int arguments select the (key, default) constructor, so this key has a default resource
     * and stays in the Settings group.
     */
    VehicleType(R.string.setting_key_valsaren_vehicle_type, R.string.settings_default_values_vehicle_type),
    AvoidTollRoads(R.string.setting_key_valsaren_avoid_toll_roads),
    AvoidMotorways(R.string.setting_key_valsaren_avoid_motorways),
    UseTrafficInRouting(R.string.setting_key_valsaren_use_traffic_in_routing),
    SpeedCameraAlertDistance(R.string.setting_key_valsaren_speed_camera_alert_distance),
    SpeedCameraBeepSound(R.string.setting_key_valsaren_speed_camera_beep_sound),
    SpeedCameraVoiceWarning(R.string.setting_key_valsaren_speed_camera_voice_warning),
    SpeedCameraAlertMode(R.string.setting_key_valsaren_speed_camera_alert_mode),
    SafetyCamerasShowOnMap(R.string.setting_key_valsaren_safety_cameras_show_on_map),
    AutoDayNight(R.string.setting_key_valsaren_auto_day_night),
    AutoZoom(R.string.setting_key_valsaren_autozoom),
    What3WordsEnabled(R.string.setting_key_valsaren_what3words_enabled, R.string.settings_default_values_what3words_enabled),
    MapTransliteration(R.string.setting_key_valsaren_map_transliteration, R.string.settings_default_values_map_transliteration),
    VoiceGuidanceInBackground(R.string.setting_key_valsaren_voice_guidance_in_background),
    TrafficOnMap(R.string.setting_key_valsaren_traffic_on_map),
    Horizon(R.string.setting_key_valsaren_horizon),
    TextToSpeechEnabled(R.string.setting_key_valsaren_text_to_speech_enabled, R.string.settings_default_values_tts_enabled),
    TextToSpeechLanguage(R.string.setting_key_valsaren_text_to_speech_language),
    TextToSpeechSettings(R.string.setting_key_valsaren_text_to_speech_settings),
    Volume(R.string.setting_key_valsaren_volume, R.string.settings_default_values_volume),
    VoicePack(R.string.setting_key_valsaren_voice_pack),
    MasterVolume(R.string.setting_key_valsaren_master_volume),
    Mute(R.string.setting_key_valsaren_mute),
    SpokenRouteUpdates(R.string.setting_key_valsaren_spoken_route_updates),
    DayCycleMode(R.string.setting_key_valsaren_day_cycle_mode),
    MapView(R.string.setting_key_valsaren_map_view, R.string.settings_default_values_map_view),
    TrafficEnabled(R.string.setting_key_valsaren_traffic_enabled),
    ProductPath(R.string.setting_key_downloaded_products_path),
    UselessTextToSpeech(R.string.setting_key_useless_text_to_speech),
    SoundAlert(R.string.setting_key_valsaren_sound_alert),
    RouteOptimization(R.string.setting_key_valsaren_route_optimization),
    RouteColor(R.string.setting_key_valsaren_route_color, R.string.settings_default_values_route_color),
    RememberTollRoadChoice(R.string.settings_key_valsaren_remember_choice_toll_road, R.string.settings_default_values_remember_toll_road_choice),
    ResetShareMyRideState(R.string.settings_key_valsaren_reset_share_my_ride, R.string.settings_default_values_reset_share_my_ride),
    ShowRouteOverviewAfterCalculating(R.string.settings_key_valsaren_show_route_overview_after_calculating, R.string.settings_default_values_show_route_overview_after_calculating),
    SpeedLimitAlertMode(R.string.setting_key_valsaren_speed_limit_alert_mode, R.string.settings_default_values_speed_limit_alert_mode),
    SoundBeeperMode(R.string.setting_key_valsaren_sound_beeper_mode, R.string.settings_default_values_sound_beeper_mode),
    SafetyCamerasDownload(R.string.setting_key_valsaren_safety_cameras_download),
    PoiOnMap(R.string.setting_key_valsaren_poi_on_map),
    RoadEvents(R.string.setting_key_valsaren_road_events),
    TTSLocale(R.string.setting_key_valsaren_tts_locale),
    /**
     * A PreferencesTypes second argument selects the (int, PreferencesTypes) constructor, so this
     * key has no default resource and is in the Others group.
     */
    StorageLastMapState(R.string.preferences_key_storage_last_map_state, PreferencesTypes.Others),
    StorageDataWaypointKey(R.string.preferences_key_storage_waypoint_data, PreferencesTypes.Others),
    ShareMyRideAlertsCount(R.string.preferences_key_storage_share_my_ride_alerts_count, PreferencesTypes.Others),
    /**
     * Key, default and type given together go straight to the three-argument constructor.
     */
    ControlCenterTimer(R.string.setting_key_valsaren_control_center_timer, R.string.settings_default_values_control_center_timer, PreferencesTypes.Others),
    ZoomLevelVisibility(R.string.setting_key_valsaren_zoom_level_visibility, PreferencesTypes.Others),
    UseExternalAssets(R.string.setting_key_valsaren_use_external_assets, PreferencesTypes.Others),
    NotFirstStart(R.string.preferences_key_not_first_start, PreferencesTypes.Others),
    /**
     * OfflineTracking through SnappingDebug use preferences_key_ resources but pass no type, so
     * they are in the Settings group, unlike the Others entries just above.
     */
    OfflineTracking(R.string.preferences_key_offline_tracking),
    UseNmea(R.string.preferences_key_use_nmea),
    GpsFilter(R.string.preferences_key_gps_filter),
    SnappingDebug(R.string.preferences_key_snapping_debug),
    ShowAdvert(R.string.setting_key_valsaren_show_advert, R.string.settings_default_values_show_advert, PreferencesTypes.Others),
    InitWhat3Words(R.string.setting_key_valsaren_init_w3w, R.string.settings_default_values_initWhat3Words, PreferencesTypes.Others),
    Promotions(R.string.setting_key_valsaren_show_promo_at_start, R.string.settings_default_values_show_promo_at_start, PreferencesTypes.Others),
    /**
     * Only Promotions passes a type, so PromotionsTime is in the Settings group while Promotions
     * is in Others, and PromotionsTime has no default resource.
     */
    PromotionsTime(R.string.setting_key_valsaren_show_promo_time_at_start),
    CpuLoad(R.string.setting_key_valsaren_show_cpu_load, R.string.settings_default_values_show_cpu_load, PreferencesTypes.Others),
    ShowScreenshotButton(R.string.setting_key_valsaren_show_screenshot_button, R.string.settings_default_values_show_screenshot_button, PreferencesTypes.Others),

    //Vehicle values
    VehicleHeight(R.string.setting_key_valsaren_vehicle_params_height),
    /**
     * None of the vehicle parameter keys pass a default or a type, so each has default id -1 and
     * is in the Settings group.
     */
    VehicleLength(R.string.setting_key_valsaren_vehicle_params_length),
    VehicleWeight(R.string.setting_key_valsaren_vehicle_params_weight),
    VehicleMaxSpeed(R.string.setting_key_valsaren_vehicle_params_max_speed),
    VehicleNumberOfAxles(R.string.setting_key_valsaren_vehicle_params_number_of_axles),
    VehicleTurningRadius(R.string.setting_key_valsaren_vehicle_params_turning_radius),
    VehicleWeightPerAxle(R.string.setting_key_valsaren_vehicle_params_weight_per_axle),
    VehicleWidth(R.string.setting_key_valsaren_vehicle_params_width),
    VehicleCargoType(R.string.setting_key_valsaren_vehicle_params_cargo_type),

    //Vehicle units
    VehicleHeightUnit(R.string.setting_key_valsaren_vehicle_params_height_unit),
    /**
     * The unit keys follow the same pattern as the vehicle values: no default resource and the
     * Settings group. There is no unit key for the axle count.
     */
    VehicleLengthUnit(R.string.setting_key_valsaren_vehicle_params_length_unit),
    VehicleWeightUnit(R.string.setting_key_valsaren_vehicle_params_weight_unit),
    VehicleMaxSpeedUnit(R.string.setting_key_valsaren_vehicle_params_max_speed_unit),
    VehicleTurningRadiusUnit(R.string.setting_key_valsaren_vehicle_params_turning_radius_unit),
    VehicleWeightPerAxleUnit(R.string.setting_key_valsaren_vehicle_params_weight_per_axle_unit),
    VehicleWidthUnit(R.string.setting_key_valsaren_vehicle_params_width_unit),

    DrawDebugInfo(R.string.preferences_key_draw_debug_info),

    FavouritesSortType(R.string.setting_key_valsaren_favourite_sorting, R.string.settings_default_values_favourite_sorting),
    TripAdvisorSortType(R.string.setting_key_valsaren_trip_advisor_sorting, R.string.settings_default_values_trip_advisor_sorting),

    RecordTripsBackground(R.string.setting_key_trip_should_record_in_background, R.string.settings_default_values_record_trip_background),
    TripRecordEnabled(R.string.setting_key_trip_record, R.string.settings_default_values_record_trip),

    ShowEniroOnboarding(R.string.setting_key_eniro_onboarding_show, R.string.settings_default_values_show_eniro_onboarding),

    /**
     * This reuses the default resource of ShowEniroOnboarding, so both keys start from the same
     * default value.
     */
    ShowEniroOnboardingProducts(R.string.setting_key_eniro_onboarding_products_show, R.string.settings_default_values_show_eniro_onboarding),

    TutorialHudShown(R.string.setting_key_tutorial_hud, R.string.settings_default_values_tutorial_hud),
    TutorialHudSpeedoShown(R.string.setting_key_tutorial_speedometer, R.string.settings_default_values_tutorial_speedometer),
    TutorialMenuShown(R.string.setting_key_tutorial_menu, R.string.settings_default_values_tutorial_menu),
    TutorialControlShown(R.string.setting_key_tutorial_control, R.string.settings_default_values_tutorial_control),
    TutorialSlideUpDragShown(R.string.setting_key_tutorial_slideup_drag, R.string.settings_default_values_tutorial_slideup_drag),
    TutorialSlideUpAcrossShown(R.string.setting_key_tutorial_slideup_across, R.string.settings_default_values_tutorial_slideup_across),
    ShowProfileChanges(R.string.setting_key_valsaren_show_profile_changes, R.string.settings_default_values_show_profile_changes),

    /**
     * The default id here points to a setting_value_ resource, not a settings_default_values_ one.
     */
    DayNightMode(R.string.setting_key_valsaren_day_night_mode, R.string.setting_value_day_night_mode_auto),

    LastShownStartupNotificationVersion(R.string.last_shown_startup_notification_version, R.string.settings_default_values_last_shown_startup_notification_version),

    /**
     * Code that refers to this constant gets a deprecation warning, but the constant still has its
     * key and default like the others.
     */
    @Deprecated
    GdprPopupShown(R.string.gdpr_popup_shown, R.string.settings_default_values_gdpr_popup_shown),
    UserMadeGdprDecision(R.string.setting_key_user_made_gdpr_decision, R.string.settings_default_values_user_made_gdpr_decision),
    UserGaveGdprConsent(R.string.setting_key_user_gave_gdpr_consent, R.string.settings_default_values_user_gave_gdpr_consent),
    GdprDecisionAppVersion(R.string.setting_key_gdpr_decision_app_version, R.string.settings_default_values_gdpr_decision_app_version),
    GdprDecisionAdvertisingId(R.string.setting_key_gdpr_decision_advertising_id, R.string.settings_default_values_gdpr_decision_advertising_id),
    GdprDecisionConsentType(R.string.setting_key_gdpr_decision_consent_type, R.string.settings_default_values_gdpr_decision_consent_type),
    GdprDecisionText(R.string.setting_key_gdpr_decision_text, R.string.settings_default_values_gdpr_decision_text),
    GdprLocationAccessHasBeenDenied(R.string.setting_key_gdpr_location_access_has_been_denied, R.string.settings_default_values_gdpr_location_access_has_been_denied),

    /**
     * The semicolon after the last constant ends the list. New constants go before it, and a
     * trailing comma plus semicolon would also compile.
     */
    UserInteractedWithTransferringPurchasesDuringOnboarding(R.string.setting_key_user_interacted_with_transferring_purchases_during_onboarding, R.string.settings_default_values_user_interacted_with_transferring_purchases_during_onboarding);

    /**
     * Resource id of the key string that Settings.getKey works from. It is only assigned in the
     * three-argument constructor.
     */
    private int mKeyId;

    /**
     * Resource id of the default value, or -1 when the constant was declared without one.
     * getDefaultValueId returns this value unchanged.
     */
    private int mDefaultValueId;

    /**
     * Preference group, set to Settings by default through the (key, default) constructor.
     */
    private PreferencesTypes mType;

    /**
     * One-argument form used by most constants. It passes -1 as the default id to the two-int
     * constructor.
     */
    SettingsKeys(int keyResId) {
        this(keyResId, -1);
    }

    /**
     * Passes Settings as the group, so every two-int constant ends up in that group.
     */
    SettingsKeys(int keyResId, int defValueResId) {
        this(keyResId, defValueResId, PreferencesTypes.Settings);
    }

    /**
     * Passes -1 as the default id, so constants declared with only a key and a type have no
     * default resource.
     */
    SettingsKeys(int keyResId, PreferencesTypes type) {
        this(keyResId, -1, type);
    }

    /**
     * Sets all three fields. All other constructors end up here.
     */
    SettingsKeys(int keyResId, int defValueResId, PreferencesTypes type) {
        mKeyId = keyResId;
        mType = type;
        mDefaultValueId = defValueResId;
    }

    /**
     * Resolving the id into a key string is done in Settings, so this method holds no lookup logic
     * of its own.
     */
    public String key() {
        return Settings.getKey((this));
    }

    /**
     * All four typed default methods read the same raw value from Settings.getDefaultValue and
     * differ only in the SharedPreferencesHelper conversion, so the caller must choose the one
     * that matches how the key is stored.
     */
    public boolean booleanDefault() {
        return SharedPreferencesHelper.toBooleanDefault(Settings.getDefaultValue(this));
    }

    /**
     * Integer form of the same raw default that booleanDefault converts.
     */
    public int intDefault() {
        return SharedPreferencesHelper.toIntDefault(Settings.getDefaultValue(this));
    }

    /**
     * Float form of that raw default, converted by SharedPreferencesHelper.toFloatDefault.
     */
    public float floatDefault() {
        return SharedPreferencesHelper.toFloatDefault(Settings.getDefaultValue(this));
    }

    /**
     * String form of that raw default, converted by SharedPreferencesHelper.toStringDefault.
     */
    public String stringDefault() {
        return SharedPreferencesHelper.toStringDefault(Settings.getDefaultValue(this));
    }

    /**
     * Returns the raw resource id, not the resolved key string that key() gives.
     */
    public int getKeyId() {
        return mKeyId;
    }

    /**
     * Returns the group chosen at declaration, which is Settings unless a PreferencesTypes
     * argument was passed.
     */
    public PreferencesTypes getType() {
        return mType;
    }

    /**
     * Returns -1 for constants declared without a default resource, so callers must check for -1
     * before treating the result as a real resource id.
     */
    public int getDefaultValueId() {
        return mDefaultValueId;
    }
}
