/*
 * Loads two remote configurations at startup and stores their fields in MMKVCache. Both requests
 * are sent with the same fixed channel string and the app's version name, and both run through the
 * same two RxUtils transformers. Neither result is passed to the view; later code reads the cached
 * values. The two requests run independently, so either can finish first, and a failure of one
 * does not stop the other.
 */
package com.demo.imageresizer.presenter;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.demo.imageresizer.App;
import com.demo.imageresizer.activities.SplashScreenActivity;
import com.demo.imageresizer.base.BaseObserver;
import com.demo.imageresizer.base.BasePresenterImpl;
import com.demo.imageresizer.base.MMKVCache;
import com.demo.imageresizer.bean.AppConfigDto;
import com.demo.imageresizer.contract.WelcomeContract;
import com.demo.imageresizer.http.BizObservable;
import com.demo.imageresizer.http.RxUtils;
import com.demo.imageresizer.utils.AppUtil;

public class WelcomePresenter extends BasePresenterImpl<WelcomeContract.WelcomeView> implements WelcomeContract.WelcomePresenter {

    private static final String TAG = WelcomePresenter.class.getSimpleName();


    @Override
    public void getAdConfig() {
        // The first request fetches the ad settings: the ad switch and the splash, insert and
        // banner counts.
        addDisposable(BizObservable.loadAdConfig("yingyongbao", AppUtil.getAppVersionName(App.instance))
                .compose(RxUtils.getTtObservableTransformer())
                .compose(RxUtils.getBaseResponseTObservableTransformer())
                .subscribe(result -> {
                    // Logs the whole result object before anything is stored.
                    LogUtils.w("okhttp ->mingyue result=" + result);

                    // Every setter returns the cache, which lets the four writes chain. Errors
                    // reach the empty handler below, so nothing is written and the earlier cached
                    // values stay.
                    MMKVCache.Companion.get().setLoadAdSwitch(result.getLoadAdSwitch())
                            .setLoadSplashNum(result.getLoadSplashNum())
                            .setLoadInsertNum(result.getLoadInsertNum())
                            .setLoadBannerNum(result.getLoadBannerNum());
                }, t -> {
                }));
        // The second request fetches the file named app_config_quickzip.json. Its result carries
        // the update, download, interface, retrieval and payment-switch settings.
        addDisposable(BizObservable.getConfigurationParam("yingyongbao", AppUtil.getAppVersionName(App.instance), "app_config_quickzip.json")
                .compose(RxUtils.getTtObservableTransformer())
                .compose(RxUtils.getBaseResponseTObservableTransformer())
                .subscribeWith(new BaseObserver<AppConfigDto>(null) {
                    @Override
                    public void onNext(AppConfigDto appConfigDto) {
                        Log.w(TAG, "appConfigDto =" + appConfigDto);
                        // All seven fields come from the same DTO, so a single response replaces
                        // them together.
                        MMKVCache.Companion.get().setIsUpdate(appConfigDto.getIsUpdate())
                                .setMandatoryUpdate(appConfigDto.getIsMandatoryUpdate())
                                .setAppDownloadUrl(appConfigDto.getAppDownloadUrl())
                                .setInterfaceReplace(appConfigDto.getIsInterfaceReplace())
                                .setBlockRetrieval(appConfigDto.getIsBlockRetrieval())
                                .setIsChieldWechatPay(appConfigDto.getIsChieldWechatPay())
                                .setIsChieldAlipay(appConfigDto.getIsChieldAlipay());
                    }
                }));
    }

    @Override
    public void requestPermission(SplashScreenActivity activity) {

    }
}
