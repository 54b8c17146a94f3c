/*
 * Stand-in for the Baidu location SDK, which is not served by any registry: a device stand-in.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
