/*
 * Each test fills a list in a plain host activity, taps a row through open(), and launches the
 * detail activity from the intent that row started. The screens therefore get the same extras the
 * real lists pass. Status files are written under DST_VIDEO by files(), and page() fetches
 * fragments from the pager adapter so their views can be checked. Looper time is advanced by hand
 * with settle() and idleFor, so fades, delayed playback and video completion happen on demand.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.constants.AppConstants;
import app.download.ImageDetailFragment;
import app.gallery.adapters.ImageAdapter;
import app.gallery.adapters.LocalVideoAdapter;
import app.gallery.adapters.VideoListAdapter;
import app.ui.home.HomeViewModel;
import app.ui.preview.VideoDetailFragment;
import app.utils.AppPreferences;

import com.download.whmedia.status.save.R;
import com.fendato.customView.MyVideoView;
import com.fendato.customView.VerticalViewPager2;
import com.fendato.models.FileModel;
import com.fendato.ui.imageDetail.ImageDetailActivity;
import com.fendato.ui.videoDetail.VideoDetailActivity;
import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The detail screens as the lists open them: pagers, playback, download, share and repost. */
public class DetailScreensTest extends HostTest {
    /**
     * A plain activity that hosts the list RecyclerView; the intents its rows start are read from
     * its shadow.
     */
    private AppCompatActivity host;

    @Before
    public void openHostList() throws Exception {
        // Rebuilt before every test, so no test sees intents started in another.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void imagePagerOpensAtTappedFileAndTapTogglesBottomBar() throws IOException {
        // Three images opened at row 1 should put the pager on item 1 of 3.
        ImageDetailActivity a = open(ImageDetailActivity.class, new ImageAdapter(host, files("a.jpg", "b.jpg", "c.jpg")), 1);
        ViewPager pager = a.findViewById(R.id.vp_image_detail);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        Fragment page = page(pager, 1);
        assertTrue(page instanceof ImageDetailFragment);
        // The page fragment receives its file under the "imgFile" argument.
        assertEquals("b.jpg", ((FileModel) page.requireArguments().getSerializable("imgFile")).getFile().getName());
        View bar = page.requireView().findViewById(R.id.ll_bottom);
        // barShown also needs alpha 1, so animations are allowed to finish before each reading.
        // Tapping the image twice returns the bar to its first state.
        settle();
        boolean shown = barShown(bar);
        page.requireView().findViewById(R.id.pv_image_detail).performClick();
        settle();
        assertEquals(!shown, barShown(bar));
        page.requireView().findViewById(R.id.pv_image_detail).performClick();
        settle();
        assertEquals(shown, barShown(bar));
    }

    @Test
    public void imageSwipeHintShowsOnceAndOnlyWithMoreThanOneFile() throws IOException {
        AppPreferences.putBoolean("displayImageArrow", true); // as the splash sets it
        // With a single file no hint shows, even though the flag is set.
        assertEquals(0, hints(open(ImageDetailActivity.class, new ImageAdapter(host, files("a.jpg")), 0), R.id.view_image_swipe));
        assertEquals(1, hints(open(ImageDetailActivity.class, new ImageAdapter(host, files("a.jpg", "b.jpg")), 0), R.id.view_image_swipe));
        // The same two files opened again show no hint, so the hint appears once per flag.
        assertEquals(0, hints(open(ImageDetailActivity.class, new ImageAdapter(host, files("a.jpg", "b.jpg")), 0), R.id.view_image_swipe));
    }

    @Test
    public void localListPagesVideosAndImagesVerticallyWithoutDownloadAndHintOnce() throws IOException {
        AppPreferences.putBoolean("displaySavedArrow", true);
        // Videos and an image mixed together, opened at the image in the middle.
        ArrayList<FileModel> list = files("v1.mp4", "i.jpg", "v2.mp4");
        VideoDetailActivity a = open(VideoDetailActivity.class, new LocalVideoAdapter(host, list), 1);
        ViewPager pager = a.findViewById(R.id.vp_video_detail);
        assertTrue(pager instanceof VerticalViewPager2);
        assertEquals(1, pager.getCurrentItem());
        // Each page's fragment type follows the file it holds: video, image, video.
        assertTrue(page(pager, 0) instanceof VideoDetailFragment);
        assertTrue(page(pager, 1) instanceof ImageDetailFragment);
        assertTrue(page(pager, 2) instanceof VideoDetailFragment);
        // Local files show no download button on either fragment type.
        assertEquals(View.GONE, page(pager, 0).requireView().findViewById(R.id.fab_video_download).getVisibility());
        assertEquals(View.GONE, page(pager, 1).requireView().findViewById(R.id.fab_image_download).getVisibility());
        // The saved-list hint uses the image swipe view id; the second open shows none.
        assertEquals(1, hints(a, R.id.view_image_swipe));
        assertEquals(0, hints(open(VideoDetailActivity.class, new LocalVideoAdapter(host, list), 1), R.id.view_image_swipe));
    }

    @Test
    public void videoPlaysOnceItHasSurfacePausesOnSwipeAndResumesFromSavedPosition() throws Exception {
        AppPreferences.putBoolean("displayAllVideoArrow", true); // listType "3" of a status video list
        // Status videos opened with the false flag keep the download button visible.
        VideoDetailActivity a = open(VideoDetailActivity.class, new VideoListAdapter(host, files("v1.mp4", "v2.mp4", "v3.mp4"), false), 1);
        VerticalViewPager2 pager = a.findViewById(R.id.vp_video_detail);
        VideoDetailFragment page = (VideoDetailFragment) page(pager, 1);
        View root = page.requireView();
        MyVideoView video = root.findViewById(R.id.vv_video_detail);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fab_video_download).getVisibility());
        assertEquals(1, hints(a, R.id.view_video_swipe));
        // Polls up to 500 times at 20 ms each, so at most about 10 s of real time passes before
        // the assertions.
        for (int i = 0; i < 500 && video.videoUri == null; i++) { Thread.sleep(20); idle(); } // set 500 ms after the task ran
        File file = ((FileModel) page.requireArguments().getSerializable("imgFile")).getFile();
        // The expected URI comes from the FileProvider authority packageName + ".fileprovider".
        Uri uri = FileProvider.getUriForFile(a, a.getPackageName() + ".fileprovider", file);
        assertEquals("v2.mp4", file.getName());
        assertEquals(uri, video.videoUri);
        // The neighbouring page has no URI set.
        assertNull(((MyVideoView) page(pager, 0).requireView().findViewById(R.id.vv_video_detail)).videoUri);
        assertNull(video.mediaPlayer); // no surface yet
        // The shadow player needs media info for this source: a 5000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Handing the view a surface by hand is what creates the player and starts playback.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        idle();
        assertTrue(video.isPlaying());
        // Once playing, the thumbnail and the play icon are hidden.
        assertEquals(View.GONE, root.findViewById(R.id.iv_video_img).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_video_detail_play).getVisibility());

        // One second of playback, so the saved position can be checked against 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(pager, MotionEvent.ACTION_DOWN); // swiping pauses and keeps the position
        assertFalse(video.isPlaying());
        int saved = page.getSavedPosition();
        // The fragment keeps the pause position, and it matches the paused player.
        assertTrue(saved >= 1000);
        assertEquals(saved, video.mediaPlayer.getCurrentPosition());
        assertEquals(0, hints(a, R.id.view_video_swipe));
        // Time passes while paused. The resume check allows under 100 ms of drift, so the position
        // must not have advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(pager, MotionEvent.ACTION_UP); // releasing resumes from there
        assertTrue(video.isPlaying());
        assertTrue(Math.abs(video.mediaPlayer.getCurrentPosition() - saved) < 100);

        // From a position of at least 1000, 4500 ms more passes the 5000 ms end. Playback
        // completes, the play icon returns, and the saved position resets to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_video_detail_play).getVisibility());
        assertEquals(0, page.getSavedPosition());
        root.findViewById(R.id.iv_video_detail_play).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, root.findViewById(R.id.iv_video_detail_play).getVisibility());

        MediaPlayer first = video.mediaPlayer; // opened again: the old player is released, the new one plays
        video.setVideoURI(uri);
        idle();
        // The first player reached the END state, so it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(video.isPlaying());
        // v3.mp4 exists on disk because files() wrote it; the shadow is made to throw IOException
        // when opening its source.
        Uri unreadable = FileProvider.getUriForFile(a, a.getPackageName() + ".fileprovider", new File(file.getParentFile(), "v3.mp4"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(a, unreadable), new IOException("unreadable"));
        video.setVideoURI(unreadable); // a source that cannot be opened leaves no unprepared player to start
        assertNull(video.mediaPlayer);
        // With no player, tapping play starts nothing.
        root.findViewById(R.id.iv_video_detail_play).performClick();
        assertFalse(video.isPlaying());
    }

    @Test
    public void downloadCopiesOnceIntoDownloadFolderAndSavedTabListsIt() throws IOException {
        // One image is opened, and download is pressed first without storage permission.
        ImageDetailActivity a = open(ImageDetailActivity.class, new ImageAdapter(host, files("a.jpg")), 0);
        View download = page(a.findViewById(R.id.vp_image_detail), 0).requireView().findViewById(R.id.fab_image_download);
        download.performClick(); // permission denied: nothing copied, no message
        // The permission request runs through a DexterActivity, which is built from the started
        // intent and handed a denial.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(ShadowToast.getLatestToast());
        // With no MediaStore Downloads row, the joined paths are "".
        assertEquals("", downloads(a));

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Now the click copies the file. The copy holds the text "a.jpg" that files() wrote, and
        // one row is added under downloadRelativePath.
        download.performClick();
        idle();
        assertEquals(a.getString(R.string.status_downloaded), ShadowToast.getTextOfLatestToast());
        File copy = new File(AppConstants.getDownloadDir(), "a.jpg");
        assertEquals("a.jpg", new String(Files.readAllBytes(copy.toPath())));
        assertEquals(AppConstants.downloadRelativePath, downloads(a));

        // A second download finds the copy and adds no row; a second row would double the joined
        // path string.
        download.performClick();
        idle();
        assertEquals(a.getString(R.string.status_already_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.downloadRelativePath, downloads(a)); // still the one row

        // getSavedFiles scans downloadDir, so the saved tab lists the single copy.
        ArrayList<FileModel> saved = new HomeViewModel().getSavedFiles(a).getValue();
        assertEquals(1, saved.size());
        assertEquals(copy, saved.get(0).getFile());
    }

    @Test
    public void shareSendsContentUriAndRepostPrefersWhatsAppBusiness() throws IOException {
        VideoDetailActivity a = open(VideoDetailActivity.class, new VideoListAdapter(host, files("v1.mp4"), false), 0);
        View root = page(a.findViewById(R.id.vp_video_detail), 0).requireView();
        // The same file that files() wrote for v1.mp4.
        File file = new File(AppConstants.getDST_VIDEO(), "v1.mp4");
        root.findViewById(R.id.fab_video_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(FileProvider.getUriForFile(a, a.getPackageName() + ".fileprovider", file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share carries a content URI with read permission granted and no target package.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(share.getPackage());

        root.findViewById(R.id.fab_video_re_post).performClick();
        // Repost targets a fixed package. Once the second package is installed below, repost
        // targets that one instead, still as ACTION_SEND.
        assertEquals("com.whatsapp", shadowOf(a).getNextStartedActivity().getPackage());
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        shadowOf(a.getPackageManager()).installPackage(business);
        root.findViewById(R.id.fab_video_re_post).performClick();
        Intent repost = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", repost.getPackage());
        assertEquals(Intent.ACTION_SEND, repost.getAction());
    }

    /** Status files under the statuses folder; each holds its own name. */
    private static ArrayList<FileModel> files(String... names) throws IOException {
        ArrayList<FileModel> list = new ArrayList<>();
        for (String name : names) {
            File f = new File(AppConstants.getDST_VIDEO(), name);
            // The folder is created on first use, and writing the same name again overwrites the
            // file.
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(name.getBytes()); }
            FileModel m = new FileModel();
            m.setFile(f);
            // Only the .mp4 suffix marks a file as a video; other names count as images.
            m.setVideo(name.endsWith(".mp4"));
            list.add(m);
        }
        return list;
    }

    /** Taps the row of the list as the user does and launches the detail screen it starts. */
    private <T extends Activity> T open(Class<T> cls, RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        // Layout must run before the tapped row's view holder can be found.
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The row must start the expected detail activity class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, and then pending work is
        // idled.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static Fragment page(ViewPager pager, int i) {
        // Asks the pager's adapter for the fragment at position i, as the pager itself would.
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    private static int hints(FragmentActivity a, int id) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, or without that hint, add nothing.
            View hint = f.getView() == null ? null : f.getView().findViewById(id);
            if (hint != null && hint.getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    private static boolean barShown(View bar) {
        // A bar that is still fading counts as hidden.
        return bar.getVisibility() == View.VISIBLE && bar.getAlpha() == 1f;
    }

    private static void settle() {
        // Advances the main looper clock by 1 s, running every task and animation frame due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View pager, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (5, 5) with equal down and event times; it is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, 5, 5, 0);
        pager.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The relative paths of the MediaStore Downloads rows, joined. */
    private static String downloads(Activity a) {
        StringBuilder out = new StringBuilder();
        // try-with-resources closes the cursor, and each row's path is appended, so two rows would
        // give the path twice.
        try (Cursor c = a.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            while (c.moveToNext()) out.append(c.getString(0));
        }
        // No rows give "".
        return out.toString();
    }
}
