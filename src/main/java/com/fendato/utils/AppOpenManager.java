/*
 * Manages one app-open ad for the whole process. It tracks the current activity through activity
 * callbacks, and it gets process start events so it can show an ad when the app comes to the
 * foreground. loadAd fetches an ad and showAdIfAvailable shows a fresh one or else starts a load.
 * A load failure, a load exception, a failure to show and a dismissal each call onSplashDone,
 * which lets SplashActivity continue. The static flags isLoadingAd and isAdShowing prevent
 * overlapping loads and shows. adOnStartEnabled decides whether a freshly loaded ad shows itself
 * and whether onSplashDone opens the main screen.
 */
package com.fendato.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.download.whmedia.status.save.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fendato.AppController;
import com.fendato.ui.SplashActivity;

import java.util.Date;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public final AppController appController;
    public AppOpenAd appOpenAd;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Milliseconds since the epoch when appOpenAd was loaded; read by isAdAvailable.
     */
    public long loadTime;
    public final String logTag;
    /**
     * Updated on every activity start and resume; used as the host for show().
     */
    public Activity currentActivity;

    /**
     * Static so that SplashActivity can switch it before calling showAdIfAvailable.
     */
    public static boolean adOnStartEnabled = true;

    public static boolean isLoadingAd = false;

    public static boolean isAdShowing = false;


    public AppOpenManager(AppController appController) {
        this.appController = appController;
        this.logTag = "AppOpenManager";
        // Registration happens in the constructor, so building an instance is enough to start
        // tracking activities and process starts.
        appController.registerActivityLifecycleCallbacks(this);

        androidx.lifecycle.LifecycleOwner processLifeCycleOwner = ProcessLifecycleOwner.get();
        processLifeCycleOwner.getLifecycle().addObserver(this);
    }

    // Marks the ad flow as finished and lets the splash screen continue.
    public final void onSplashDone() {
        SplashActivity.delayPassed = true;
        // A one-shot flag: it is cleared on first use, so later dismissals still set delayPassed
        // but do not reopen the main screen.
        if (adOnStartEnabled) {
            adOnStartEnabled = false;

            // Navigation is attempted only when both this manager and the splash screen know an
            // activity.
            if (currentActivity != null && SplashActivity.currentActivity != null) {
                SplashActivity.openMainIfReady();
            }
        }
    }


    public final void loadAd() {
        // This skips the load while one is in flight or while a fresh ad is already held, so
        // repeated calls from showAdIfAvailable do not stack requests.
        if (!isLoadingAd && !isAdAvailable()) {
            isLoadingAd = true;
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoadingAd = false;
                    loadTime = (new Date()).getTime();
                    // A fresh ad shows itself only while the start flag is still on. Otherwise it
                    // waits for the next onStart.
                    if (adOnStartEnabled) {
                        showAdIfAvailable();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    isLoadingAd = false;
                    onSplashDone();
                }
            };

            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                Context context = this.appController.getApplicationContext();
                // The ad unit id comes from string resources.
                String adUnitId = context.getResources().getString(R.string.adMob_app_open_id);

                AppOpenAd.load(this.appController, adUnitId, adRequest, 1, this.loadCallback);
            } catch (Exception ex) {
                // An exception while reading the ad unit id or starting the load ends this load
                // and the splash wait.
                isLoadingAd = false;
                // Without this call, SplashActivity would never get delayPassed after a failed
                // load.
                onSplashDone();
            }
        }
    }

    // A loaded ad is only used for four hours.
    public final boolean isAdAvailable() {
        if (this.appOpenAd != null) {

            long now = (new Date()).getTime();
            long loadedAt = this.loadTime;
            // 4 × 3,600,000 ms = 14,400,000 ms. An ad loaded 3 h 59 min ago is still usable, and
            // one loaded exactly 4 h ago is not.
            if (now - loadedAt < 4L * 3600000L) {
                return true;
            }
        }
        return false;
    }


    public final void showAdIfAvailable() {
        // If an ad is showing or none is fresh, the else branch runs and starts a load instead.
        if (!isAdShowing && this.isAdAvailable()) {
            Log.d(this.logTag, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad makes isAdAvailable false, so the loadAd call that follows
                    // fetches a new one.
                    appOpenAd = null;
                    isAdShowing = false;
                    isLoadingAd = false;

                    loadAd();
                    onSplashDone();
                }


                @Override
                public void onAdShowedFullScreenContent() {
                    isAdShowing = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // On a failed show, appOpenAd and isAdShowing are left unchanged; only the
                    // splash wait ends.
                    onSplashDone();
                }
            };

            AppOpenAd ad = this.appOpenAd;
            if (ad != null) {
                ad.setFullScreenContentCallback(fullScreenContentCallback);
            }

            // Without a tracked activity, nothing is shown and no content callback fires.
            Activity activity = this.currentActivity;
            if (activity != null) {
                AppOpenAd shownAd = this.appOpenAd;
                if (shownAd != null) {
                    shownAd.show(activity);
                }
            }
        } else {
            Log.d(this.logTag, "Can not show ad.");
            this.loadAd();
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * The process lifecycle ON_START fires when the app as a whole comes to the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        this.showAdIfAvailable();
        Log.d(this.logTag, "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
