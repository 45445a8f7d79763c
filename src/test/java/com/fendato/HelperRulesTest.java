/*
 * Checks, through MainActivity and QuickWaChatActivity, rules that rest on saved preferences and
 * storage folders: the prompt date stored at launch, the language used when none is saved, and
 * which files the images page passes to the detail screen. openMain grants both storage
 * permissions before building the main activity, so its pages can read the folders. write creates
 * small files in the AppConstants folders before launch. The image test reads the file list back
 * from the intent the first row's tap starts.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.constants.AppConstants;
import app.gallery.adapters.MainPagerAdapter;
import app.utils.AppPreferences;

import com.download.whmedia.status.save.R;
import com.fendato.models.FileModel;
import com.fendato.ui.home.MainActivity;
import com.fendato.ui.quickWaChat.QuickWaChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import locale.LocaleHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the helper classes carry, through the screens that use them. */
public class HelperRulesTest extends HostTest {
    /**
     * The application's shadow records every started intent, so the image test reads the detail
     * intent from it rather than from the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reviewPromptStoresTodayOnFirstRunAndDoesNotPromptTheSameDay() {
        // Before any launch the date key reads as empty.
        assertEquals("", AppPreferences.getString("reviewLastOpenDate"));
        openMain();
        assertEquals(day(0), AppPreferences.getString("reviewLastOpenDate")); // stored, not moved to a week on
        // A second launch on the same day finds today's date and leaves it as it is.
        openMain();
        assertEquals(day(0), AppPreferences.getString("reviewLastOpenDate"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageFallsBackToEnglishWhenNoneIsSaved() {
        // The device locale is French through the qualifier, yet with nothing saved getLocale
        // gives null and the list key falls back to "en".
        assertNull(LocaleHelper.getLocale(app));
        assertEquals("en", AppPreferences.getListKey());
        QuickWaChatActivity chat = Robolectric.buildActivity(QuickWaChatActivity.class).setup().get();
        // The chat screen's configuration follows the fallback, not the "fr" qualifier.
        assertEquals("en", chat.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void imagesPageListsStatusImagesAndVideosButNoOtherFiles() throws Exception {
        // The expected result keeps a.jpg, b.PNG and c.mp4, so an upper-case extension is accepted
        // while d.txt and .nomedia are left out.
        for (String name : new String[]{"a.jpg", "b.PNG", "c.mp4", "d.txt", ".nomedia"}) {
            write(new File(AppConstants.getDST_IMAGE(), name));
        }
        // Of the other folder's files only e.webp is expected; f.pdf is not.
        write(new File(AppConstants.getDST_OTHER(), "e.webp"));
        write(new File(AppConstants.getDST_OTHER(), "f.pdf"));
        // g.jpg is created as a directory, so a name that looks like an image must still not be
        // listed.
        new File(AppConstants.getDST_OTHER(), "g.jpg").mkdirs();
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Entry 1 of the adapter's fragment list is the images page; requireView throws if that
        // fragment has no view yet.
        RecyclerView list = ((MainPagerAdapter) pager.getAdapter()).fragments.get(1).requireView().findViewById(R.id.rv_image);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the list goes to the detail screen
        idle();
        ArrayList<String> names = new ArrayList<>();
        // The extra is a serialized list; each element is cast to FileModel to read its file name.
        for (Object model : (ArrayList<?>) shadowOf(app).getNextStartedActivity().getSerializableExtra("fileList")) {
            names.add(((FileModel) model).getFile().getName());
        }
        // Sorted because the test does not rely on list order.
        Collections.sort(names);
        assertEquals("[a.jpg, b.PNG, c.mp4, e.webp]", names.toString());
    }

    private MainActivity openMain() {
        // Both storage permissions are granted before the activity is built, so its permission
        // check passes on the first run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Today shifted by offset days, as yyyy-MM-dd in the US locale; offset 0 gives today and -1
     * yesterday.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static void write(File file) throws Exception {
        // Creates missing parent folders first; when they already exist mkdirs just returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }
}
