/*
 * Fetches the logged-in user's profile and VIP data and copies it into MMKVCache. It then
 * broadcasts a LoginEvent on RxBus, so other presenters, such as MyPagePresenter, can refresh from
 * the cache. Nothing is returned to the view directly, and nothing is requested when MMKVCache
 * reports no login.
 */
package com.demo.imageresizer.presenter;

import android.content.Context;

import com.demo.imageresizer.base.BaseObserver;
import com.demo.imageresizer.base.BasePresenterImpl;
import com.demo.imageresizer.base.MMKVCache;
import com.demo.imageresizer.base.RxBus;
import com.demo.imageresizer.bean.LoginEvent;
import com.demo.imageresizer.contract.MainContract;
import com.demo.imageresizer.http.BizObservable;
import com.demo.imageresizer.http.RxUtils;
import com.demo.imageresizer.http.vo.UserVipInfoResponseVo;
import com.demo.imageresizer.utils.DateUtil;

public class MainPresenter extends BasePresenterImpl<MainContract.MainView> implements MainContract.MainPresenter {

    private static final String TAG = "MainPresenter";

    @Override
    public void setMainPresenter(Context context) {
    }

    //获取用户数据
    @Override
    public void getUserInfo() {
        // Without a login there is no token to send, so the call does nothing.
        if (MMKVCache.Companion.isLogin()) {
            // The request runs through RxUtils' new-thread transformer and then its base-response
            // transformer. The subscription is registered through addDisposable.
            addDisposable(BizObservable.userInfo(MMKVCache.Companion.getToken())
                    .compose(RxUtils.getNewThreadTransformer())
                    .compose(RxUtils.getBaseResponseTObservableTransformer())
                    .subscribeWith(new BaseObserver<UserVipInfoResponseVo>(mView) {
                        @Override
                        public void onNext(UserVipInfoResponseVo response) {
                            MMKVCache.Companion.get().setLogin(true);
                            MMKVCache.Companion.get().setIsThirdLogin(false);

                            // The VIP flag is taken from the response only when an end time exists
                            // and DateUtil.compareNowTime accepts it. In every other case,
                            // including a null end time, the cached flag is cleared to false.
                            if (response.getVipEndTime() != null && DateUtil.compareNowTime(response.getVipEndTime())) {
                                MMKVCache.Companion.get().isVip(response.getVip());
                            } else {
                                MMKVCache.Companion.get().isVip(false);
                            }
                            // With no end time, the cached end-time string is left as it was.
                            if (response.getVipEndTime() != null)
                                MMKVCache.Companion.get().setVipEndTime(DateUtil.formatToStr(response.getVipEndTime()));
                            // The VIP type is narrowed to a byte before it is stored.
                            MMKVCache.Companion.get().setVipType(response.getVipType().byteValue());
                            MMKVCache.Companion.get().setNickname(response.getName());
                            // The event is posted only after every cache write above, so
                            // subscribers read the updated values.
                            RxBus.getInstance().post(new LoginEvent());
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors go to BaseObserver's own handling, which was given mView.
                            super.onError(t);
                        }
                    }));
        }
    }
}
