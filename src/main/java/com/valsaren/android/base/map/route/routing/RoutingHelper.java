/*
 * Keeps routing state over the engine control and publishes it through RxJava subjects. makeRoute
 * numbers each calculation and publishes a selection start only when the current calculation
 * answers. applyRoute records the chosen route and stores its plan's text. clearRoute resets all
 * of this. getInstance builds a new helper when the engine control object changes, so no state
 * carries from one engine to the next.
 */
package com.valsaren.android.base.map.route.routing;

import android.content.SharedPreferences;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.ValsarenApplication;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.map.route.routing.models.RoutingResult;
import com.valsaren.android.base.map.route.routing.models.SelectResult;
import com.valsaren.android.base.preferences.manager.SettingsKeys;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import evtavo.ValsarenControl;

/**
 * Routing over the running engine (one helper per engine). The plan of the applied route is stored
 * until the route is cleared, so that a route the app's end interrupted can be restored.
 */
public class RoutingHelper implements IRoutingHelper {

    private static RoutingHelper instance;

    private final ValsarenControl control;
    private final SharedPreferences preferences;
    /** Null while no choice is in progress. */
    private final BehaviorSubject<SelectResult.Start> selectStarted = BehaviorSubject.create((SelectResult.Start) null);
    /**
     * Publish subjects deliver only the clears and applies that happen after subscribing, unlike
     * the selection stream, which replays the open choice.
     */
    private final PublishSubject<RoutingResult.Clear> cleared = PublishSubject.create();
    private final PublishSubject<Route> applied = PublishSubject.create();
    /**
     * Set only by applyRoute and reset only by clearRoute; makeRoute leaves it as it is.
     */
    private Route route;
    /** Counts calculations: the answer to one cleared or overtaken is dropped. */
    private int calculation;

    private RoutingHelper(ValsarenControl control) {
        this.control = control;
        preferences = PreferencesUtils.createSharedPreferences(ValsarenApplication.getInstance());
    }

    public static IRoutingHelper getInstance() {
        ValsarenControl control = EvtaVo.getInstance().getValsarenControl();
        // Compares identity: a new control gets a fresh helper with no route, no open choice and a
        // counter at zero.
        if (instance == null || instance.control != control) {
            instance = new RoutingHelper(control);
        }
        return instance;
    }

    @Override
    public Observable<SelectResult.Start> routeSelectStartedStream() {
        // Drops the null marker, so a late subscriber gets the open choice or nothing.
        return selectStarted.filter(start -> start != null);
    }

    @Override
    public Observable<RoutingResult.Clear> routeClearedStream() {
        return cleared;
    }

    @Override
    public Observable<Route> routeAppliedStream() {
        return applied;
    }

    @Override
    public Route getRoute() {
        return route;
    }

    @Override
    public void makeRoute(RoutePlan plan, RoutingResult.Cause cause) {
        // Captured before the asynchronous call. A later makeRoute or clearRoute increments the
        // counter, and then this callback's check fails. Example: two makeRoute calls give 1 and
        // then 2, so the first answer sees 1 ≠ 2 and is dropped.
        int current = ++calculation;
        // Closes any open choice while the new calculation runs.
        selectStarted.onNext(null);
        control.calculateRoute(plan.getPoints(), alternatives -> {
            if (current == calculation) {
                // An empty answer is reported as a failed calculation rather than as a selector
                // with no routes.
                selectStarted.onNext(alternatives.length == 0 ? new SelectResult.Start(RoutingResult.Cause.CalculationFailed)
                        : new SelectResult.Start(cause, new RouteSelector(plan, alternatives)));
            }
        });
    }

    @Override
    public void applyRoute(RouteSelector selector, int index) {
        // The index must be below the selector's route count, or the array access throws.
        ValsarenControl.RouteInfo info = selector.getRouteInfo(index);
        control.applyRoute(info);
        route = new Route(selector.getPlan(), info);
        // The route is set before the choice closes and before applied emits, so subscribers
        // already see it from getRoute.
        selectStarted.onNext(null);
        // Stored so that getInterruptedPlan can return the plan after a restart, while no route is
        // applied.
        preferences.edit().putString(SettingsKeys.StorageDataWaypointKey.key(), route.plan.toText()).apply();
        applied.onNext(route);
    }

    @Override
    public void clearRoute() {
        // Invalidates any calculation still running without starting a new one.
        calculation++;
        selectStarted.onNext(null);
        control.clearRoute();
        route = null;
        preferences.edit().remove(SettingsKeys.StorageDataWaypointKey.key()).apply();
        cleared.onNext(new RoutingResult.Clear(RoutingResult.Cause.DirectClearRoute));
    }

    @Override
    public RoutePlan getInterruptedPlan() {
        // Returns null while a route is applied, and also when nothing is stored, because fromText
        // maps null to null.
        return route == null ? RoutePlan.fromText(preferences.getString(SettingsKeys.StorageDataWaypointKey.key(), null)) : null;
    }
}
