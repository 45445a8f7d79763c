/*
 * Lets a dialog hand its outcome back: show the ad, or close the screen.
 */
package app.ads;

public interface AdCallback {
    void showAd();

    void closeScreen();
}
