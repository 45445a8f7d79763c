/*
 * Drives SplashActivity against a local MockWebServer and checks the related-apps data step, the
 * first-run WarningDialog, the app-open ad flow, and the single start of MainActivity. The data
 * step stores the bundled related_apps_data.json when nothing is fetched. A fetched list is stored
 * with a date a week ahead, data whose date has not passed is not fetched again, and an expired
 * list is refreshed online or replaced by the bundled one offline. MainActivity starts only after
 * both the data step and the ad flow end. The static helpers offline, waitFor, sleep and day are
 * also used by OurAppsTest.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.DialogFragment;

import com.download.whmedia.status.save.R;
import com.fendato.ui.SplashActivity;
import com.fendato.ui.home.MainActivity;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.data.JsonRepository;
import app.utils.AppPreferences;
import com.google.android.gms.ads.BlankAdService;
import com.google.android.gms.ads.appopen.AppOpenAd;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The splash: related-apps data (bundled, fetched, kept a week), the first-run dialog and the way on to the main screen. */
public class SplashTest extends HostTest {
    /**
     * The stored preference is compared to this exact string, so the splash must store the raw
     * response body.
     */
    static final String REMOTE = "{\"data\":{\"en\":[{\"title\":\"Remote\",\"link\":\"https://example.org/r\"},"
            + "{\"title\":\"Remote 2\",\"link\":\"https://example.org/s\"}]}}";
    private final MockWebServer server = new MockWebServer();
    /**
     * Gates the dispatcher in the week-ahead test. tearDown counts it down so a server thread
     * still waiting is freed before shutdown.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @After
    public void tearDown() throws Exception {
        JsonRepository.baseUrl = null;
        release.countDown();
        server.shutdown();
    }

    @Test
    public void firstLaunchOfflineKeepsBundledListAndAcceptingOpensMain() throws Exception {
        offline();
        SplashActivity splash = launch();
        assertEquals(bundled(), AppPreferences.getString("appData"));
        // The empty date shows that nothing fetched was stored offline.
        assertEquals("", AppPreferences.getString("appDataLangLastDate"));
        DialogFragment dialog = warning(splash);
        assertTrue(texts(dialog.requireView()).contains(splash.getString(R.string.warning_message)));
        // No intent yet: the splash waits for the dialog's answer.
        assertNull(shadowOf(splash).getNextStartedActivity()); // waits for the answer
        dialog.requireView().findViewById(R.id.btn_warning_accept).performClick();
        idle();
        assertTrue(AppPreferences.getBoolean("warningDisplay"));
        assertMainStarted(splash); // the held ad was shown and closed: the ad flow ends and the app goes on
    }

    @Test
    public void connectedFirstLaunchWithServerAnsweringAtOnceWaitsForAcceptAndOpensMainOnce() throws Exception {
        server.enqueue(new MockResponse().setBody(REMOTE));
        SplashActivity splash = launch();
        // The fetch is stored while the dialog is still up, so MainActivity must not start before
        // the answer.
        waitFor(() -> REMOTE.equals(AppPreferences.getString("appData")));
        assertNull("data in, dialog up", shadowOf(splash).getNextStartedActivity());
        warning(splash).requireView().findViewById(R.id.btn_warning_accept).performClick();
        idle();
        assertMainStarted(splash);

        AppOpenAd held = AppController.appOpenManager.appOpenAd; // loaded again after the first was closed
        assertNotNull(held);
        AppController.appOpenManager.onStart(); // the process back in the foreground (ProcessLifecycleOwner's ON_START)
        idle();
        assertNotSame("shown, closed and replaced", held, AppController.appOpenManager.appOpenAd);
        assertNull(shadowOf(splash).getNextStartedActivity());

        held = AppController.appOpenManager.appOpenAd; // held unshown past its four hours: a new one is loaded
        // Moving loadTime back makes the held ad count as older than four hours. The next onStart
        // must replace it, and the new ad must report as available.
        AppController.appOpenManager.loadTime -= 4 * 3600000L;
        AppController.appOpenManager.onStart();
        idle();
        assertNotSame(held, AppController.appOpenManager.appOpenAd);
        assertTrue(AppController.appOpenManager.isAdAvailable());
    }

    @Test
    public void connectedFirstLaunchStoresRemoteListAWeekAheadAndOpensMainOnceBothAreDone() throws Exception {
        // Every request blocks until release counts down (at most 10 seconds), so the fetch is
        // still pending when the dialog is accepted.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody(REMOTE);
            }
        });
        SplashActivity splash = launch();
        // Until the response arrives, the bundled list is what is stored.
        assertEquals(bundled(), AppPreferences.getString("appData"));
        warning(splash).requireView().findViewById(R.id.btn_warning_accept).performClick();
        idle();
        // The ad flow has ended, but the splash still waits for the data step.
        assertNull("ad flow done, data not yet", shadowOf(splash).getNextStartedActivity());
        release.countDown();
        assertMainStarted(splash);
        assertEquals(REMOTE, AppPreferences.getString("appData"));
        // day(7) is the expiry the splash writes: a week after today. The later tests treat that
        // date as fresh and yesterday's as expired.
        assertEquals(day(7), AppPreferences.getString("appDataLangLastDate"));
    }

    @Test
    public void failedErrorOrEmptyFetchWithNoAdFillGoesOnWithBundledList() throws Exception {
        BlankAdService.noFill = true; // the failed ad load ends the ad wait
        // Launch 1 gets a 500 and launch 2 an empty body. Launch 3 finds the server shut down. The
        // request count is therefore 1, then 2, then still 2, which is why the check below uses
        // Math.min(i, 2).
        server.enqueue(new MockResponse().setResponseCode(500).setBody(REMOTE));
        server.enqueue(new MockResponse().setBody(""));
        // The warning flag skips the dialog, so MainActivity can start without a click.
        AppPreferences.putBoolean("warningDisplay", true);
        for (int i = 1; i <= 3; i++) {
            if (i == 3) server.shutdown(); // no server answers: the call itself fails
            SplashActivity splash = launch();
            assertMainStarted(splash);
            assertEquals(Math.min(i, 2), server.getRequestCount());
            assertEquals(bundled(), AppPreferences.getString("appData"));
            assertEquals("", AppPreferences.getString("appDataLangLastDate"));
        }
    }

    @Test
    public void decliningClosesSplashAndStartsNothing() {
        server.enqueue(new MockResponse().setBody(REMOTE));
        SplashActivity splash = launch();
        waitFor(() -> REMOTE.equals(AppPreferences.getString("appData")));
        warning(splash).requireView().findViewById(R.id.btn_warning_decline).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertFalse(AppPreferences.getBoolean("warningDisplay"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchSkipsDialogAndFreshDataIsNotFetched() throws Exception {
        server.enqueue(new MockResponse().setBody(REMOTE));
        AppPreferences.putBoolean("warningDisplay", true);
        AppPreferences.putString("appDataLangLastDate", day(7)); // as the splash stores it
        // "cached" is not a list at all. It is left as it is, with no request made, because the
        // date has not passed.
        AppPreferences.putString("appData", "cached");
        SplashActivity splash = launch();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("WarningDialog"));
        assertMainStarted(splash);
        assertEquals(0, server.getRequestCount());
        assertEquals("cached", AppPreferences.getString("appData"));
    }

    @Test
    public void expiredDataIsRefreshedOnlineAndReplacedByBundledListOffline() throws Exception {
        server.enqueue(new MockResponse().setBody(REMOTE));
        AppPreferences.putBoolean("warningDisplay", true);
        // Yesterday's date has passed. Online, the splash fetches and writes a new week-ahead
        // date. Offline, the old value is replaced by the bundled list rather than kept.
        AppPreferences.putString("appDataLangLastDate", day(-1));
        AppPreferences.putString("appData", "old");
        assertMainStarted(launch());
        assertEquals(REMOTE, AppPreferences.getString("appData"));
        assertEquals(day(7), AppPreferences.getString("appDataLangLastDate"));

        offline();
        AppPreferences.putString("appDataLangLastDate", day(-1));
        assertMainStarted(launch());
        assertEquals(bundled(), AppPreferences.getString("appData"));
    }

    private SplashActivity launch() {
        // baseUrl is static, so it is set before each launch and cleared in tearDown.
        JsonRepository.baseUrl = server.url("/").toString();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package manager's launcher intent starts the splash the way the home screen does.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle();
        return splash;
    }

    /**
     * A null active network makes ConnectivityManager report no connection.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static DialogFragment warning(SplashActivity splash) {
        // The dialog is looked up by its tag and must be showing, not just added.
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("WarningDialog");
        assertNotNull(dialog);
        assertTrue(dialog.requireDialog().isShowing());
        return dialog;
    }

    /** Waits (idling the main thread) for the splash to start the next screen, and checks it is the main screen, once. */
    static void assertMainStarted(SplashActivity splash) {
        // Up to 200 rounds of idle, then a 25 ms sleep (about five seconds), so background work
        // can post back. The final idle and null check catch a second start.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) sleep();
        }
        assertNotNull("main screen not opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        idle();
        assertNull("started again", shadowOf(splash).getNextStartedActivity());
    }

    static void waitFor(BooleanSupplier condition) {
        // Uses the same budget as assertMainStarted, sleeping before each idle so background
        // results have time to post. The final assert fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            sleep();
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    static String bundled() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("related_apps_data.json")) {
            // The "\A" delimiter makes the whole stream one token. An empty asset would throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String day(int offset) {
        // Calendar.add carries offsets across month and year ends. The fixed US locale keeps the
        // yyyy-MM-dd digits in ASCII.
        Calendar c = Calendar.getInstance(Locale.US);
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
