// Stand-in for OneSignal's OSNotificationReceivedEvent: a notification received in the foreground; the
// handler calls complete(notification) to show it, or complete(null) to drop it.
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private boolean completed;
    private OSNotification completedNotification;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** Only the first call counts, as in the real service. */
    public synchronized void complete(OSNotification notification) {
        if (completed) {
            return;
        }
        completed = true;
        completedNotification = notification;
    }

    /** Host side (not in the real API): whether the handler completed the event. */
    public synchronized boolean isCompleted() {
        return completed;
    }

    /** Host side (not in the real API): the notification the handler completed with (null: not shown). */
    public synchronized OSNotification getCompletedNotification() {
        return completedNotification;
    }
}
