/*
 * Presenter contract: the base screens call setView after setPresenter, and call onDestroy on
 * teardown.
 */
package com.demo.imageresizer.base;

public interface BasePresenter<V extends BaseView> {

    // 依附view
    void setView(V view);

    void onDestroy();
}
