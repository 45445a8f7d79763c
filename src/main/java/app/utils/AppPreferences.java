/*
 * Static helpers over one SharedPreferences: typed reads with fixed defaults, writes that use
 * apply, a yyyy-MM-dd date format, the language key of the related-apps list, and the interstitial
 * load. Every accessor reads sharedPreferences directly, so it must be assigned before the first
 * call.
 */
package app.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.download.whmedia.status.save.R;
import com.fendato.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import locale.LocaleHelper;

/**
 * App-wide preferences. AppController sets sharedPreferences once at startup.
 */
public final class AppPreferences {
    public static SharedPreferences sharedPreferences;
    public static boolean refreshNeeded;

    private AppPreferences() {
    }

    public static String getString(String key) {
        // A missing key reads as "" here, as 0 from getInt and as false from getBoolean, so an
        // absent key and a stored default look the same.
        return sharedPreferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, without
        // reporting errors.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        // Behaves exactly like putString.
        putString(key, value);
    }

    public static int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean isAdEnabled(String key) {
        // Ad switches are plain booleans under the caller's key; an unset key means disabled.
        return getBoolean(key);
    }

    public static void setAdEnabled(String key, boolean value) {
        putBoolean(key, value);
    }

    // Today as yyyy-MM-dd.
    public static String currentDate() {
        // Locale.US keeps the digits ASCII whatever the device locale. A new formatter on each
        // call keeps SimpleDateFormat's state from being shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getCurrentDate() {
        return currentDate();
    }

    // The first stored review date: today.
    public static String defaultDate() {
        return currentDate();
    }

    public static Date parseDate(String date) {
        try {
            // Text that does not begin with the pattern throws IllegalArgumentException wrapping
            // the ParseException, so callers need no checked catch.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    // The key of the list inside the related apps JSON: the app's language code.
    public static String getListKey() {
        return LocaleHelper.getLanguage(AppController.appContext);
    }

    // Loads an interstitial; AdListener starts the intent afterwards.
    public static void showInterstitial(Activity activity, Intent intent) {
        InterstitialAd.load(activity, activity.getString(R.string.adMob_interstitial_id),
                new AdRequest.Builder().build(), new AdListener(intent, activity));
    }
}
