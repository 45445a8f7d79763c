// Stand-in for OneSignal's OSDeviceState: the push state of a device that is not subscribed (no ids).
package com.onesignal;

public class OSDeviceState {
    OSDeviceState() {
    }

    public String getUserId() {
        return null;
    }

    public String getPushToken() {
        return null;
    }
}
