/*
 * Checks that the related-apps screen shows the list stored in the "appData" preference when the
 * stored date is today or the device is offline, and fetches a new list otherwise. In every case
 * the entry linking to this app's own store page stays out of the rows. Each test fills
 * AppPreferences first. launch then points JsonRepository.baseUrl at the local MockWebServer and
 * builds the activity. tearDown clears that static URL and stops the server.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.download.whmedia.status.save.R;
import com.fendato.ui.overApps.OurAppActivity;

import java.util.Arrays;

import app.data.JsonRepository;
import app.utils.AppPreferences;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The "our apps" screen: the related-apps list from the cache or the network, without this app itself. */
public class OurAppsTest extends HostTest {
    /**
     * Three entries under data.en. The first links to this app's own store id, so only Alpha and
     * Beta are expected as rows.
     */
    static final String LIST = "{\"data\":{\"en\":["
            + "{\"title\":\"Self\",\"subtitle\":\"me\",\"link\":\"https://play.google.com/store/apps/details?id=com.download.whmedia.status.save\"},"
            + "{\"title\":\"Alpha\",\"subtitle\":\"first\",\"link\":\"https://example.org/alpha\"},"
            + "{\"title\":\"Beta\",\"subtitle\":\"second\",\"link\":\"https://example.org/beta\"}]}}";
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        JsonRepository.baseUrl = null;
        server.shutdown();
    }

    @Test
    public void cachedListWhenOfflineOrFreshLeavesOwnAppOutAndTapViewsLink() {
        // An empty list is queued only as a trap: a fetch would empty the rows and raise the
        // request count that is checked at the end.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"en\":[]}}"));
        AppPreferences.putString("appData", LIST);
        // The first pass stores today's date, which is not yet past, so the cache is kept. The
        // second pass clears the date and cuts the network, so the cache is the only source left.
        for (String date : new String[]{SplashTest.day(0), ""}) { // connected but fresh, then offline
            if (date.isEmpty()) SplashTest.offline();
            AppPreferences.putString("appDataLangLastDate", date);
            OurAppActivity activity = launch();
            RecyclerView list = activity.findViewById(R.id.rv_our_app);
            assertEquals(Arrays.asList("Alpha", "first", "Beta", "second"), texts(list));
            // Child 1 is Beta, because Self is dropped and Alpha is child 0. The tap must start
            // ACTION_VIEW on Beta's link.
            list.getChildAt(1).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.org/beta", view.getDataString());
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void staleListIsFetchedAndStoredWithToday() {
        server.enqueue(new MockResponse().setBody(LIST));
        // Yesterday's date has passed, so the screen must fetch, and the "Old" cache must not
        // show.
        AppPreferences.putString("appDataLangLastDate", SplashTest.day(-1));
        AppPreferences.putString("appData", "{\"data\":{\"en\":[{\"title\":\"Old\",\"link\":\"https://example.org/old\"}]}}");
        OurAppActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rv_our_app);
        // The fetched rows arrive asynchronously, so waitFor polls until two rows exist: the three
        // fetched entries less Self.
        SplashTest.waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Alpha", "first", "Beta", "second"), texts(list));
        // The raw body is stored unchanged, and the date is set to today, not a week ahead as the
        // splash stores it.
        assertEquals(LIST, AppPreferences.getString("appData"));
        assertEquals(SplashTest.day(0), AppPreferences.getString("appDataLangLastDate"));
    }

    private OurAppActivity launch() {
        // baseUrl is static, so it is set before the activity is built and cleared in tearDown;
        // otherwise a later test would reach this test's stopped server.
        JsonRepository.baseUrl = server.url("/").toString();
        OurAppActivity activity = Robolectric.buildActivity(OurAppActivity.class).setup().get();
        idle();
        return activity;
    }
}
