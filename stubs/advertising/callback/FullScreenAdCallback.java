// Stand-in for advertising.callback.FullScreenAdCallback (the app's ad wrapper, not published): the
// interstitial-ad events ui/fragment/HomeFragment.kt and ui/MainNewActivity.kt handle.
package advertising.callback;

public interface FullScreenAdCallback {
    void onADClosed();

    void onAdError();

    void onAdClicked();

    void onAdShow();
}
