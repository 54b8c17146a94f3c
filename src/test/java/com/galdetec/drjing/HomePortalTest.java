/*
 * Robolectric tests of the home tab's WebView portal. openHomeTab resets the backend, builds
 * HomeBarActivity_ and waits for home_page_web; fetch then downloads that view's last loaded URL
 * with the same headers over HttpURLConnection. The page's javascript:mobilejs.name() links are
 * compared with the @JavascriptInterface methods of the object registered as mobilejs. call
 * triggers one bridge method through Backend.portalLink and returns the next intent the activity
 * started. Article links go through the webUrl bridge, and links to other sites go through the
 * WebViewClient, both ending in WebActivity_; account links open LoginActivity_ until a session
 * exists.
 */
package com.galdetec.drjing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.doorservice.activity.SubscribeActivity_;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDiscountActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.HeartActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardListActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.ScoreActivity_;
import com.galdetec.drjing.moudle.reservation.StoresListActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab's portal page and what its links open through the `mobilejs` bridge. */
@RunWith(RobolectricTestRunner.class)
public class HomePortalTest {

    /**
     * Rebuilt before each test, so the intents read from its shadow belong to that test alone.
     */
    private HomeBarActivity_ home;
    private WebView web;

    @Before
    public void openHomeTab() throws Exception {
        Backend.reset();
        home = Robolectric.buildActivity(HomeBarActivity_.class).setup().get();
        // The portal view appears only once the home fragment is attached, so the test waits for
        // it before reading it.
        Backend.idleUntil(() -> home.findViewById(R.id.home_page_web) != null);
        web = (WebView) home.findViewById(R.id.home_page_web);
    }

    /** Fetches a page the way the WebView would: through the JVM's proxy, so from the stand-in. */
    static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            // The WebView's extra headers, such as llgj-ct, are copied onto the request so the
            // server gets the same headers the view sends.
            headers.forEach(c::setRequestProperty);
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            // Decodes the whole body in one go, so a multibyte UTF-8 character split across two
            // chunks still comes out whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Calls a bridge method as the page's script does: by name on the object registered under `mobilejs`. */
    private Intent call(String method) throws Exception {
        Backend.portalLink(home, method);
        // Returns null when the bridge method started no screen, as with close, which finishes the
        // activity instead.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertOpens(Class<? extends Activity> screen, String method) throws Exception {
        Intent next = call(method);
        // The method name is the assertion message, so a failure says which link opened the wrong
        // screen.
        assertEquals(method, screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void portalIsServedAndEachOfItsLinksCallsTheBridge() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("android", headers.get("llgj-ct"));
        String page = fetch(url, headers);
        // Collects the name in every javascript:mobilejs.name() link; the TreeSet drops duplicates
        // and sorts them so the two sets can be compared.
        Matcher links = Pattern.compile("javascript:mobilejs\\.(\\w+)\\(\\)").matcher(page);
        Set<String> linked = new TreeSet<>();
        while (links.find()) {
            linked.add(links.group(1));
        }
        Set<String> bridged = new TreeSet<>();
        // Only declared methods with the @JavascriptInterface annotation can be called from page
        // script, so those make up the bridged set.
        for (Method m : shadowOf(web).getJavascriptInterface("mobilejs").getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                bridged.add(m.getName());
            }
        }
        // The equality holds both ways: every link has a bridge method and every bridge method is
        // linked, eight names in all.
        assertEquals(bridged, linked);
        assertEquals(8, linked.size());

        assertOpens(StoresListActivity_.class, "arriveShop");
        assertOpens(SubscribeActivity_.class, "upDoor");
        // close starts no screen; it finishes the home activity instead.
        call("close");
        assertTrue(home.isFinishing());
    }

    @Test
    public void anArticleLinkOfThePortalOpensInTheWebScreen() throws Exception {
        // The article link is the first webUrl.loadUrl('...') call in the page source; the group
        // captures the URL between the single quotes.
        Matcher link = Pattern.compile("webUrl\\.loadUrl\\('([^']+)'\\)")
                .matcher(fetch(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders()));
        assertTrue(link.find());
        Object bridge = shadowOf(web).getJavascriptInterface("webUrl");
        Method loadUrl = bridge.getClass().getMethod("loadUrl", String.class);
        // setAccessible lets the reflective call go through even when the bridge's class is not
        // public.
        loadUrl.setAccessible(true);
        loadUrl.invoke(bridge, link.group(1));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), next.getComponent().getClassName());
        // The web screen built from that intent must load exactly the URL the page passed.
        WebActivity_ page = Robolectric.buildActivity(WebActivity_.class, next).setup().get();
        assertEquals(link.group(1), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheWebScreenNotBesideTheBridges() {
        String portal = shadowOf(web).getLastLoadedUrl();
        // A URL on another site must not load into the portal view: its last loaded URL stays the
        // portal's, and a WebActivity_ is started instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elsewhere.example/page.htm");
        assertEquals(portal, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountLinksAskForLoginFirst() throws Exception {
        // Without a session each of the four links must open the login screen; all four are
        // checked in turn on the same activity.
        for (String method : new String[]{"jiFenDH", "youHuiMa", "woDeZH", "bangDingCard"}) {
            assertOpens(LoginActivity_.class, method);
        }
    }

    @Test
    public void accountLinksOpenTheirScreensWhenLoggedIn() throws Exception {
        // Once logged in, each of the same links opens its own screen.
        Backend.loggedIn("13800000000");
        assertOpens(ScoreActivity_.class, "jiFenDH");
        assertOpens(OrderDiscountActivity_.class, "youHuiMa");
        assertOpens(HeartActivity_.class, "woDeZH");
        assertOpens(MemberCardListActivity_.class, "bangDingCard");
    }
}
