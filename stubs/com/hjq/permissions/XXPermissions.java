// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (library not served): asks through
// Android's own runtime-permission API from a headless fragment and reports granted/denied.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reports at once when everything is already granted; otherwise shows the system request. */
    public void request(OnPermissionCallback callback) {
        // This stub checks nothing against the manifest and just asks the system, whereas
        // XXPermissions in debug builds throws when a requested permission is not declared in the
        // manifest.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    /** Headless fragment that runs one system permission request and removes itself. */
    public static final class RequestFragment extends Fragment {
        static final String TAG = "XXPermissions.request";
        String[] permissions;
        OnPermissionCallback callback;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(permissions);
        }

        private void onResult(@NonNull Map<String, Boolean> result) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (Boolean.TRUE.equals(result.get(permission))) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String permission : denied) {
                    // After a refusal, no rationale means the system will not ask again.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
                callback.onDenied(denied, never);
            }
        }
    }
}
