// Stand-in for the Baidu location SDK (not served by any registry): a device stand-in whose start()
// synchronously reports the city from system property qm.location.city (default 北京) to all listeners.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void start() {
        String city = System.getProperty("qm.location.city", "北京");
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(new BDLocation(city));
    }

    /** Reports happen only in start(): nothing keeps running to stop. */
    public void stop() {
    }
}
