/*
 * Splash screen that opens MainActivity only once two static flags are both true. dataReady is set
 * either here or by RelatedAppsObserver once related-apps data is in preferences. delayPassed is
 * set by AppOpenManager.onSplashDone when the app-open ad flow ends. Both sides call
 * openMainIfReady, so whichever finishes last opens the main screen. onCreate resets the flags and
 * chooses between bundled, cached and live data, then either shows the warning dialog or turns on
 * the start ad. attachBaseContext applies the saved language before the activity's resources are
 * used.
 */
package com.fendato.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.utils.AppPreferences;
import app.ui.SplashScreenCallback;
import app.ui.apps.AppListViewModel;
import app.ui.video.dialogs.WarningDialog;
import com.fendato.AppController;
import com.fendato.ui.home.MainActivity;
import com.fendato.utils.AppOpenManager;

import locale.LocaleContextWrapper;
import locale.LocaleHelper;
import common.NetworkUtils;

import java.util.Locale;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Static so that the observer and the ad manager can set it without holding this activity.
     */
    public static boolean dataReady;
    /**
     * Read by openMainIfReady as the context for starting MainActivity; set in onCreate.
     */
    public static Activity currentActivity;
    /**
     * Set only by AppOpenManager.onSplashDone.
     */
    public static boolean delayPassed;
    public AppListViewModel appViewModel;

    // Opens the main screen once both the app data and the app open ad flow are done.
    public static final void openMainIfReady() {
        // Both flags are required. If currentActivity is null, the check passes but nothing is
        // started or finished.
        if (delayPassed && dataReady) {
            Intent intent = new Intent(currentActivity, MainActivity.class);
            Activity activity = currentActivity;
            if (activity != null) {
                activity.startActivity(intent);
            }
            Activity activity2 = currentActivity;
            if (activity2 != null) {
                // finishAffinity closes the splash and the activities below it in the task, so
                // Back from the main screen does not return here.
                activity2.finishAffinity();
            }
        }
    }


    @Override
    public void attachBaseContext(Context context) {
        String saved = LocaleHelper.getSavedLanguage(context);
        Locale locale = new Locale(saved);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        int sdk = Build.VERSION.SDK_INT;
        // From API 24 the locale goes into a LocaleList that becomes the process default and is
        // applied to a new configuration context.
        if (sdk >= 24) {
            config.setLocale(locale);
            Locale[] locales = new Locale[]{locale};
            LocaleList localeList = new LocaleList(locales);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context = context.createConfigurationContext(config);
        } else {
            if (sdk >= 24) {
                config.setLocale(locale);
                context = context.createConfigurationContext(config);
            } else {
                // Before API 24 the locale is written into the shared configuration and pushed
                // into the resources in place.
                config.locale = locale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }

        }

        // Whichever context was built above is wrapped before the activity is attached to it.
        super.attachBaseContext(new LocaleContextWrapper(context));
    }

    @Override
    public void onCreate(Bundle dataHandler) {
        super.onCreate(dataHandler);
        this.appViewModel = new ViewModelProvider(this).get(AppListViewModel.class);
        new LocaleHelper(this);
        currentActivity = this;
        // Static flags outlive earlier splash instances in the same process, so they are cleared
        // on each creation.
        dataReady = false;
        delayPassed = false;
        String date = AppPreferences.getString("appDataLangLastDate");
        // These display flags are set to true again on every splash start.
        AppPreferences.putBoolean("displayVideoArrow", true);
        AppPreferences.putBoolean("displayImageArrow", true);
        AppPreferences.putBoolean("displaySavedArrow", true);
        AppPreferences.putBoolean("displayAllVideoArrow", true);
        AppPreferences.putBoolean("displayVideoAD", true);
        AppPreferences.putBoolean("displayImageAD", true);

        // An empty stored date is treated as a first launch.
        if (date.length() == 0) {
            // First launch: start from the bundled related apps list.
            AppListViewModel viewModel = appViewModel;

            Object assetData = viewModel.readAssetFile(this, "related_apps_data.json");
            AppPreferences.putString("appData", String.valueOf(assetData));

            // Offline, the bundled data alone counts as ready. Online, readiness waits for
            // RelatedAppsObserver.
            if (NetworkUtils.isConnected()) {
                observeRelatedApps();
            } else {
                dataReady = true;
            }
        } else {
            // The stored data is refreshed only after its expiry date has passed.
            if (AppPreferences.parseDate(AppPreferences.currentDate()).after(AppPreferences.parseDate(date))) {
                if (NetworkUtils.isConnected()) {
                    observeRelatedApps();
                } else {
                    // Offline with expired data, the bundled asset replaces the stored data.
                    AppListViewModel viewModel = appViewModel;

                    Object assetData = viewModel.readAssetFile(this, "related_apps_data.json");
                    AppPreferences.putString("appData", String.valueOf(assetData));

                    dataReady = true;
                }
            } else {
                // Data that has not expired is used as is, with no network call.
                dataReady = true;
            }
        }

        if (!AppPreferences.getBoolean("warningDisplay")) {
            // With this flag off, a later ad load does not show itself. onSplashDone then only
            // sets delayPassed and does not call openMainIfReady.
            AppOpenManager.adOnStartEnabled = false;

            AppOpenManager appOpenManager = AppController.appOpenManager;
            if (appOpenManager != null) {
                appOpenManager.showAdIfAvailable();
            }

            WarningDialog dialog = new WarningDialog(new SplashScreenCallback(
                    this
            ));
            dialog.hostActivity = this;
            // The dialog was created just above, so isAdded is expected to be false and the add
            // branch runs.
            if (dialog.isAdded()) {
                // Already added: nothing to add again.
            } else {
                dialog.setArguments(new Bundle());
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(dialog, "WarningDialog");
                // commitAllowingStateLoss commits even after the state has been saved, instead of
                // throwing.
                ft.commitAllowingStateLoss();
            }

        } else {
            // With the flag on, an ad that finishes loading shows itself, and onSplashDone opens
            // the main screen.
            AppOpenManager.adOnStartEnabled = true;

            AppOpenManager appOpenManager = AppController.appOpenManager;
            if (appOpenManager != null) {
                appOpenManager.showAdIfAvailable();
            }
        }
    }

    public final void observeRelatedApps() {
        AppListViewModel viewModel = appViewModel;
        // The observation is tied to this activity's lifecycle, so updates stop once the splash is
        // destroyed.
        viewModel.getJsonLiveData().observe(this, RelatedAppsObserver.instance);
    }
}
