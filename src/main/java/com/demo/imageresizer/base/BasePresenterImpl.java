package com.demo.imageresizer.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the view and the presenter's subscriptions. onDestroy clears the subscriptions rather than
 * disposing the container, because BaseFragment calls it in onDestroyView and keeps the presenter
 * for a later setView.
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void setView(V view) {
        mView = view;
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
        mView = null;
    }
}
