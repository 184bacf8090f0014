/*
 * Turns the MySpin server SDK's connection-state callbacks into an RxJava Observable of booleans.
 * Each subscriber registers its own listener, receives the current state at once, and has that
 * listener removed when it unsubscribes. LATEST backpressure keeps only the newest state for slow
 * consumers.
 */
package com.valsaren.android.base.myspin;

import com.bosch.myspin.serversdk.MySpinServerSDK;

import rx.Emitter;
import rx.Observable;

public class MySpinRxWrapper {

    public static Observable<Boolean> getIsConnected(MySpinServerSDK mySpinServerSDK) {
        return Observable.create(emitter -> {
            MySpinServerSDK.ConnectionStateListener connectionStateListener =
                    connected -> {
                        emitter.onNext(connected);
                    };
            // The cancellation is set before the listener is registered, so an unsubscribe always
            // removes the listener that this subscription added.
            emitter.setCancellation(() -> mySpinServerSDK.unregisterConnectionStateListener(connectionStateListener));
            mySpinServerSDK.registerConnectionStateListener(connectionStateListener);
            // The current state is emitted after registering, so a change that happens between the
            // two steps is reported by the listener instead of being lost.
            emitter.onNext(mySpinServerSDK.isConnected());
        }, Emitter.BackpressureMode.LATEST);
    }


}
