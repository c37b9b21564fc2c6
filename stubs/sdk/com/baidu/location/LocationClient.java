// Stand-in for Baidu location's client (a device): plain. This host has no position to report, so
// its listeners hear nothing.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void start() {
    }
}
