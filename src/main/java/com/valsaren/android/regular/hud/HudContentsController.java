/*
 * Drives the HUD's slide-up panel through a ContentManager, registering one view builder per
 * content tag, and owns the screenshot menu. A place panel's route action starts a calculation,
 * whose subscriber picks the next panel from the result's cause: route choices, a toll prompt,
 * changing the route, or closing. Applying a choice replaces the panel with the applied route's
 * overview, which the engine listener keeps up to date. start() and stop() must bracket the
 * visible period: they attach and detach the engine listener and the routing subscriptions, and
 * start() may offer to restore an interrupted plan. Every panel is built by panel() and filled
 * with buttons by action().
 */
package com.valsaren.android.regular.hud;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valsaren.android.R;
import com.valsaren.android.base.common.analytics.Analytics;
import com.valsaren.android.base.common.analytics.actions.MakeRoute;
import com.valsaren.android.base.common.analytics.actions.ToggleFavourite;
import com.valsaren.android.base.common.analytics.actions.StartNavigation;
import com.valsaren.android.base.common.misc.HudEventsAdapter;
import com.valsaren.android.base.common.poi.PoiItemHelper;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.hud.contents_v2.ContentManager;
import com.valsaren.android.base.hud.contents_v2.elements.ChangeRouteContent;
import com.valsaren.android.base.hud.contents_v2.elements.PoiInfoContent;
import com.valsaren.android.base.hud.contents_v2.elements.RestoreRouteContent;
import com.valsaren.android.base.hud.contents_v2.elements.RouteCalculationContent;
import com.valsaren.android.base.hud.contents_v2.elements.RouteDialogContent;
import com.valsaren.android.base.hud.contents_v2.elements.RouteFreeTollRoadsContent;
import com.valsaren.android.base.hud.contents_v2.elements.RouteOverviewContent;
import com.valsaren.android.base.hud.controllers.HudController;
import com.valsaren.android.base.hud.controllers.HudDataConverter;
import com.valsaren.android.base.map.MapElementsManager;
import com.valsaren.android.base.map.MapFragment;
import com.valsaren.android.base.map.elements.route_balloon.RouteBalloonsHolder;
import com.valsaren.android.base.map.route.navigation.INavigationManager;
import com.valsaren.android.base.map.route.navigation.NavigationManager;
import com.valsaren.android.base.map.route.routing.IRoutingHelper;
import com.valsaren.android.base.map.route.routing.Route;
import com.valsaren.android.base.map.route.routing.RoutePlan;
import com.valsaren.android.base.map.route.routing.RouteSelector;
import com.valsaren.android.base.map.route.routing.RoutingHelper;
import com.valsaren.android.base.map.route.routing.models.RoutingResult;
import com.valsaren.android.base.map.route.routing.models.SelectResult;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.databinding.FragmentDefaultHudBinding;
import com.valsaren.android.regular.hud.screenshotting.MenuDialogScreenShot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evtavo.ValsarenControl;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The HUD's slide-up contents along the routing flow: a chosen place, the route calculation, the
 * choice among the alternatives (with their balloons on the map), the applied route, changing it,
 * avoiding toll roads and restoring a route the app's end interrupted. Also the screenshot menu.
 */
public class HudContentsController {

    /**
     * Used for the parent fragment manager (the map), the child fragment manager (the screenshot
     * dialog), and cast to DefaultHudFragment in poiInfoView, so it must be one.
     */
    private final Fragment fragment;
    private final Context context;
    private final HudController hudController;
    private final ValsarenControl control;
    private final ContentManager contentManager;
    private final MapElementsManager mapElementsManager;
    private final IRoutingHelper routing = RoutingHelper.getInstance();
    private final SharedPreferences preferences;
    /**
     * Filled in start() and cleared in stop(); clear() unsubscribes all and keeps the composite
     * usable for the next start().
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final View screenshotButton;
    private final ViewGroup container;
    /**
     * Set only by routeTo and kept afterwards, so every later apply, including after changing the
     * route, reports it to analytics.
     */
    private PoiItem destination;
    /**
     * Limits the restore offer to once per controller; a new view creates a new controller and
     * resets it.
     */
    private boolean restoreOffered;

    /** The applied route's panel and balloon follow the rest of the route. */
    private final HudEventsAdapter engineListener = new HudEventsAdapter() {
        @Override
        public void onNavigationInfoUpdated(ValsarenControl.NavigationInfo navigationInfo) {
            ContentManager.Content content = contentManager.getCurrentContent();
            // Only the applied route's overview (no selector) is refreshed; while alternatives are
            // listed, or with no route, updates are ignored.
            if (content instanceof RouteOverviewContent && ((RouteOverviewContent) content).getSelector() == null
                    && routing.getRoute() != null) {
                ((RouteOverviewContent) content).updateBalloons(mapElementsManager);
                ((TextView) container.findViewById(R.id.content_text)).setText(routeLeft());
            }
        }
    };

    public HudContentsController(Fragment fragment, FragmentDefaultHudBinding binding, HudController hudController,
                                 ValsarenControl control) {
        this.fragment = fragment;
        this.context = fragment.requireContext();
        this.hudController = hudController;
        this.control = control;
        preferences = PreferencesUtils.createSharedPreferences(context);
        mapElementsManager = new MapElementsManager(context.getApplicationContext(), control);
        container = binding.slideUpContainer;
        // The manager gets the slide-up layout and the container that holds the current content's
        // view.
        contentManager = new ContentManager(binding.slideUp, container);
        contentManager.register(PoiInfoContent.TAG, this::poiInfoView);
        // Calculation and overview register full ContentView objects because they need onHide: the
        // calculation stops its work, and the overview marks itself hidden and removes the
        // balloons from the map.
        contentManager.register(RouteCalculationContent.TAG, new ContentManager.ContentView<RouteCalculationContent>() {
            @Override
            public View onShow(RouteCalculationContent content, ContentManager.ReshowData reshowData, ViewGroup parent) {
                return calculationView(content, reshowData, parent);
            }

            @Override
            public void onHide(RouteCalculationContent content) {
                content.stop();
            }
        });
        contentManager.register(RouteOverviewContent.TAG, new ContentManager.ContentView<RouteOverviewContent>() {
            @Override
            public View onShow(RouteOverviewContent content, ContentManager.ReshowData reshowData, ViewGroup parent) {
                return overviewView(content, reshowData, parent);
            }

            @Override
            public void onHide(RouteOverviewContent content) {
                content.setShowed(false);
                RouteBalloonsHolder.getInstance().hideBalloons(mapElementsManager);
            }
        });
        contentManager.register(ChangeRouteContent.TAG, (ChangeRouteContent content, ContentManager.ReshowData reshowData,
                                                         ViewGroup parent) -> changeRouteView(content, reshowData, parent));
        contentManager.register(RouteFreeTollRoadsContent.TAG, (RouteFreeTollRoadsContent content,
                                                                ContentManager.ReshowData reshowData, ViewGroup parent) -> tollRoadsView(content, parent));
        contentManager.register(RestoreRouteContent.TAG, (RestoreRouteContent content, ContentManager.ReshowData reshowData,
                                                          ViewGroup parent) -> restoreView(content, parent));
        // The toolbar arrow closes whatever content shows.
        binding.toolbarArrow.setOnClickListener(v -> contentManager.close());
        screenshotButton = binding.getRoot().findViewById(R.id.screenshot_button);
        screenshotButton.setOnClickListener(v -> openScreenshotMenu());
    }

    public void start() {
        control.addHudEventsListener(engineListener);
        // Route state in the HudController follows the routing streams for as long as the
        // subscriptions live.
        subscriptions.add(routing.routeAppliedStream().subscribe(route -> hudController.setHasRoute(true)));
        subscriptions.add(routing.routeClearedStream().subscribe(clear -> {
            hudController.setHasRoute(false);
            // A cleared route closes whichever route panel shows; a place's panel stays.
            if (contentManager.getCurrentContent() != null && !(contentManager.getCurrentContent() instanceof PoiInfoContent)) {
                contentManager.close();
            }
        }));
        // The flag is set from the current route right away rather than waiting for a stream
        // event.
        hudController.setHasRoute(routing.getRoute() != null);
        screenshotButton.setVisibility(PreferencesUtils.getBoolean(preferences, SettingsKeys.ShowScreenshotButton) ? View.VISIBLE : View.GONE);
        // The restore check below runs after contentManager.start(), so it sees whatever content
        // is current by then.
        contentManager.start();
        RoutePlan interrupted = routing.getInterruptedPlan();
        // The offer needs an interrupted plan, no earlier offer, and an empty panel, so it never
        // replaces a panel already showing.
        if (interrupted != null && !restoreOffered && contentManager.getCurrentContent() == null) {
            restoreOffered = true;
            RestoreRouteContent restore = new RestoreRouteContent(interrupted, 0);
            // The address comes from the engine for the plan's finish location.
            restore.setAddress(control.getAddress(interrupted.finishLocation.location));
            contentManager.show(restore);
        }
    }

    public void stop() {
        // Reverses start(): engine listener, routing subscriptions, then the manager.
        control.removeHudEventsListener(engineListener);
        subscriptions.clear();
        contentManager.stop();
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    /**
     * The entry point for places: index selects which of the items is shown first.
     */
    public void showPoiInfo(List<PoiItem> items, int index) {
        contentManager.show(new PoiInfoContent(items, index));
    }

    private View poiInfoView(PoiInfoContent content, ContentManager.ReshowData reshowData, ViewGroup parent) {
        List<PoiItem> items = content.getPoiItemList();
        int index = content.getCurrentPoiItemIndex();
        // index must lie within the list, or get() throws IndexOutOfBoundsException.
        PoiItem poi = items.get(index);
        PoiItemHelper.DisplayedInfo info = new PoiItemHelper.DisplayedInfo();
        PoiItemHelper.fillDisplayedInfo(context, poi.location, poi.address, info);
        boolean named = !TextUtils.isEmpty(poi.name);
        // A named place gets its name as title and its derived name plus description as text;
        // otherwise the derived name is the title. trim() drops the newline when the description
        // is empty, e.g. name "Cafe", derived "Main St 5", empty description give the text "Main
        // St 5".
        View panel = panel(parent, named ? poi.name : info.name, ((named ? info.name + "\n" : "") + info.description).trim());
        if (poi.w3wData != null) {
            ((DefaultHudFragment) fragment).getBinding().what3words.showWhile(panel, poi.name);
        }
        action(panel, context.getString(R.string.Routes_Route), () -> routeTo(poi));
        if (poi.location != null) {
            // The favourite state is captured when the panel is built; after toggling, showPoiAt
            // rebuilds the panel so the label flips.
            boolean favourite = PoiItemHelper.isFavourite(poi);
            action(panel, context.getString(favourite ? R.string.Routes_RemoveFavourite : R.string.Routes_AddFavourite), () -> {
                if (favourite) {
                    PoiItemHelper.deleteFavourite(poi);
                } else {
                    PoiItemHelper.addFavourite(poi);
                }
                Analytics.getInstance().trackAction(new ToggleFavourite(poi, !favourite));
                showPoiAt(content, index);
            });
        }
        // Previous and next stay in range: of three items, index 0 gets only Next and index 2 only
        // Previous.
        if (index > 0) {
            action(panel, context.getString(R.string.Routes_Previous), () -> showPoiAt(content, index - 1));
        }
        if (index < items.size() - 1) {
            action(panel, context.getString(R.string.Routes_Next), () -> showPoiAt(content, index + 1));
        }
        return panel;
    }

    /**
     * Reshowing the same content object with a new index rebuilds its view for that place.
     */
    private void showPoiAt(PoiInfoContent content, int index) {
        content.setCurrentPoiItemIndex(index);
        contentManager.show(content);
    }

    private void routeTo(PoiItem poi) {
        destination = poi;
        Analytics.getInstance().trackAction(new MakeRoute(poi));
        calculate(RoutePlan.to(poi.location), RoutingResult.Cause.MakeRoute);
    }

    /** The calculation starts before its panel, which waits for the choice it opens. */
    private void calculate(RoutePlan plan, RoutingResult.Cause cause) {
        // The calculation starts before its panel; the panel's subscriber then waits for the
        // result.
        routing.makeRoute(plan, cause);
        contentManager.show(new RouteCalculationContent());
    }

    private View calculationView(RouteCalculationContent content, ContentManager.ReshowData reshowData, ViewGroup parent) {
        // reshowData is passed on to content.start(), so a reshown calculation panel resumes
        // rather than restarting its display.
        content.setShown(true);
        content.start(new Subscriber<SelectResult.Start>() {
            @Override
            public void onNext(SelectResult.Start start) {
                content.setFinished(true);
                content.setSelectStart(start);
                onRoutesCalculated(start);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed calculation closes the panel without a message; a failure reported
                // through the result's cause gets a toast instead.
                contentManager.close();
            }
        }, reshowData);
        return panel(parent, context.getString(R.string.Routes_Calculating), "");
    }

    private void onRoutesCalculated(SelectResult.Start start) {
        RouteSelector selector = start.selector;
        // The result's cause chooses the next panel; every cause not listed falls through to the
        // choice between toll prompt and overview.
        switch (start.cause) {
            case DirectClearRoute:
                contentManager.close();
                break;
            case CalculationFailed:
                contentManager.close();
                Toast.makeText(context, R.string.Routes_NoRoute, Toast.LENGTH_LONG).show();
                break;
            case ChangeRoute:
                contentManager.show(new ChangeRouteContent(selector));
                break;
            default:
                // The toll prompt shows only if route 0 uses tolls and a later route avoids them,
                // e.g. [toll, free] gives index 1 and the prompt, while [toll, toll] gives -1 and
                // the plain overview.
                boolean tolls = selector.getRouteInfo(0).hasTollRoads && tollFreeIndex(selector) > 0;
                contentManager.show(tolls ? new RouteFreeTollRoadsContent(selector) : new RouteOverviewContent(selector));
        }
    }

    private View overviewView(RouteOverviewContent content, ContentManager.ReshowData reshowData, ViewGroup parent) {
        content.setShowed(true);
        content.updateBalloons(mapElementsManager);
        RouteSelector selector = content.getSelector();
        // The camera is fitted only on a first show; a reshow keeps where the user has moved the
        // map.
        if (reshowData == null) {
            fitRoutes(selector, routing.getRoute());
        }
        // With a selector the panel lists the alternatives; without one it shows the applied route
        // with change and clear actions.
        if (selector != null) {
            View panel = panel(parent, new HudDataConverter(context).getStringChangingTime(true), "");
            addRouteChoices(panel, selector);
            return panel;
        }
        View panel = panel(parent, context.getString(R.string.Routes_YourRoute), routeLeft());
        action(panel, context.getString(R.string.Routes_ChangeRoute),
                () -> calculate(routing.getRoute().plan, RoutingResult.Cause.ChangeRoute));
        action(panel, context.getString(R.string.Routes_ClearRoute), () -> {
            routing.clearRoute();
            contentManager.close();
        });
        return panel;
    }

    private View changeRouteView(ChangeRouteContent content, ContentManager.ReshowData reshowData, ViewGroup parent) {
        if (reshowData == null) {
            // Only the new alternatives are fitted; the applied route is left out of the framing.
            fitRoutes(content.getRouteSelector(), null);
        }
        View panel = panel(parent, context.getString(R.string.Routes_ChangeRoute), routeLeft());
        addRouteChoices(panel, content.getRouteSelector());
        return panel;
    }

    private View tollRoadsView(RouteFreeTollRoadsContent content, ViewGroup parent) {
        RouteSelector selector = content.getSelector();
        int tollFree = tollFreeIndex(selector);
        // The text compares route 0's time with the first toll-free route's time.
        View panel = panel(parent, context.getString(R.string.Routes_TollRoads), context.getString(R.string.Routes_TollRoadsText,
                time(selector.getRouteInfo(0).timeInSeconds), time(selector.getRouteInfo(tollFree).timeInSeconds)));
        action(panel, context.getString(R.string.Routes_AvoidTollRoads), () -> apply(selector, tollFree));
        // Showing all routes opens the overview with the same selector, so every alternative is
        // listed, tolled or not.
        action(panel, context.getString(R.string.Routes_ShowAllRoutes), () -> contentManager.show(new RouteOverviewContent(selector)));
        return panel;
    }

    private View restoreView(RestoreRouteContent content, ViewGroup parent) {
        PoiItemHelper.DisplayedInfo info = new PoiItemHelper.DisplayedInfo();
        PoiItemHelper.fillDisplayedInfo(context, content.getRestoredPlan().finishLocation.location, content.getAddress(), info);
        View panel = panel(parent, context.getString(R.string.Routes_Restore), context.getString(R.string.Routes_RestoreText, info.name));
        action(panel, context.getString(R.string.Routes_Continue), () -> {
            // Both answers end the restore offer by calling setNeedToRestore(false); declining
            // also clears the route.
            content.setNeedToRestore(false);
            calculate(content.getRestoredPlan(), RoutingResult.Cause.RestoreRoute);
        });
        action(panel, context.getString(R.string.Routes_NoThanks), () -> {
            content.setNeedToRestore(false);
            routing.clearRoute();
            contentManager.close();
        });
        return panel;
    }

    private void addRouteChoices(View panel, RouteSelector selector) {
        // One button per alternative: a Fastest route is named as fastest, any other type as
        // without toll roads, and a route with tolls gets the toll wording around its label.
        for (int i = 0; i < selector.getRouteCount(); i++) {
            ValsarenControl.RouteInfo info = selector.getRouteInfo(i);
            String name = context.getString(info.type == ValsarenControl.RouteType.Fastest ? R.string.Routes_Fastest : R.string.Routes_WithoutTollRoads);
            String label = context.getString(R.string.Routes_Choice, name, time(info.timeInSeconds),
                    HudDataConverter.toStringDistance(info.lengthInMeters, context));
            // A copy of i, since the lambda can only capture an effectively final value.
            int index = i;
            action(panel, info.hasTollRoads ? context.getString(R.string.Routes_UsesTollRoads, label) : label, () -> apply(selector, index));
        }
    }

    private void apply(RouteSelector selector, int index) {
        routing.applyRoute(selector, index);
        if (destination != null) {
            Analytics.getInstance().trackAction(new StartNavigation(destination));
        }
        ContentManager.Content current = contentManager.getCurrentContent();
        // If an overview is current, that same object is reused so its state carries over;
        // otherwise a new overview without a selector is made.
        RouteOverviewContent overview = current instanceof RouteOverviewContent ? (RouteOverviewContent) current : new RouteOverviewContent(null);
        overview.releaseSelector();
        contentManager.show(overview);
    }

    /** The camera shows the alternatives of the selector, else the applied route, whole and clear of the HUD. */
    private void fitRoutes(RouteSelector selector, Route applied) {
        // Points come from every alternative when a selector exists, else from the applied route;
        // with neither, or with no MapFragment, the camera stays put.
        List<ValsarenControl.MapCoord> points = new ArrayList<>();
        if (selector != null) {
            for (int i = 0; i < selector.getRouteCount(); i++) {
                points.addAll(Arrays.asList(selector.getRouteInfo(i).points));
            }
        } else if (applied != null) {
            points.addAll(Arrays.asList(applied.info.points));
        }
        Fragment map = fragment.getParentFragmentManager().findFragmentById(R.id.map_container);
        if (!points.isEmpty() && map instanceof MapFragment) {
            ((MapFragment) map).getMapHelper().sdkZoomTo(points);
        }
    }

    private String routeLeft() {
        // The remaining time and distance come from the navigation manager for the current
        // routing.
        INavigationManager.NavigationData data = NavigationManager.getInstance(routing).getNavigationData();
        return context.getString(R.string.Routes_Left, time(data.getTimeToDestinationInSeconds()),
                HudDataConverter.toStringDistance(data.getDistanceToDestinationInMeters(), context));
    }

    private String time(int seconds) {
        // trim() drops any surrounding whitespace from the formatted time so it fits into the
        // string resources.
        return HudDataConverter.toStringTimeToDestination(context, seconds).trim();
    }

    /**
     * Returns the first route without tolls, or -1 when every route has them.
     */
    private static int tollFreeIndex(RouteSelector selector) {
        for (int i = 0; i < selector.getRouteCount(); i++) {
            if (!selector.getRouteInfo(i).hasTollRoads) {
                return i;
            }
        }
        return -1;
    }

    /** A panel with a title and a text; action() adds its buttons. */
    private View panel(ViewGroup parent, String title, String text) {
        // Inflated unattached; the caller returns it as the content's view.
        View panel = LayoutInflater.from(context).inflate(R.layout.hud_content_panel, parent, false);
        ((TextView) panel.findViewById(R.id.content_title)).setText(title);
        TextView textView = panel.findViewById(R.id.content_text);
        textView.setText(text);
        // An empty text hides its view, so a panel with only a title shows no blank line.
        textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        return panel;
    }

    private void action(View panel, String label, Runnable action) {
        Button button = new Button(context);
        button.setText(label);
        // Buttons are appended in call order, which sets their order on the panel.
        button.setOnClickListener(v -> action.run());
        ((ViewGroup) panel.findViewById(R.id.content_actions)).addView(button);
    }

    private void openScreenshotMenu() {
        MenuDialogScreenShot menu = MenuDialogScreenShot.newInstance(new RouteDialogContent(), false);
        menu.setListener(new MenuDialogScreenShot.OnScreenShotMenuClickListener() {
            @Override
            public void onSaveClick() {
                saveScreenshot();
            }

            @Override
            public void onChangeColorClick() {
                changeRouteColour();
            }
        });
        // The child fragment manager ties the dialog to this fragment.
        menu.show(fragment.getChildFragmentManager(), MenuDialogScreenShot.TAG);
    }

    /** The engine's picture of the map goes to the app's pictures folder. */
    private void saveScreenshot() {
        // The application context is captured so the callback does not depend on the fragment's
        // context.
        Context app = context.getApplicationContext();
        control.getPrivateApi().makeScreenshot(screenshot -> {
            File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "Screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png");
            boolean saved;
            try (OutputStream out = new FileOutputStream(file)) {
                // compress() returns false on failure, and an IOException from opening, writing or
                // closing also gives false, so the user gets a toast either way.
                saved = screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                saved = false;
            }
            Toast.makeText(app, saved ? app.getString(R.string.Screenshot_Saved, file.getPath())
                    : app.getString(R.string.Screenshot_Failed), Toast.LENGTH_LONG).show();
        });
    }

    /** The next colour of the list; the settings pass it on to the engine. */
    private void changeRouteColour() {
        int count = context.getResources().getIntArray(R.array.route_colours).length;
        int current = Integer.parseInt(preferences.getString(SettingsKeys.RouteColor.key(), SettingsKeys.RouteColor.stringDefault()));
        // The stored index steps through the array and wraps, e.g. with 4 colours index 3 becomes
        // 0.
        preferences.edit().putString(SettingsKeys.RouteColor.key(), String.valueOf((current + 1) % count)).apply();
    }
}
