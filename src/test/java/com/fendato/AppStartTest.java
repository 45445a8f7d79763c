package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.DialogFragment;

import com.download.whmedia.status.save.R;
import com.fendato.ui.SplashActivity;
import com.fendato.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric (the host) creates AppController and launches the manifest's launcher
 * activity; the user accepts the first-run dialog and lands on the main screen. README: start command.
 */
public class AppStartTest extends HostTest {
    @Test
    public void startsFromSplashThroughFirstRunDialogToMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // this host is offline: the bundled related-apps list is used
        // the user allows storage access when the main screen asks for it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle();
        show(splash);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("WarningDialog");
        System.out.println("[start] dialog: " + texts(dialog.requireView()));
        dialog.requireView().findViewById(R.id.btn_warning_accept).performClick();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        show(main);
    }

    static void show(Activity activity) {
        System.out.println("[start] " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
    }
}
