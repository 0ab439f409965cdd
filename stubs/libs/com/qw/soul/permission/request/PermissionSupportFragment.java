// Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves:
// the headless fragment that asks for permissions and opens settings pages for a result.
package com.qw.soul.permission.request;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qw.soul.permission.callbcak.GoAppDetailCallBack;

public class PermissionSupportFragment extends Fragment {

    private static final String TAG = "com.qw.soul.permission.fragment";
    private static final int REQUEST_PERMISSIONS = 0x5011;
    private static final int REQUEST_SETTINGS = 0x5012;

    private Runnable permissionsCallback;
    private GoAppDetailCallBack settingsCallback;

    public static PermissionSupportFragment attach(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing instanceof PermissionSupportFragment) {
            return (PermissionSupportFragment) existing;
        }
        PermissionSupportFragment fragment = new PermissionSupportFragment();
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    @SuppressWarnings("deprecation")
    public void requestPermissionsForResult(String[] permissions, Runnable onResult) {
        permissionsCallback = onResult;
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    @SuppressWarnings("deprecation")
    public void startForResult(Intent intent, GoAppDetailCallBack onBack) {
        settingsCallback = onBack;
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && permissionsCallback != null) {
            Runnable callback = permissionsCallback;
            permissionsCallback = null;
            callback.run();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS && settingsCallback != null) {
            GoAppDetailCallBack callback = settingsCallback;
            settingsCallback = null;
            callback.onBackFromAppDetail(data);
        }
    }
}
