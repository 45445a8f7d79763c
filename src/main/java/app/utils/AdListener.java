/*
 * AppPreferences.showInterstitial builds one of these for each load, holding the activity and the
 * next screen's intent. The ad SDK then reports the load result through one of its two methods.
 */
package app.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Shows the loaded interstitial and starts the intent when it is closed; starts it at once when
 * loading fails.
 */
public final class AdListener extends InterstitialAdLoadCallback {
    private final Intent intent;
    private final Activity activity;

    public AdListener(Intent intent, Activity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The dismissal callback is attached before show, so closing the ad is caught and leads on
        // to the intent.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.startActivity(intent);
            }
        });
        interstitialAd.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // On a failed load nothing is shown, and the next screen opens immediately.
        activity.startActivity(intent);
    }
}
