/*
 * Builds the application Robolectric takes from the manifest and checks that it is the shared
 * AppContext instance. It then starts the location client and expects the reported position in
 * PublicId's latitude and longitude strings. These are parsed and compared as numbers within 1e-9,
 * so differences in number formatting do not fail the test.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.galdetec.drjing.app.PublicId;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.AppContext_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestStartsAndStoresTheLocation() {
        AppContext_ app = (AppContext_) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance());

        // The client the application registered its listener with reports the device position.
        app.mLocationClient.start();
        // The location report is expected while the main looper idles, so the checks must come
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Double.parseDouble(LocationClient.DEFAULT_LAT), Double.parseDouble(PublicId.user_location_lat), 1e-9);
        assertEquals(Double.parseDouble(LocationClient.DEFAULT_LNG), Double.parseDouble(PublicId.user_location_lng), 1e-9);
    }
}
