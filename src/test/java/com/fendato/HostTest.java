package com.fendato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fendato.devicestubs.AndroidKeyStoreProvider;
import com.fendato.devicestubs.DownloadsProvider;
import com.fendato.utils.AppOpenManager;
import com.google.android.gms.ads.BlankAdService;
import com.karumi.dexter.Dexter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host's part: the device stand-ins a phone would have, installed before the app runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    @BeforeClass
    public static void installDeviceKeyStore() {
        AndroidKeyStoreProvider.install();
    }

    @Before
    public void setUpDeviceStorage() throws Exception {
        Robolectric.setupContentProvider(DownloadsProvider.class, "media");
        // As on a device: the public folders sit on the external storage, and FileProvider roots follow it
        // (its path cache outlives a test, while each test has its own external storage).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A new process on a device: Dexter's pending request and the ad manager's load flags (statics) do not
        // outlive the app; the ad service fills.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        AppOpenManager.isLoadingAd = false;
        AppOpenManager.isAdShowing = false;
        BlankAdService.noFill = false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
