// Stand-in for advertising.AdManager, the app's wrapper around an ad SDK (a local module of the
// original project, not published). Plain: there is never an ad to show, so each request ends at
// once in the callback's onAdError and the app goes on as it does when an ad fails to load.
package advertising;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import advertising.callback.FullScreenAdCallback;
import advertising.callback.SplashAdCallback;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showSplashAd(Activity activity, View skipView, View skipLayout, ViewGroup container, int type, SplashAdCallback callback) {
        callback.onAdError();
    }

    public void loadInsertAd(Activity activity, int type, FullScreenAdCallback callback) {
        callback.onAdError();
    }
}
