// Stand-in for Baidu location's client (a device): plain. It reports nothing until a test calls
// setLocation(location), which reaches every started client (and those started later).
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> started = new ArrayList<LocationClient>();
    private static BDLocation location;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public static void setLocation(BDLocation value) {
        location = value;
        for (LocationClient client : new ArrayList<LocationClient>(started)) {
            client.deliver();
        }
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started.contains(this)) started.add(this);
        deliver();
    }

    private void deliver() {
        if (location == null) return;
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
