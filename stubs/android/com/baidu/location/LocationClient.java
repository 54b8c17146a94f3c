/*
 * Stand-in for the Baidu location SDK, which is not served by any registry: a device stand-in.
 * start() hands every registered listener one position, on the main thread as the SDK does. The
 * position is a setting: the system properties "location.lat" and "location.lng" (decimal
 * degrees), by default a point in Hangzhou, the app's default city.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String DEFAULT_LAT = "30.2741";
    public static final String DEFAULT_LNG = "120.1551";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.lat", DEFAULT_LAT)),
                Double.parseDouble(System.getProperty("location.lng", DEFAULT_LNG)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
