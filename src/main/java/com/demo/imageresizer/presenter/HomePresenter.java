/*
 * Asks for read and write external storage permissions through XXPermissions and reports the
 * outcome to the view as a boolean, together with the position the caller passed in. The position
 * is not used here. It is only echoed back so the view can tell which request the answer belongs
 * to. In both outcomes, MMKVCache is told through setRequestOne(true) that a request has been
 * made.
 */
package com.demo.imageresizer.presenter;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.demo.imageresizer.App;
import com.demo.imageresizer.base.BasePresenterImpl;
import com.demo.imageresizer.base.MMKVCache;
import com.demo.imageresizer.contract.HomeContract;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class HomePresenter extends BasePresenterImpl<HomeContract.HomePageView> implements HomeContract.HomePagePresenter {


    /**
     * 申请获取存储权限，获取授权结果后回传给 view
     */
    @Override
    public void requestStoragePermission(final int position, FragmentActivity context) {
        XXPermissions.with(context)
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Log.w("mingyue", "all ->" + all);
                        mView.setStoragePermission(true, position);
                        // The flag is written after the view is notified, so the view's handler
                        // still sees the value it had before this request.
                        MMKVCache.Companion.get().setRequestOne(true);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        MMKVCache.Companion.get().setRequestOne(true);
                        Log.w("mingyue", "never ->" + never);
                        // A true never means the user chose not to be asked again, so a toast
                        // sends them to the app settings.
                        if (never) {
                            Toast.makeText(App.instance, "您禁止了手机存储权限，为了不影响您正常使用，请前往APP设置页面开启存储权限。", Toast.LENGTH_SHORT).show();
                            //拒绝授权，并且拒绝后不再询问权限，两秒后返回拒绝授权
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mView.setStoragePermission(false, position);
                                }
                            },2000);
                        } else {
                            mView.setStoragePermission(false, position);
                        }

                    }
                });
    }

}
