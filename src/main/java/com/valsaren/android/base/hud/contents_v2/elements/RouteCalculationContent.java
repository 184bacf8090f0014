/*
 * Waits for the routing helper to report that route selection has begun and passes the resulting
 * SelectResult.Start to a subscriber, while keeping flags for whether this step has started,
 * finished and been shown. start opens the stream and stop cancels it, and both go through one
 * CompositeSubscription, so only one stream is active at a time. If the route is cleared directly
 * within 100 ms of selection starting, the delivered result carries that cause in place of the
 * original start.
 */
package com.valsaren.android.base.hud.contents_v2.elements;

import com.valsaren.android.base.hud.contents_v2.ContentManager;
import com.valsaren.android.base.map.route.routing.IRoutingHelper;
import com.valsaren.android.base.map.route.routing.RoutingHelper;
import com.valsaren.android.base.map.route.routing.models.RoutingResult;
import com.valsaren.android.base.map.route.routing.models.SelectResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class RouteCalculationContent implements ContentManager.Content {
    public static String TAG = RouteCalculationContent.class.getSimpleName();

    private boolean isFinished = false;
    private boolean isShown;
    /**
     * Reused across starts: clear() cancels its members but leaves it usable, whereas
     * unsubscribe() would make every later add unsubscribe at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private SelectResult.Start selectStart;
    private boolean isStarted = false;

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public SelectResult.Start getSelectStart() {
        return selectStart;
    }

    public void setSelectStart(SelectResult.Start selectStart) {
        this.selectStart = selectStart;
    }

    public void start(Subscriber<SelectResult.Start> subscriber, ContentManager.ReshowData reshowData) {
        isStarted = true;
        // Cancels any stream left over from an earlier start, so two subscribers are never fed at
        // the same time.
        if (subscription.hasSubscriptions()) {
            subscription.clear();
        }

        // On a fresh start the result is zipped with a one second timer, so it arrives no sooner
        // than one second after subscribing, on the main thread again. When reshowing, it is
        // delivered as soon as it is ready.
        if (reshowData == null) {
            Subscription startingSubscription = openAlternativeRoutesOverviewStream()
                    .zipWith(Observable.timer(1, TimeUnit.SECONDS), (results, interval) -> results)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
            subscription.add(startingSubscription);
        } else {
            Subscription restoringSubscription = openAlternativeRoutesOverviewStream().subscribe(subscriber);
            subscription.add(restoringSubscription);
        }

    }

    public void stop() {
        // Marks this step as not started and cancels the pending stream, so the subscriber
        // receives nothing more.
        isStarted = false;
        subscription.clear();
    }

    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private Observable<SelectResult.Start> openAlternativeRoutesOverviewStream() {
        // Takes only the first selection-start event, then races a 100 ms timer, which stands for
        // MakeRoute, against the route-cleared stream, and first() keeps whichever cause arrives
        // first. For example, a DirectClearRoute clear at 40 ms wins, so handleCauses returns a
        // new Start with that cause; if nothing arrives by 100 ms, the timer wins and the original
        // start is returned.
        return getRoutingHelper().routeSelectStartedStream().first()
                .flatMap(selectStart -> {
                    return Observable.timer(100, TimeUnit.MILLISECONDS)
                            .map(aLong -> RoutingResult.Cause.MakeRoute)
                            .mergeWith(getRoutingHelper().routeClearedStream().map((clear) -> clear.cause)).first()
                            .map(cause -> handleCauses(selectStart, cause));
                })
                .first()
                .observeOn(AndroidSchedulers.mainThread());
    }

    private SelectResult.Start handleCauses(SelectResult.Start selectStart, RoutingResult.Cause cause) {
        // Any other cause keeps the original start object, including a clear with a different
        // cause that beats the timer.
        if (cause == RoutingResult.Cause.DirectClearRoute) {
            return new SelectResult.Start(cause);
        } else {
            return selectStart;
        }
    }

    protected static IRoutingHelper getRoutingHelper() {
        return RoutingHelper.getInstance();
    }
}
