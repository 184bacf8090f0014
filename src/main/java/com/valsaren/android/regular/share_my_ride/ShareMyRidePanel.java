package com.valsaren.android.regular.share_my_ride;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentanex.android.navmiiviews.views.EvtaVo;
import com.valsaren.android.R;
import com.valsaren.android.base.map.route.navigation.NavigationManager;
import com.valsaren.android.base.map.route.routing.IRoutingHelper;
import com.valsaren.android.base.map.route.routing.Route;
import com.valsaren.android.base.map.route.routing.RoutingHelper;

import evtavo.ValsarenPrivateApi;
import rx.Subscription;

/**
 * The panel that tells the user their ride is being shared; hidden until a ride is. share() hands
 * the applied route to the engine for the time left on it; the tracking token of its answer shows
 * here and goes to the system's share sheet, a failure shows its description. Clearing the route
 * ends the ride: the panel hides and the next share gets a new token.
 */
public class ShareMyRidePanel extends AppCompatTextView {

    /** The engine tracks the route's points, not an area around the user. */
    private static final int NO_RADIUS = 0;

    private String token;
    private Subscription routeCleared;

    public ShareMyRidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void share() {
        IRoutingHelper routing = RoutingHelper.getInstance();
        Route route = routing.getRoute();
        if (route == null) {
            return;
        }
        int secondsLeft = NavigationManager.getInstance(routing).getNavigationData().getTimeToDestinationInSeconds();
        EvtaVo.getInstance().getPrivateApi().shareMyRide(secondsLeft, token, true, NO_RADIUS, route.info.points,
                new ValsarenPrivateApi.ShareMyRideListener() {
                    @Override
                    public void onResponse(ValsarenPrivateApi.ShareMyRideResponse response) {
                        token = response.trackingToken;
                        show(getContext().getString(R.string.Hud_ShareMyRideToken, token));
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, token);
                        getContext().startActivity(Intent.createChooser(send, getContext().getString(R.string.Hud_ShareMyRide)));
                    }

                    @Override
                    public void onFailure(String description) {
                        show(description);
                    }
                });
    }

    private void show(String text) {
        setText(text);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        routeCleared = RoutingHelper.getInstance().routeClearedStream().subscribe(clear -> {
            token = null;
            setVisibility(GONE);
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        routeCleared.unsubscribe();
        super.onDetachedFromWindow();
    }
}
