/*
 * Fragment counterpart of the activity base: it inflates the layout from getViewId, then in
 * onViewCreated sets the presenter, runs init, binds the presenter to this view and builds the
 * loading dialog. toLoginPage clears the cached login state, and the wheel and start dialog calls
 * do nothing here. The presenter gets onDestroy along with the view but is only dropped in
 * onDetach.
 */
package com.demo.imageresizer.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    public T presenter;
    public QMUITipDialog mQMUITipDialog;
    public long timestamp=0;
    public static final int TIME = 300;

    @Override
    public void toLoginPage() {
        // Marks the user as logged out and clears the stored token through the shared MMKVCache.
        MMKVCache.Companion.get().setLogin(false);
        MMKVCache.Companion.get().setToken("");
    }

    @Override
    public void showWheelProgressDialog(int type, String msg) {

    }

    @Override
    public void dismissWheelProgressDialog() {

    }

    @Override
    public void showStartQMUITipDialog() {

    }

    @Override
    public void dismissStartQMUITipDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getViewId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setPresenter();

        // init runs before presenter.setView and before initDialog, so during init the presenter
        // has no view yet and showNotCancelQMUITipDialog finds a null dialog.
        init();
        if (null != presenter)
            presenter.setView(this);
        initDialog();
    }

    public abstract int getViewId();

    public abstract void init();


    @Override
    public void onDestroyView() {
        // The reference survives until onDetach; a recreated view runs setPresenter again in
        // onViewCreated.
        if (null != presenter)
            presenter.onDestroy();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != presenter) {
            presenter = null;
        }
    }

    private void initDialog() {
        mQMUITipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create(false);
    }

    @Override
    public void showNotCancelQMUITipDialog() {
        // isAdded stops the dialog from being shown or dismissed while the fragment is not
        // attached to an activity.
        if (isAdded()) {
            if (null != mQMUITipDialog) {
                mQMUITipDialog.show();
            }
        }
    }

    @Override
    public void dismissNotCancelQMUITipDialog() {
        if (isAdded()) {
            if (null != mQMUITipDialog) {
                mQMUITipDialog.dismiss();
            }
        }
    }

    /**
     * Same rule as the activity's click check: true, with a new timestamp, only once TIME ms have
     * passed since the last accepted click.
     */
    public boolean overtakeClickInterval() {
        long currentTime=System.currentTimeMillis();
        if(currentTime-timestamp< TIME){
            return false;
        }
        timestamp= currentTime;
        return true;
    }
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * 可传递 Bundle数据的 startActivity
     */
    public void startActivity(Class<?> cls, Bundle mBundle) {
        Intent mActIntent = new Intent();
        mActIntent.setClass(getActivity(), cls);
        // 传递Bundle数据
        if (mBundle != null) {
            mActIntent.putExtras(mBundle);
        }
        startActivity(mActIntent);
    }
}
