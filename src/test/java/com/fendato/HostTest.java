package com.fendato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendato.devicestubs.AndroidKeyStoreProvider;
import com.fendato.devicestubs.DownloadsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part: the device stand-ins a phone would have, installed before the app runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    @BeforeClass
    public static void installDeviceKeyStore() {
        AndroidKeyStoreProvider.install();
    }

    @Before
    public void registerMediaProvider() {
        Robolectric.setupContentProvider(DownloadsProvider.class, "media");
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
