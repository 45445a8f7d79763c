// Part of the Google Mobile Ads stand-in, not in the real API: the ad service AppOpenAd and InterstitialAd load from.
// It fills every load with a blank ad, handed to the callback on the main thread ("No fill." instead while the
// host sets noFill); a shown blank ad reports itself shown and then, posted, closed, as a user closing it at once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class BlankAdService {
    /** Host side: while set, every load reports no fill. Nothing under src/main sets it. */
    public static boolean noFill;

    private BlankAdService() {
    }

    public static <AdT> void load(final AdLoadCallback<AdT> loadCallback, final AdT blankAd) {
        final boolean filled = !noFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    loadCallback.onAdLoaded(blankAd);
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.",
                            "com.google.android.gms.ads"));
                }
            }
        });
    }

    public static void show(final FullScreenContentCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
