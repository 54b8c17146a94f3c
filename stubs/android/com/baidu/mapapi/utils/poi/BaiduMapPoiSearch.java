/*
 * Stand-in for the Baidu map SDK, which is not served by any registry: a map stand-in. Instead of
 * the map app it asks the system for any map that shows a "geo:" search for the keyword around
 * the centre.
 */
package com.baidu.mapapi.utils.poi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapPoiSearch {

    public static void openBaiduMapPoiNearbySearch(PoiParaOption option, Context context) {
        Uri uri = Uri.parse("geo:" + option.center.latitude + "," + option.center.longitude
                + "?z=16&q=" + Uri.encode(option.key));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Releases what the search held for the caller; the stand-in holds nothing. */
    public static void finish(Context context) {
    }
}
