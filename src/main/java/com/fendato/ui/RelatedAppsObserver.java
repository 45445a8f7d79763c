/*
 * Shared observer for the related-apps live data. It saves a non-empty string to preferences
 * together with a refresh date, then always marks the splash data as ready and tries to open the
 * main screen.
 */
package com.fendato.ui;

import androidx.lifecycle.Observer;

import app.utils.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class RelatedAppsObserver<T> implements Observer<T> {
    public static final RelatedAppsObserver instance = new RelatedAppsObserver<>();

    @Override
    public void onChanged(T value) {
        // The raw shared instance is used for any T, so the value is cast to String; a null or
        // empty value skips saving but still counts as ready.
        String it = (String) value;
        if (it != null && it.length() != 0) {
            // Keep the downloaded data for a week before fetching it again.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar currentDate = Calendar.getInstance(Locale.US);
            // The stored value is the expiry date, today plus seven days, written as yyyy-MM-dd.
            currentDate.add(Calendar.DATE, 7);
            String formattedDate = inputFormat.format(currentDate.getTime());
            AppPreferences.putString("appDataLangLastDate", formattedDate);
            AppPreferences.putString("appData", it.toString());
        }

        SplashActivity.dataReady = true;
        SplashActivity.openMainIfReady();
    }
}
