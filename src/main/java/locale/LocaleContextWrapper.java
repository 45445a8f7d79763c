/*
 * A context wrapper whose resources use a chosen locale.
 */
package locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    // A configuration context of base with that locale, wrapped.
    public static LocaleContextWrapper wrap(Context context, Locale locale) {
        // The configuration is copied, so the base context's own resources keep their locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
