/*
 * Exercises MainActivity end to end under Robolectric: drawer rows and toolbar items, the tab
 * strip and bottom bar that drive one ViewPager, the four list pages with their empty and
 * permission views, the open counter, taps into the detail screens behind interstitials, and the
 * prompt dated by a preference. launch grants or withholds write permission, builds the activity
 * and, when access is withheld, answers the Dexter permission screen with a denial through
 * answerDexter. page selects a pager position and returns that fragment's view, and listed reads
 * the page's list count, or -1 when the list is hidden. Files are created with make in the
 * AppConstants folders, either before launch or before a pull.
 */
package com.fendato;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.download.whmedia.status.save.R;
import com.fendato.models.FileModel;
import com.fendato.ui.home.MainActivity;
import com.fendato.ui.imageDetail.ImageDetailActivity;
import com.fendato.ui.overApps.OurAppActivity;
import com.fendato.ui.quickWaChat.QuickWaChatActivity;
import com.fendato.ui.videoDetail.VideoDetailActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.constants.AppConstants;
import app.gallery.adapters.MainPagerAdapter;
import app.ui.home.ImageFragment;
import app.ui.home.VideoFragment;
import app.ui.home.StatusVideoFragment;
import app.ui.video.dialogs.HelpDialog;
import app.utils.AppPreferences;
import com.google.android.gms.ads.BlankAdService;
import me.ibrahimsn.lib.SmoothBottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: drawer, action items, tabs and bottom bar, the four pages, the review prompt. */
public class MainScreenTest extends HostTest {
    /**
     * Intents from any activity land in this application's shadow, so assertStarted and the link
     * checks all pop from one shared queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerHasSevenRowsAndHomeGoesToFirstPage() {
        MainActivity main = launch(true);
        RecyclerView menu = main.findViewById(R.id.rv_main_menu);
        List<String> rows = new ArrayList<>();
        // Each row's first visible text is its label; row needs the holder to be bound, so all
        // seven rows must be laid out at once.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) rows.add(texts(row(menu, i)).get(0));
        assertEquals(Arrays.asList("Home", "More apps", "Quick chat", "Privacy policy", "Share", "Rate us", "Help"), rows);
        // Leaving page 0 without animation gives the Home row something to undo.
        pager(main).setCurrentItem(2, false);
        row(menu, 0).performClick();
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLinks() {
        MainActivity main = launch(true);
        RecyclerView menu = main.findViewById(R.id.rv_main_menu);
        // Each click is followed by popping exactly one intent; the queue is first in, first out,
        // so an extra or missing start would shift every later check.
        row(menu, 1).performClick();
        assertStarted(OurAppActivity.class);
        row(menu, 2).performClick();
        assertStarted(QuickWaChatActivity.class);
        row(menu, 3).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy row opens its page as a plain view intent.
        assertEquals("https://site.example/legal", policy.getDataString());
        row(menu, 4).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share row wraps a send intent in a chooser, with the inner intent under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="
                + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        row(menu, 5).performClick();
        // The rate row opens the store listing for this package id.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        row(menu, 6).performClick();
        // Help is a dialog, not an activity, so no intent is popped for it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toolbarActionItemsOpenOurAppsAndQuickChat() {
        MainActivity main = launch(true);
        ((View) main.findViewById(R.id.iv_more_app).getParent()).performClick();
        assertStarted(OurAppActivity.class);
        // The quick-chat icon takes the click itself, unlike the more-apps icon, whose parent view
        // is clicked above.
        main.findViewById(R.id.iv_quick_wa).performClick();
        assertStarted(QuickWaChatActivity.class);
    }

    @Test
    public void tabsAndBottomBarMoveThePagerAndFollowEachOther() {
        MainActivity main = launch(true);
        CommonTabLayout tabs = main.findViewById(R.id.tl_main);
        SmoothBottomBar bottom = main.findViewById(R.id.bottomBar_main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleView(i).getText().toString());
        // texts reads the bottom bar's labels in layout order, so both bars must carry the same
        // four titles in the same order.
        assertEquals(Arrays.asList("Videos", "Images", "Saved", "All videos"), titles);
        assertEquals(titles, texts(bottom));
        // Choosing tab 2 moves the pager to 2 and the bottom bar's active index to 2.
        tab(tabs, 2).performClick();
        assertEquals(2, pager(main).getCurrentItem());
        assertEquals(2, bottom.getItemActiveIndex());
        // Child 3 of the bottom bar is its fourth item, which moves the pager and the tab strip to
        // 3.
        bottom.getChildAt(3).performClick();
        assertEquals(3, pager(main).getCurrentItem());
        assertEquals(3, tabs.getCurrentTab());
    }

    @Test
    public void rtlMirrorsThePagesAndStartsOnTheLastPage() {
        // With Arabic saved, pager positions run opposite to tab and bar indexes: position is 3
        // minus index.
        AppPreferences.putString("language", "ar");
        MainActivity main = launch(true);
        CommonTabLayout tabs = main.findViewById(R.id.tl_main);
        SmoothBottomBar bottom = main.findViewById(R.id.bottomBar_main);
        // Starting at pager 3, which holds StatusVideoFragment, with the tab and the bar both
        // showing index 0.
        assertEquals(3, pager(main).getCurrentItem());
        assertTrue(fragment(main, 3) instanceof StatusVideoFragment);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(0, bottom.getItemActiveIndex());
        // Tab 3 maps to pager 0, the VideoFragment, and the bar follows to 3.
        tab(tabs, 3).performClick();
        assertEquals(0, pager(main).getCurrentItem());
        assertTrue(fragment(main, 0) instanceof VideoFragment);
        assertEquals(3, bottom.getItemActiveIndex());
        // Bar item 1 maps to pager 2, the ImageFragment, and the tab strip follows to 1.
        bottom.getChildAt(1).performClick();
        assertEquals(2, pager(main).getCurrentItem());
        assertTrue(fragment(main, 2) instanceof ImageFragment);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(1, bottom.getItemActiveIndex());
    }

    @Test
    public void eachPageListsTheFilesOfItsFolder() throws Exception {
        // Six files across the video, image, other, download and Movies folders, all created
        // before launch, so no pull is needed.
        make(AppConstants.getDST_VIDEO(), "a.mp4");
        make(AppConstants.getDST_IMAGE(), "b.jpg");
        make(AppConstants.getDST_OTHER(), "e.mp4");
        make(AppConstants.getDST_OTHER(), "f.jpg");
        make(AppConstants.getDownloadDir(), "c.jpg");
        make(new File(Environment.getExternalStorageDirectory(), "Movies"), "d.mp4");
        MainActivity main = launch(true);
        assertEquals(2, listed(main, 0, R.id.rv_video)); // the status videos of both folders, no image
        // The images page counts four of the six files.
        assertEquals(4, listed(main, 1, R.id.rv_image));
        // The saved page lists only the download folder's c.jpg.
        assertEquals(1, listed(main, 2, R.id.rv_saved));
        // The last page reuses the rv_video id and counts three entries.
        assertEquals(3, listed(main, 3, R.id.rv_video));
    }

    @Test
    public void emptyPagesShowEmptyViewAndPullToRefreshReloads() throws Exception {
        MainActivity main = launch(true);
        // Pages 0 and 3 share the rv_video and srl_video ids; lookups stay apart because each
        // search starts at its own page's view.
        int[] lists = {R.id.rv_video, R.id.rv_image, R.id.rv_saved, R.id.rv_video};
        int[] pulls = {R.id.srl_video, R.id.srl_image, R.id.srl_saved, R.id.srl_video};
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, page(main, i).findViewById(R.id.view_empty).getVisibility());
            assertEquals(View.GONE, page(main, i).findViewById(lists[i]).getVisibility());
        }
        // Added after launch, these files show only after a pull.
        make(AppConstants.getDST_VIDEO(), "a.mp4");
        make(AppConstants.getDownloadDir(), "c.jpg");
        for (int i = 0; i < 4; i++) {
            pull(page(main, i).findViewById(pulls[i]));
            assertEquals(View.GONE, page(main, i).findViewById(R.id.view_empty).getVisibility());
            // After its pull each page lists exactly one entry.
            assertEquals(1, listed(main, i, lists[i]));
        }
    }

    @Test
    public void withoutPermissionPagesShowPermissionViewAndAllowAsksAgain() throws Exception {
        // The file sits in the download folder, so the saved page has an entry to show once access
        // is granted.
        make(AppConstants.getDownloadDir(), "a.mp4");
        // launch(false) ends by denying on the Dexter screen.
        MainActivity main = launch(false);
        int[] pulls = {R.id.srl_video, R.id.srl_image, R.id.srl_saved, R.id.srl_video};
        for (int i = 0; i < 4; i++) {
            pull(page(main, i).findViewById(pulls[i]));
            assertEquals(View.VISIBLE, page(main, i).findViewById(R.id.view_permission).getVisibility());
            // Without permission a pull must not leave the spinner running.
            assertFalse(((SwipeRefreshLayout) page(main, i).findViewById(pulls[i])).isRefreshing());
        }
        // The allow link on page 2 asks again; answerDexter then expects the Dexter screen as the
        // next started intent and grants.
        page(main, 2).findViewById(R.id.tv_permission_check).performClick();
        idle();
        answerDexter(PackageManager.PERMISSION_GRANTED);
        // The pager stays on the page whose link was tapped, and its list now shows the download.
        assertEquals(2, pager(main).getCurrentItem());
        assertEquals(1, listed(main, 2, R.id.rv_saved));
    }

    @Test
    public void openCounterCountsEachOpening() {
        launch(true);
        // The counter reads 1 after the first launch of a test and rises by one on each launch.
        assertEquals(1, AppPreferences.getInt("openCount"));
        launch(true);
        assertEquals(2, AppPreferences.getInt("openCount"));
    }

    @Test
    public void tapOnRowOpensDetailWithListAndPositionOnceInterstitialIsClosedAndSavedTabListsADownload() throws Exception {
        make(AppConstants.getDST_VIDEO(), "a.mp4");
        make(AppConstants.getDST_VIDEO(), "b.mp4");
        make(AppConstants.getDST_IMAGE(), "c.jpg");
        make(AppConstants.getDownloadDir(), "d.jpg");
        // Both flags are set, so each list tap goes through an interstitial first.
        AppPreferences.putBoolean("displayVideoAD", true);
        AppPreferences.putBoolean("displayImageAD", true);
        MainActivity main = launch(true);
        BlankAdService.noFill = true; // the video interstitial fails to load: the detail opens after the failure
        row(page(main, 0).findViewById(R.id.rv_video), 1).performClick();
        // Nothing starts on the click itself; the start waits for the failed load, which is
        // delivered on the looper.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        Intent video = assertStarted(VideoDetailActivity.class);
        // Both videos are passed, with position 1 for the tapped row.
        assertEquals(2, ((ArrayList<?>) video.getSerializableExtra("fileList")).size());
        assertEquals(1, video.getIntExtra("position", -1));
        BlankAdService.noFill = false; // the image interstitial fills: the detail opens once the ad is closed
        row(page(main, 1).findViewById(R.id.rv_image), 0).performClick();
        // The filled ad has to be shown and closed before the detail opens, and that too runs on
        // the looper.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        Intent image = assertStarted(ImageDetailActivity.class);
        ArrayList<?> images = (ArrayList<?>) image.getSerializableExtra("fileList");
        assertEquals(3, images.size());
        assertFalse(((FileModel) images.get(0)).isVideo()); // c.jpg, then the videos of the folder
        assertTrue(((FileModel) images.get(1)).isVideo());
        assertEquals(0, image.getIntExtra("position", -1));
        // The detail screen is built from the received intent, so its download button acts on the
        // same list.
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, image).setup().get();
        idle();
        detail.findViewById(R.id.fab_image_download).performClick();
        idle();
        assertEquals(2, listed(main, 2, R.id.rv_saved)); // the copy, without a pull
        row(page(main, 2).findViewById(R.id.rv_saved), 0).performClick(); // the image interstitial is spent: at once
        Intent saved = assertStarted(VideoDetailActivity.class);
        assertEquals(2, ((ArrayList<?>) saved.getSerializableExtra("fileList")).size());
        // The saved list opens the video detail screen, with listType passed as the string "2",
        // not an int.
        assertEquals("2", saved.getStringExtra("listType"));
    }

    @Test
    public void firstRunStoresReviewStartDateWithoutPrompting() {
        launch(true);
        // On the first run the date becomes today and no store intent is started.
        assertEquals(date(0), AppPreferences.getString("reviewLastOpenDate"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterDayAsksForReviewAndOpensStoreListingWhenFlowFails() {
        // Yesterday's date is before today, so this launch prompts.
        AppPreferences.putString("reviewLastOpenDate", date(-1));
        launch(true);
        // Once the prompt has run, the next date is set seven days ahead.
        assertEquals(date(7), AppPreferences.getString("reviewLastOpenDate"));
        // Here the in-app flow fails and the store listing opens in its place.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeListingFallsBackToWebWhereNoStoreAppAnswers() {
        AppPreferences.putString("reviewLastOpenDate", date(-1));
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // store-scheme intent fails and only the web intent below can start.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for exactly this web intent, making it the only one that
        // resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        launch(true);
        // The started intent carries the web address of the listing.
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    // --- the host's part: launching, answering the permission, reading the pages ---

    private MainActivity launch(boolean granted) {
        // Only write access is granted here, which is enough for the pages to list files.
        if (granted) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The denial comes after idle, so the Dexter intent has already been started.
        if (!granted) answerDexter(PackageManager.PERMISSION_DENIED);
        return main;
    }

    private void answerDexter(int result) {
        // Dexter asks from its own activity; that activity is built from the popped intent.
        Intent ask = assertStarted(DexterActivity.class);
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        idle();
        // The request the shadow recorded supplies the code and permission names to answer with.
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Granting in the shadow before delivering the result keeps later permission checks in
        // line with the answer.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A single result is passed, so the request is expected to name one permission.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        idle();
    }

    private Intent assertStarted(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Compared by class name; if nothing was started, next is null and this throws.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.vp_main);
    }

    private static Fragment fragment(MainActivity main, int i) {
        return ((MainPagerAdapter) pager(main).getAdapter()).fragments.get(i);
    }

    private static View page(MainActivity main, int i) {
        // Switching without animation and idling lets the fragment create its view before
        // requireView.
        pager(main).setCurrentItem(i, false);
        idle();
        return fragment(main, i).requireView();
    }

    private static int listed(MainActivity main, int i, int list) {
        RecyclerView rv = page(main, i).findViewById(list);
        // -1 marks a hidden list, so a hidden empty list is told apart from a shown one with no
        // items.
        return rv.getVisibility() == View.VISIBLE ? rv.getAdapter().getItemCount() : -1;
    }

    private static View row(RecyclerView rv, int i) {
        // Throws when the row at that position is not laid out.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View tab(CommonTabLayout tabs, int i) {
        // The tab strip's first child holds the tab views in order.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
    }

    /** A pull on the list: the refresh listener the layout reports a finished pull to. */
    private static void pull(SwipeRefreshLayout srl) throws Exception {
        // Reads the private listener by reflection and calls onRefresh directly, the call a
        // finished pull makes, then idles so the reload completes.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        idle();
    }

    private static void make(File dir, String name) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Each file holds 2048 zero bytes, so none is empty.
            out.write(new byte[2048]);
        }
    }

    private static String date(int days) {
        // Same format as the stored prompt date; date(7) is a week ahead and date(-1) is
        // yesterday.
        Calendar c = Calendar.getInstance(Locale.US);
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
