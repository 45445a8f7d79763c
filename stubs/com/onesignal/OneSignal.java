// Stand-in for OneSignal's OneSignal: a push service with no server here. The device is never
// subscribed; the handlers the app sets are kept so the host (a test) can deliver a notification to them.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent);
    }

    private static Context appContext;
    private static String appId;
    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;
    private static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    private static OSNotificationOpenedHandler notificationOpenedHandler;
    private static OSNotificationWillShowInForegroundHandler notificationWillShowInForegroundHandler;

    public static void setLogLevel(LOG_LEVEL inLogCatLevel, LOG_LEVEL inVisualLogLevel) {
        logCatLevel = inLogCatLevel;
        visualLogLevel = inVisualLogLevel;
    }

    public static void initWithContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler callback) {
        notificationOpenedHandler = callback;
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler callback) {
        notificationWillShowInForegroundHandler = callback;
    }

    /** Null before initWithContext; afterwards a state that is not subscribed (null ids). */
    public static OSDeviceState getDeviceState() {
        return appContext == null ? null : new OSDeviceState();
    }

    /** Not subscribed and no server here: the tag goes nowhere. */
    public static void sendTag(String key, String value) {
    }

    /** Host side (not in the real API): the handler the app set, so a test can open a notification. */
    public static OSNotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }

    /** Host side (not in the real API): the handler the app set, so a test can deliver a notification in the foreground. */
    public static OSNotificationWillShowInForegroundHandler getNotificationWillShowInForegroundHandler() {
        return notificationWillShowInForegroundHandler;
    }
}
