package com.valsaren.android.base.map.elements.route_balloon;

import androidx.core.content.ContextCompat;

import com.valsaren.android.R;
import com.valsaren.android.base.map.MapElementsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The route balloons on the map: the ones shown last are replaced by the next ones.
 */
public class RouteBalloonsHolder {

    private static final RouteBalloonsHolder instance = new RouteBalloonsHolder();
    private static final int[] ALTERNATIVE_COLOURS = {R.color.route_balloon_first, R.color.route_balloon_other};

    private final List<Long> shown = new ArrayList<>();
    private MapElementsManager shownOn;

    public static RouteBalloonsHolder getInstance() {
        return instance;
    }

    /** One balloon per alternative route, each in its place's colour. */
    public void showBalloons(List<RouteBalloon> balloons, MapElementsManager manager) {
        hideBalloons(manager);
        for (RouteBalloon balloon : balloons) {
            show(balloon, manager, ALTERNATIVE_COLOURS[Math.min(balloon.getIndex(), ALTERNATIVE_COLOURS.length - 1)]);
        }
    }

    /** The applied route's balloon. */
    public void showAppliedBalloon(RouteBalloon balloon, MapElementsManager manager) {
        hideBalloons(manager);
        show(balloon, manager, R.color.route_balloon_applied);
    }

    /** Balloons shown through another manager belong to a map that is gone: they are forgotten. */
    public void hideBalloons(MapElementsManager manager) {
        if (manager == shownOn) {
            for (long id : shown) {
                manager.removeElement(id);
            }
        }
        shown.clear();
        shownOn = manager;
    }

    private void show(RouteBalloon balloon, MapElementsManager manager, int colourRes) {
        shown.add(manager.addBalloon(balloon.getLocation(), balloon.getText(manager.getContext()),
                ContextCompat.getColor(manager.getContext(), colourRes)));
    }
}
