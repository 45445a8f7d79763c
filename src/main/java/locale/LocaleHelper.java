/*
 * Reads the language code stored under "language" in AppPreferences. The constructor writes it
 * into the given context's resources in place and records itself in instance.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.utils.AppPreferences;

/**
 * The saved language ("en" when none is saved); building one applies it to the context's
 * resources.
 */
public final class LocaleHelper {
    public static LocaleHelper instance;

    public LocaleHelper(Context context) {
        instance = this;
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(new Locale(getLanguage(context)));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static String getLanguage(Context context) {
        // Reading before AppPreferences.sharedPreferences is set gives "" here instead of
        // throwing, so the fallback still applies.
        String language = AppPreferences.sharedPreferences == null ? "" : AppPreferences.getString("language");
        return language.isEmpty() ? "en" : language;
    }

    public static String getSavedLanguage(Context context) {
        return getLanguage(context);
    }

    public static Locale getLocale(Context context) {
        String language = AppPreferences.sharedPreferences == null ? "" : AppPreferences.getString("language");
        // Unlike getLanguage, no saved language yields null and not an English locale.
        return language.isEmpty() ? null : new Locale(language);
    }
}
