/*
 * Runs Android runtime permission requests through one shared instance. Each request method checks
 * its permissions, asks only for the missing ones under a single request code and keeps the
 * listener. The host activity must forward its onRequestPermissionsResult here for that listener
 * to hear back. When nothing is missing, the listener is called at once with true and no dialog
 * appears. Only one listener is held, so a second request made before the first answer replaces
 * it, and the first caller is never told.
 */
package com.velrotor.ezviz.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Results that carry any other request code are ignored.
     */
    private static final int PERMISSION_REQ_ID = 0x27;
    private static PermissionUtil instance;
    private OnPermissionListener mPermissionListener;

    private PermissionUtil() {
    }

    /**
     * Created lazily on the first call; the lock keeps two threads from each building an instance.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 请求录音、存储卡相关权限
     * @param activity
     * @param permissionListener
     */
    public void requestPermissions(Activity activity, OnPermissionListener permissionListener) {
        boolean flag = false;
        if (activity != null) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                flag = true;
                list.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                flag = true;
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (flag && list.size() > 0) {
                // Stored before asking, because the answer arrives later through the activity
                // callback.
                mPermissionListener = permissionListener;
                ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), PERMISSION_REQ_ID);
            }
        }

        if (!flag) {
            if (permissionListener != null) {
                permissionListener.onCompleted(true, "");
            }
        }
    }

    /**
     * 请求定位相关权限
     * @param activity
     * @param permissionListener
     */
    public void requestLocPermissions(Activity activity, OnPermissionListener permissionListener) {
        // Same flow as requestPermissions, for fine and coarse location.
        boolean flag = false;
        if (activity != null) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                flag = true;
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                flag = true;
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (flag && list.size() > 0) {
                mPermissionListener = permissionListener;
                ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), PERMISSION_REQ_ID);
            }
        }

        if (!flag) {
            if (permissionListener != null) {
                permissionListener.onCompleted(true, "");
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {

            // An empty result, which Android gives when the request is interrupted, returns
            // without calling the listener.
            if (grantResults == null || grantResults.length <= 0) {
                return;
            }

            // The first denied permission ends the check: if audio and storage are both denied,
            // the message names whichever comes first in the array.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(false, getPermissionMsg(permissions[i]));
                    }
                    return;
                }
            }

            if (mPermissionListener != null) {
                mPermissionListener.onCompleted(true, "");
            }
        }
    }

    /**
     * Maps a permission to a Chinese denial message; permissions not listed give an empty string.
     * The mapping also covers camera, storage reading and Bluetooth, which neither request method
     * asks for.
     */
    private String getPermissionMsg(String permission) {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return "定位权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "定位权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.BLUETOOTH)) {
            return "蓝牙权限被禁止啦！";
        } else {
            return "";
        }
    }

    public interface OnPermissionListener {
        /**
         * complete is true when every permission asked for was granted or none was missing, with
         * msg empty; otherwise msg is the first denial's message, which may be empty.
         */
        void onCompleted(boolean complete, String msg);
    }
}
