/*
 * Ad callback for the splash screen: showAd enables app-open ads and shows one if AppController
 * holds a manager, and closeScreen finishes the splash activity.
 */
package app.ui;

import com.fendato.AppController;
import com.fendato.ui.SplashActivity;
import com.fendato.utils.AppOpenManager;

import app.ads.AdCallback;

public final class SplashScreenCallback implements AdCallback {

    public final SplashActivity activity;

    public SplashScreenCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void showAd() {
        AppOpenManager.adOnStartEnabled = true;

        // With no manager yet, the flag is still set but nothing is shown.
        if (AppController.appOpenManager!=null){
            AppController.appOpenManager.showAdIfAvailable();
        }

    }

    @Override
    public void closeScreen() {
        activity.finish();
    }
}
