/*
 * Stand-in for the Baidu map SDK, which is not served by any registry: a map stand-in. There is
 * no native map engine to load, so initialising does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
