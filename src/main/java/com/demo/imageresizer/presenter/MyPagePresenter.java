/*
 * Relays the RxBus login, user-info-update and logout events to the matching view callbacks. The
 * subscriptions are created when the view is attached.
 */
package com.demo.imageresizer.presenter;

import com.demo.imageresizer.base.BasePresenterImpl;
import com.demo.imageresizer.base.RxBus;
import com.demo.imageresizer.bean.LoginEvent;
import com.demo.imageresizer.bean.LogoutEvent;
import com.demo.imageresizer.bean.UpdateUserInfoEvent;
import com.demo.imageresizer.contract.MyPageContract;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyPagePresenter extends BasePresenterImpl<MyPageContract.MyPageView> implements MyPageContract.MyPagePresenter {

    @Override
    public void setView(MyPageContract.MyPageView view) {
        // The superclass must store the view first, because each event handler calls mView.
        super.setView(view);
        initData();
    }

    private void initData() {
        // Each stream switches to the Android main thread before it calls the view, since events
        // such as LoginEvent may be posted from a worker thread.
        addDisposable(RxBus.getInstance().toFlowable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::loginEvent));
        addDisposable(RxBus.getInstance().toFlowable(UpdateUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::updataUserInfoEvent));
        addDisposable(RxBus.getInstance().toFlowable(LogoutEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::logoutEvent));
    }

    /**
     * Ignores the event's contents and only tells the view that a login happened.
     */
    public void loginEvent(LoginEvent event) {
        mView.loginEvent();
    }

    public void updataUserInfoEvent(UpdateUserInfoEvent event) {
        mView.updataUserInfoEvent();
    }

    public void logoutEvent(LogoutEvent event) {
        mView.logoutEvent();
    }


    @Override
    public void loadVipInfo() {

    }

    @Override
    public void getUserInfo(RecoverInfoMonitor monitor) {

    }

}
