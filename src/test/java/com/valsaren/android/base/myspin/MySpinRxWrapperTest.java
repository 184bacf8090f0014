/*
 * Checks that the Rx wrapper turns the SDK's connection listener into a stream of booleans. An SDK
 * subclass records what is registered and unregistered, and the test drives the stream through the
 * recorded listener.
 */
package com.valsaren.android.base.myspin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bosch.myspin.serversdk.MySpinServerSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class MySpinRxWrapperTest {

    @Test
    public void streamStartsWithTheHeadUnitStateFollowsChangesAndUnregistersOnUnsubscribe() {
        List<MySpinServerSDK.ConnectionStateListener> registered = new ArrayList<>();
        MySpinServerSDK sdk = new MySpinServerSDK() {
            @Override
            public void registerConnectionStateListener(ConnectionStateListener listener) {
                registered.add(listener);
            }

            @Override
            public void unregisterConnectionStateListener(ConnectionStateListener listener) {
                registered.remove(listener);
            }
        };
        List<Boolean> states = new ArrayList<>();

        // Subscribing registers one listener and emits the state at once, false here, before any
        // change is reported.
        Subscription subscription = MySpinRxWrapper.getIsConnected(sdk).subscribe(states::add);
        registered.get(0).onConnectionStateChanged(true);
        assertEquals(Arrays.asList(false, true), states);

        // Unsubscribing must remove the same listener that the subscription registered.
        subscription.unsubscribe();
        assertTrue(registered.isEmpty());
    }
}
