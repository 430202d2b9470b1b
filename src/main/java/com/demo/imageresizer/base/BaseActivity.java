/*
 * Base for the app's screens: onCreate sets up the window, the layout and a loading dialog, binds
 * the presenter to this view, then hands over to the subclass's init and setData. Subclasses
 * supply the layout id and those two hooks. The BaseView dialog calls here show or hide three QMUI
 * tip dialogs, each only while the activity is not finishing. onResume and onPause report to
 * MobclickAgent, and onDestroy releases the presenter before the activity leaves
 * ActivityCollector.
 */
package com.demo.imageresizer.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {

    public T presenter;
    public QMUITipDialog mQMUITipDialog;
    public QMUITipDialog mQMUITipDialogVip;
    public QMUITipDialog mQMUITipDialogStart;
    public static final String TAG = "BaseActivity";
    public long timestamp=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this step has to stay ahead
        // of the layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.seCustomDensity(this, getApplication());
        setContentView(getView());
        ActivityCollector.Companion.get().add(this);
        initQMUITipDialog();
        // setPresenter runs after the dialog exists and before init, so init and setData see a
        // bound presenter when one was set.
        setPresenter();

        if (null != presenter)
            presenter.setView(this);

        init();
        setData();
    }

    public abstract int getView();

    public abstract void init();

    public abstract void setData();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void toLoginPage() {
    }
    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
        // dismissNotCancelQMUITipDialog skips a finishing activity, so the dialog goes here.
        if (null != mQMUITipDialog) {
            mQMUITipDialog.dismiss();
        }

        super.onDestroy();
        ActivityCollector.Companion.get().remove(this);
    }

    private void initQMUITipDialog() {
        mQMUITipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create(false);
    }

    /**
     * Not called from onCreate; until a caller builds this dialog, showWheelProgressDialog and
     * dismissWheelProgressDialog find null and do nothing.
     */
    public void initQMUITipDialogVip() {
        mQMUITipDialogVip = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("会员生效中")
                .create(false);
    }

    /**
     * Also built only on demand; showStartQMUITipDialog and dismissStartQMUITipDialog do nothing
     * while this field is null.
     */
    public void initQMUITipDialogStart() {
        mQMUITipDialogStart = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在扫描中...")
                .create(false);
    }

    @Override
    public void showNotCancelQMUITipDialog() {
        // Only one of the two branches runs: an existing dialog is shown, and a null one is
        // rebuilt first.
        if (!isFinishing() && mQMUITipDialog != null) {
            mQMUITipDialog.show();
        }

        if (!isFinishing() && mQMUITipDialog == null) {
            initQMUITipDialog();
            mQMUITipDialog.show();
        }
    }

    @Override
    public void dismissNotCancelQMUITipDialog() {
        if (!isFinishing()) {
            if (null != mQMUITipDialog) {
                mQMUITipDialog.dismiss();
            }
        }
    }

    /**
     * type and msg are not used; the text is fixed when initQMUITipDialogVip builds the dialog.
     */
    @Override
    public void showWheelProgressDialog(int type, String msg) {
        //显示会员生效提示
        if (!isFinishing()) {
            if (null != mQMUITipDialogVip) {
                mQMUITipDialogVip.show();
            }
        }
    }

    @Override
    public void showStartQMUITipDialog() {
        if (!isFinishing()) {
            if (null != mQMUITipDialogStart) {
                mQMUITipDialogStart.show();
            }
        }
    }

    @Override
    public void dismissStartQMUITipDialog() {
        if (!isFinishing()) {
            if (null != mQMUITipDialogStart) {
                mQMUITipDialogStart.dismiss();
            }
        }
    }

    @Override
    public void dismissWheelProgressDialog() {
        //会员生效
        if (!isFinishing()) {
            if (null != mQMUITipDialogVip) {
                mQMUITipDialogVip.dismiss();
            }
        }
    }

    /**
     * Returns true and records the time only when at least 300 ms have passed since the last
     * accepted click; rejected clicks keep the old timestamp. Example: accepted at 1000, a click
     * at 1200 gives false, and one at 1350 gives true.
     */
    public boolean isAgainClick(){
        long currentTime=System.currentTimeMillis();
        if(currentTime-timestamp<300){
            return false;
        }
        timestamp= currentTime;
        return true;
    }
    /**
     * 传入Class得到下个Activity的方法
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * 可传递 Bundle数据的 startActivity
     */
    public void startActivity(Class<?> cls, Bundle mBundle) {
        // A null bundle skips putExtras, so the target starts with no extras.
        Intent mActIntent = new Intent();
        mActIntent.setClass(this, cls);
        // 传递Bundle数据
        if (mBundle != null) {
            mActIntent.putExtras(mBundle);
        }
        startActivity(mActIntent);
    }
}
