// Stand-in for the Bosch mySPIN server SDK (not served by any registry here): no head unit is
// ever connected, so the state stays false and listeners are kept but never called.
package com.bosch.myspin.serversdk;

import java.util.ArrayList;
import java.util.List;

public class MySpinServerSDK {

    public interface ConnectionStateListener {
        void onConnectionStateChanged(boolean connected);
    }

    private final List<ConnectionStateListener> listeners = new ArrayList<>();

    public void registerConnectionStateListener(ConnectionStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterConnectionStateListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return false;
    }
}
