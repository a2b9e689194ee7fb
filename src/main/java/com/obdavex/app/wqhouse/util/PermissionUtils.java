package com.obdavex.app.wqhouse.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /** Asked for at start-up. */
    public static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionCallback {
        /** The granted ones; all is true when every requested permission is granted. */
        void hasPermission(List<String> granted, boolean all);

        /** The denied ones; never is true when the user chose not to be asked again for one of them. */
        void noPermission(List<String> denied, boolean never);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions that are missing and reports through the callback. The activity, a
     * FragmentActivity, needs no onRequestPermissionsResult: a headless fragment receives it.
     */
    public static void requestPermissions(Activity activity, String[] perms, PermissionCallback callback) {
        if (hasPermissions(activity, perms)) {
            deliver(activity, perms, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.class.getName()).commitNowAllowingStateLoss();
        fragment.requestPermissions(perms, 1);
    }

    private static void deliver(Activity activity, String[] perms, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, never);
        }
    }

    /** Headless fragment that receives the request's result for its activity. */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] results) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A fragment the system recreated after the activity was destroyed has no callback.
            if (callback != null) {
                deliver(activity, perms, callback);
            }
        }
    }
}
