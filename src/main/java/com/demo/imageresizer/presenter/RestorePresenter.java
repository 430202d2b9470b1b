/*
 * Binds RestoreContract's presenter interface to BasePresenterImpl, which supplies the view
 * reference and addDisposable.
 */
package com.demo.imageresizer.presenter;

import android.view.View;

import com.demo.imageresizer.base.BasePresenterImpl;
import com.demo.imageresizer.contract.RestoreContract;

public class RestorePresenter extends BasePresenterImpl<RestoreContract.RestoreView> implements RestoreContract.RestorePresenter {
    @Override
    public void setRetrievePresenter1(View view){
    }

}
