/*
 * Walks the app from the launcher through each screen a user can reach, and at each one asserts
 * that the views the code looks up exist and are instances of the expected classes. Setup grants
 * the storage permissions, removes the network and writes one file into each of the image, video
 * and download folders, so every list has a row to bind. Navigation is chained: each click records
 * a started intent, next() takes it, and open() checks the target class before building that
 * activity and idling. has() and row() put the resource entry name in their failure messages, so a
 * missing view or row is named.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.constants.AppConstants;
import app.gallery.adapters.MainPagerAdapter;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.download.whmedia.status.save.R;
import com.fendato.customView.MyVideoView;
import com.fendato.customView.VerticalViewPager2;
import com.fendato.ui.SplashActivity;
import com.fendato.ui.home.MainActivity;
import com.fendato.ui.imageDetail.ImageDetailActivity;
import com.fendato.ui.overApps.OurAppActivity;
import com.fendato.ui.quickWaChat.QuickWaChatActivity;
import com.fendato.ui.videoDetail.VideoDetailActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;

import me.ibrahimsn.lib.SmoothBottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Every screen, page, row and dialog inflates with the views its code looks up, as those classes. */
public class ResourcesTest extends HostTest {
    @Test
    public void everyScreenInflatesWithTheViewsItsCodeFinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so the pages can read the folders written below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With no active network, the splash keeps the bundled related-apps data and fetches
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The files only need to exist so the lists have a row 0 for row() to find; their three
        // bytes are not valid media.
        write(new File(AppConstants.getDST_IMAGE(), "a.jpg"));
        write(new File(AppConstants.getDST_VIDEO(), "b.mp4"));
        write(new File(AppConstants.getDownloadDir(), "s.mp4"));

        SplashActivity splash = open(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // No warningDisplay flag is set, so the splash shows its first-run dialog under the tag
        // "WarningDialog". Accepting it lets the splash start MainActivity.
        View warning = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("WarningDialog")).requireView();
        has(warning, R.id.btn_warning_decline, View.class);
        has(warning, R.id.btn_warning_accept, View.class).performClick();
        idle();
        MainActivity main = open(MainActivity.class, next());
        View root = main.getWindow().getDecorView();
        has(root, R.id.drawer_layout, DrawerLayout.class);
        has(root, R.id.toolbar, Toolbar.class);
        has(root, R.id.tl_main, CommonTabLayout.class);
        has(root, R.id.bottomBar_main, SmoothBottomBar.class);
        has(root, R.id.adView, AdView.class);
        // findViewHolderForAdapterPosition finds only laid-out rows, so the drawer list must bind
        // at least seven rows for position 6 to be found.
        View menuRow = row(has(root, R.id.rv_main_menu, RecyclerView.class), 6);
        has(menuRow, R.id.iv_main_menu_img, ImageView.class);
        has(menuRow, R.id.tv_main_menu_title, TextView.class);
        menuRow.performClick(); // help
        // The help screen is a dialog, not an activity, so it is reached through ShadowDialog's
        // latest dialog rather than next().
        has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_help_close, View.class);
        ViewPager pager = has(root, R.id.vp_main, ViewPager.class);
        // One pair of ids per pager page: the swipe-refresh layout and its list. The fourth page
        // uses the same ids as the first.
        int[][] lists = {{R.id.srl_video, R.id.rv_video}, {R.id.srl_image, R.id.rv_image},
                {R.id.srl_saved, R.id.rv_saved}, {R.id.srl_video, R.id.rv_video}};
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            // Switching without smooth scrolling and then idling lets the page's fragment create
            // its view before the adapter's fragments list is read.
            pager.setCurrentItem(i, false);
            idle();
            View page = ((MainPagerAdapter) pager.getAdapter()).fragments.get(i).requireView();
            has(page, lists[i][0], SwipeRefreshLayout.class);
            rows[i] = row(has(page, lists[i][1], RecyclerView.class), 0);
            has(page, R.id.view_empty, View.class);
            has(page, R.id.view_permission, View.class);
            has(page, R.id.tv_permission_check, TextView.class);
            // Page 1 holds images: its row is checked for iv_image after the loop instead of the
            // video views, and its empty-status title is not checked.
            if (i != 1) {
                has(page, R.id.tv_empty_status_title, TextView.class);
                has(rows[i], R.id.iv_video_img, ImageView.class);
                has(rows[i], R.id.ll_video_size, LinearLayout.class);
                has(rows[i], R.id.tv_video_size, TextView.class);
            }
        }
        has(rows[1], R.id.iv_image, ImageView.class);

        // Each click below records one intent, and open() takes exactly that one, so the image row
        // must be opened and checked before the video row is clicked.
        rows[1].performClick(); // an image: ImageDetailActivity, once the interstitial is closed
        idle();
        View image = open(ImageDetailActivity.class, next()).getWindow().getDecorView();
        has(image, R.id.vp_image_detail, ViewPager.class);
        has(image, R.id.pv_image_detail, SubsamplingScaleImageView.class);
        has(image, R.id.view_image_swipe, View.class);
        has(image, R.id.iv_image_swipe, ImageView.class);
        has(image, R.id.ll_bottom, View.class);
        for (int id : new int[]{R.id.fab_image_download, R.id.fab_image_re_post, R.id.fab_image_share}) {
            has(image, id, FloatingActionButton.class);
        }
        rows[0].performClick(); // a status video: VideoDetailActivity
        idle();
        View video = open(VideoDetailActivity.class, next()).getWindow().getDecorView();
        // isInstance accepts subclasses, so each check requires at least the named class, not
        // exactly that class.
        has(video, R.id.vp_video_detail, VerticalViewPager2.class);
        has(video, R.id.vv_video_detail, MyVideoView.class);
        has(video, R.id.v_video_cover, View.class);
        has(video, R.id.iv_video_img, ImageView.class);
        has(video, R.id.view_video_swipe, View.class);
        has(video, R.id.iv_video_swipe, ImageView.class);
        has(video, R.id.iv_video_detail_play, AppCompatImageView.class);
        has(video, R.id.ll_bottom, LinearLayout.class);
        for (int id : new int[]{R.id.fab_video_download, R.id.fab_video_re_post, R.id.fab_video_share}) {
            has(video, id, FloatingActionButton.class);
        }

        // getAppView and getWaView are views that MainActivity exposes. Their clicks must start
        // OurAppActivity and QuickWaChatActivity.
        has(main.getAppView(), R.id.iv_more_app, ImageView.class);
        main.getAppView().performClick();
        OurAppActivity apps = open(OurAppActivity.class, next());
        // A non-null support action bar shows the screen set one up from its theme or a toolbar.
        assertNotNull(apps.getSupportActionBar());
        View appsRoot = apps.getWindow().getDecorView();
        has(appsRoot, R.id.pb_our_app, ProgressBar.class);
        // The network is still off, so this first row is expected from the data stored at the
        // splash.
        View appRow = row(has(appsRoot, R.id.rv_our_app, RecyclerView.class), 0);
        has(appRow, R.id.iv_app_img, ImageView.class);
        has(appRow, R.id.tv_app_title, TextView.class);
        has(appRow, R.id.tv_app_desc, TextView.class);
        has(main.getWaView(), R.id.iv_quick_wa, ImageView.class).performClick();
        QuickWaChatActivity chat = open(QuickWaChatActivity.class, next());
        assertNotNull(chat.getSupportActionBar());
        View chatRoot = chat.getWindow().getDecorView();
        has(chatRoot, R.id.iv_quick_wa_logo, ImageView.class);
        has(chatRoot, R.id.et_wa_chat_country_code, AppCompatEditText.class);
        has(chatRoot, R.id.et_wa_chat_number, AppCompatEditText.class);
        has(chatRoot, R.id.btn_wa_chat_start, TextView.class);
        has(chatRoot, R.id.adView, AdView.class);
    }

    /**
     * Looks id up under root. It fails with the id's entry name when nothing is found, or with the
     * actual class name when the view is not a cls. It returns the view already cast, so callers
     * can click it or search inside it.
     */
    private static <T extends View> T has(View root, int id, Class<T> cls) {
        View view = root.findViewById(id);
        String name = root.getResources().getResourceEntryName(id);
        assertNotNull(name, view);
        assertTrue(name + " is " + view.getClass().getName(), cls.isInstance(view));
        return cls.cast(view);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out. The
     * assertion then names the position and the list's id.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " of " + list.getResources().getResourceEntryName(list.getId()), holder);
        return holder.itemView;
    }

    /**
     * Checks that the intent targets cls before building the activity with it. setup() runs the
     * activity up to resumed and visible, and idle drains whatever that posted. An intent without
     * a component fails here with a NullPointerException.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Takes the oldest started-activity intent not yet taken, or null when there is none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Missing parent folders are created first. The result of mkdirs is not checked, so a failure
     * surfaces as FileOutputStream's exception.
     */
    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }
}
