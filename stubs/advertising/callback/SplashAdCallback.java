// Stand-in for advertising.callback.SplashAdCallback (the app's ad wrapper, not published): the
// splash-ad events activities/SplashScreenActivity.kt handles.
package advertising.callback;

public interface SplashAdCallback {
    void onADDismissed();

    void onAdError();

    void onAdClick();

    void onAdShow();

    void onAdSkip();

    void onAdTimeout();
}
