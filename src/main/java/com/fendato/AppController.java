/*
 * Sets up the application process when it starts and handles the notifications it receives.
 * onCreate stores the Application in a static field and, on API 23 and up, makes sure an
 * AES-256-GCM master key exists in the Android keystore. It then builds encrypted shared
 * preferences in the file "save_data.txt" and publishes them through
 * AppPreferences.sharedPreferences. After that it applies the locale, creates the AppOpenManager
 * and configures OneSignal with the two nested handlers. Any failure during startup is rethrown
 * unchecked, which stops the process from starting.
 */
package com.fendato;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.bumptech.glide.Glide;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.fendato.ui.SplashActivity;
import com.fendato.utils.AppOpenManager;

import app.utils.AppPreferences;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import kotlin.jvm.internal.Intrinsics;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.KeyGenerator;

import org.json.JSONObject;

import locale.LocaleHelper;

public final class AppController extends Application {
    /**
     * Null until onCreate builds it.
     */
    public static AppOpenManager appOpenManager;
    /**
     * Assigned first thing in onCreate and read by NotificationOpenedHandler to build its
     * splash-screen Intent.
     */
    public static Context appContext;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Throws at once if the framework passes a null configuration.
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // The locale is reapplied only when LocaleHelper reports one. The new instance is
        // discarded, so only what its constructor does has any effect.
        if (LocaleHelper.getLocale(this) != null) {
            new LocaleHelper(this);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // Every checked exception from the keystore or Tink setup is caught here and rethrown
        // unchanged by sneakyThrow.
        try {
            // Set before super.onCreate, so the static context is available as early as possible.
            appContext = this;
            super.onCreate();
            Intrinsics.checkNotNullParameter(this, "context");
            String keystoreAlias;
            // KeyGenParameterSpec and AES keys in AndroidKeyStore need API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                // Validate the AES-256 GCM master key spec and create the key in the Android keystore if missing.
                KeyGenParameterSpec keySpec = MasterKeys.AES256_GCM_SPEC;
                if (keySpec.getKeySize() != 256) {
                    throw new IllegalArgumentException("invalid key size, want 256 bits got "
                            + keySpec.getKeySize() + " bits");
                }
                if (!Arrays.equals(keySpec.getBlockModes(), new String[]{"GCM"})) {
                    throw new IllegalArgumentException("invalid block mode, want GCM got "
                            + Arrays.toString(keySpec.getBlockModes()));
                }
                if (keySpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
                    throw new IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got "
                            + keySpec.getPurposes());
                }
                if (!Arrays.equals(keySpec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
                    throw new IllegalArgumentException("invalid padding mode, want NoPadding got "
                            + Arrays.toString(keySpec.getEncryptionPaddings()));
                }
                // A key that requires authentication must allow a validity window of at least one
                // second. Requiring authentication for each single operation is rejected.
                if (keySpec.isUserAuthenticationRequired() && keySpec.getUserAuthenticationValidityDurationSeconds() < 1) {
                    throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
                }
                String specAlias = keySpec.getKeystoreAlias();
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The AndroidKeyStore must be loaded with a null parameter before aliases can be
                // queried.
                keyStore.load(null);
                // A key is generated only when the alias is absent, so the same master key wraps
                // the stored keysets on every launch.
                if (!keyStore.containsAlias(specAlias)) {
                    try {
                        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        keyGenerator.init(keySpec);
                        keyGenerator.generateKey();
                    } catch (ProviderException ex) {
                        // ProviderException is unchecked, so it is wrapped to match the other
                        // keystore failures.
                        throw new GeneralSecurityException(ex.getMessage(), ex);
                    }
                }
                keystoreAlias = keySpec.getKeystoreAlias();
            } else {
                keystoreAlias = "YOUR_MASTER_KEY_ALIAS";
            }
            // Throws if the chosen alias is null.
            Intrinsics.checkNotNullExpressionValue(keystoreAlias, "if (Build.VERSION.SDK_IN\u2026_MASTER_KEY_ALIAS\"\n            }");
            // Encrypted shared preferences backed by Tink keysets.
            EncryptedSharedPreferences.PrefKeyEncryptionScheme keyScheme = EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV;
            EncryptedSharedPreferences.PrefValueEncryptionScheme valueScheme = EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM;
            // Both Tink primitive families must be registered before getPrimitive can build them
            // from a keyset.
            DeterministicAeadConfig.register();
            AeadConfig.register();
            Context applicationContext = getApplicationContext();
            KeysetHandle keyKeysetHandle = new AndroidKeysetManager.Builder().withKeyTemplate(KeyTemplates.get("AES256_SIV"))
                    .withSharedPref(applicationContext, "__androidx_security_crypto_encrypted_prefs_key_keyset__",
                    "save_data.txt").withMasterKeyUri("android-keystore://" + keystoreAlias).build().getKeysetHandle();
            // Same as above for the value keyset, which uses AES256_GCM under its own pref name in
            // the same file.
            KeysetHandle valueKeysetHandle = new AndroidKeysetManager.Builder().withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                    .withSharedPref(applicationContext, "__androidx_security_crypto_encrypted_prefs_value_keyset__",
                    "save_data.txt").withMasterKeyUri("android-keystore://" + keystoreAlias).build().getKeysetHandle();
            DeterministicAead deterministicAead = keyKeysetHandle.getPrimitive(DeterministicAead.class);
            Aead aead = valueKeysetHandle.getPrimitive(Aead.class);
            // The file name and the master key alias are the same ones the keysets were built
            // with, so create finds the keysets prepared above.
            AppPreferences.sharedPreferences = EncryptedSharedPreferences.create("save_data.txt", keystoreAlias,
                    applicationContext, keyScheme, valueScheme);
            // Applies the stored locale at startup.
            new LocaleHelper(this);
            // The static flag is written before the manager is constructed.
            AppOpenManager.adOnStartEnabled = false;
            appOpenManager = new AppOpenManager(this);
            OneSignal.LOG_LEVEL visualLogLevel = OneSignal.LOG_LEVEL.VERBOSE;
            OneSignal.LOG_LEVEL consoleLogLevel = OneSignal.LOG_LEVEL.NONE;
            // The first argument, NONE, turns off logcat output. The second, VERBOSE, shows every
            // message as an on-screen alert.
            OneSignal.setLogLevel(consoleLogLevel, visualLogLevel);
            // OneSignal is initialised with the context before the app id and handlers are set.
            OneSignal.initWithContext(this);
            OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
            OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler());
            OneSignal.setNotificationWillShowInForegroundHandler(new NotificationReceivedHandler());
        } catch (Throwable throwable) {
            // sneakyThrow never returns. The throw keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The Glide.get result is only checked. A null result throws NullPointerException before
     * super.onTrimMemory runs.
     */
    public final void onTrimMemory(int level) {
        Objects.requireNonNull(Glide.get(getApplicationContext()));
        super.onTrimMemory(level);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type parameter is unchecked and performs no runtime check, so the
        // original throwable propagates as is, even a checked one.
        throw (T) thrown;
    }

    /**
     * An inner class, so startActivity calls the enclosing Application.
     */
    public final class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            Intrinsics.checkNotNullParameter(result, "result");
            OSNotificationAction action = result.getAction();
            // Throws if OneSignal supplies no action. The action is otherwise unused.
            Intrinsics.checkNotNullExpressionValue(action, "result.action");
            Intrinsics.checkNotNullExpressionValue(result.getNotification(), "result.notification");
            OSNotification notification = result.getNotification();
            Intrinsics.checkNotNullExpressionValue(notification, "result.notification");
            JSONObject data = notification.getAdditionalData();
            OSNotification launchNotification = result.getNotification();
            Intrinsics.checkNotNullExpressionValue(launchNotification, "result.notification");
            String launchUrl = launchNotification.getLaunchURL();
            String customKey = null;
            String openUrl = null;
            if (data != null) {
                Log.i("OneSignalExample", "data::" + data.toString());
                // optString with a null fallback gives null when the key is absent.
                customKey = data.optString("customkey", null);
                openUrl = data.optString("openURL", null);
                if (customKey != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
                if (openUrl != null) {
                    Log.i("OneSignalExample", "openURL to webview with URL value: " + openUrl);
                }
            }
            if (launchUrl != null) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(launchUrl));
                // NEW_TASK is required because the activity is started from the Application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (customKey != null) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(customKey));
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // When there is no URL to open, the splash screen is started, and any additional
                // data is passed as its JSON text in the "data" extra.
                Intent intent = new Intent(appContext, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (data != null) {
                    intent.putExtra("data", data.toString());
                }
                // openUrl is only logged, never opened.
                Log.i("OneSignalExample", "openURL =" + openUrl);
                startActivity(intent);
            }
        }
    }

    public final class NotificationReceivedHandler implements OneSignal.OSNotificationWillShowInForegroundHandler {
        @Override
        public void notificationWillShowInForeground(OSNotificationReceivedEvent result) {
            // Completing with the received notification lets it display while the app is in the
            // foreground.
            result.complete(result.getNotification());
        }
    }
}
