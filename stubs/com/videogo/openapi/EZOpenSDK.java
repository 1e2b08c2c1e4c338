/*
 * Every call is answered from one in-memory account over SimulatedCameras, while the real SDK asks
 * the cloud service.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the EZVIZ open SDK (no registry serves it): one in-memory account over the
 * simulated cameras of SimulatedCameras. openLoginPage is a sign-in stand-in: it issues a token
 * for the app key at once, with no page and no server.
 */
public class EZOpenSDK {
    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";
    /** Error codes of the account's refusals, described in the SDK's error table. */
    static final int ERROR_DEVICE_NOT_ADDED = 2001;
    static final int ERROR_NOT_LOGGED_IN = 2002;
    static final int ERROR_BAD_ARGUMENT = 2003;
    /** How long a provisioning run takes before it reports. */
    static final long CONFIG_STEP_MS = 100;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static Application sApplication;
    private static String sAppKey;
    static boolean sShowLog;
    static boolean sP2P;

    private EZAccessToken mAccessToken;
    private volatile Thread mApConfig;
    private volatile Thread mSmartConfig;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void showSDKLog(boolean enabled) {
        sShowLog = enabled;
    }

    public static void enableP2P(boolean enabled) {
        sP2P = enabled;
    }

    public static boolean initLib(Application application, String appKey) {
        sApplication = application;
        sAppKey = appKey;
        return !TextUtils.isEmpty(appKey);
    }

    public static void finiLib() {
        sAppKey = null;
        INSTANCE.mAccessToken = null;
    }

    public synchronized void setAccessToken(String accessToken) {
        mAccessToken = TextUtils.isEmpty(accessToken) ? null : new EZAccessToken(accessToken, System.currentTimeMillis() + 7 * 24 * SimulatedCameras.HOUR);
    }

    public synchronized boolean isLogin() {
        return mAccessToken != null;
    }

    public synchronized EZAccessToken getEZAccessToken() {
        return mAccessToken;
    }

    public synchronized void logout() {
        mAccessToken = null;
    }

    /** Signs in at once for the app key given to initLib and broadcasts the success. */
    public void openLoginPage() {
        if (sApplication == null || TextUtils.isEmpty(sAppKey)) {
            return;
        }
        setAccessToken("at." + Integer.toHexString(sAppKey.hashCode()) + "." + Long.toHexString(System.currentTimeMillis()));
        sApplication.sendBroadcast(new Intent(OAUTH_SUCCESS_ACTION));
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        checkLogin();
        if (TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(verifyCode)) {
            throw new BaseException("serial and verify code are needed", ERROR_BAD_ARGUMENT);
        }
        SimulatedCameras.Camera camera = SimulatedCameras.obtain(deviceSerial, verifyCode);
        if (!verifyCode.equals(camera.verifyCode)) {
            throw new BaseException("wrong verify code for " + deviceSerial, ERROR_BAD_ARGUMENT);
        }
        camera.added = true;
        return true;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        SimulatedCameras.Camera camera = addedCamera(deviceSerial);
        EZDeviceInfo info = new EZDeviceInfo();
        info.deviceSerial = camera.serial;
        info.status = camera.ssid != null ? 1 : 2;
        info.videoLevel = camera.videoLevel;
        info.cameraNum = 1;
        return info;
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        SimulatedCameras.Camera camera = SimulatedCameras.find(deviceSerial);
        EZProbeDeviceInfo info = new EZProbeDeviceInfo();
        info.deviceSerial = deviceSerial;
        info.deviceType = deviceType;
        info.added = camera != null && camera.added;
        info.online = camera != null && camera.ssid != null;
        return new EZProbeDeviceInfoResult(info);
    }

    /**
     * Only the device and arguments are checked: nothing moves, and cameraNo and speed are
     * ignored, while the real call turns or zooms the camera.
     */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        addedCamera(deviceSerial);
        if (command == null || action == null) {
            throw new BaseException("no PTZ command", ERROR_BAD_ARGUMENT);
        }
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        SimulatedCameras.Camera camera = addedCamera(deviceSerial);
        if (videoLevel < 0 || videoLevel >= SimulatedCameras.LEVELS.length) {
            throw new BaseException("no video level " + videoLevel, ERROR_BAD_ARGUMENT);
        }
        camera.videoLevel = videoLevel;
        return true;
    }

    /** Wipes the device's own recordings up to now. */
    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        SimulatedCameras.Camera camera = addedCamera(deviceSerial);
        if (partitionIndex < 0) {
            throw new BaseException("no partition " + partitionIndex, ERROR_BAD_ARGUMENT);
        }
        camera.storageFormattedAt = System.currentTimeMillis();
        return true;
    }

    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        addedCamera(deviceSerial);
        List<EZCloudRecordFile> files = new ArrayList<>();
        for (long[] span : SimulatedCameras.recordings(startTime.getTimeInMillis(), endTime.getTimeInMillis(), 0)) {
            EZCloudRecordFile file = new EZCloudRecordFile();
            file.fileId = deviceSerial + "-" + cameraNo + "-" + span[0] / 1000;
            file.deviceSerial = deviceSerial;
            file.cameraNo = cameraNo;
            file.setStartTime(calendar(span[0]));
            file.setStopTime(calendar(span[1]));
            files.add(file);
        }
        return files;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        SimulatedCameras.Camera camera = addedCamera(deviceSerial);
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (long[] span : SimulatedCameras.recordings(startTime.getTimeInMillis(), endTime.getTimeInMillis(), camera.storageFormattedAt)) {
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            file.setStartTime(calendar(span[0]));
            file.setStopTime(calendar(span[1]));
            files.add(file);
        }
        return files;
    }

    /** The device, reached through its hotspot, joins the Wi-Fi; the callback hears from a worker thread. */
    public void startAPConfigWifiWithSsid(final String ssid, final String password, final String deviceSerial, final String verifyCode,
                                          String wiredNetwork, String netType, boolean connectByCallee,
                                          final APWifiConfig.APConfigCallback callback) {
        // password, wiredNetwork, netType and connectByCallee are ignored and no hotspot is
        // joined, while the real call hands the Wi-Fi password to the device through its hotspot.
        mApConfig = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!pause()) {
                    return;
                }
                if (TextUtils.isEmpty(ssid)) {
                    callback.onErrorNew(ConfigWifiErrorEnum.EMPTY_SSID);
                } else if (TextUtils.isEmpty(deviceSerial)) {
                    callback.onErrorNew(ConfigWifiErrorEnum.EMPTY_DEVICE_SERIAL);
                } else {
                    SimulatedCameras.join(deviceSerial, verifyCode, ssid);
                    callback.onSuccess();
                }
            }
        });
        mApConfig.start();
    }

    public void stopAPConfigWifiWithSsid() {
        mApConfig = null;
    }

    /**
     * Smart provisioning: every camera waiting with this verify code joins the Wi-Fi, reporting
     * each step from a worker thread.
     */
    public void startConfigWifi(Context context, final String ssid, String password, final String verifyCode, int timeOut,
                                   final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        // context, password and timeOut are ignored, so a run here never times out, while the real
        // SDK sends the network credentials to waiting devices within that timeout.
        mSmartConfig = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!pause() || TextUtils.isEmpty(ssid)) {
                    return;
                }
                for (SimulatedCameras.Camera camera : SimulatedCameras.waiting(verifyCode, ssid)) {
                    callback.onStartConfigWifiCallback(camera.serial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING);
                    SimulatedCameras.join(camera.serial, verifyCode, ssid);
                    callback.onStartConfigWifiCallback(camera.serial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                    callback.onStartConfigWifiCallback(camera.serial, EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTERED);
                }
            }
        });
        mSmartConfig.start();
    }

    public boolean stopConfigWiFi() {
        boolean running = mSmartConfig != null && mSmartConfig.isAlive();
        mSmartConfig = null;
        return running;
    }

    /**
     * cameraNo is ignored in this stub, while in the real SDK it picks the channel that is played.
     */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, null, 0);
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(null, url, 0);
    }

    /**
     * cameraNo and streamMode are ignored in this stub, while the real SDK uses them to choose the
     * channel and stream.
     */
    public EZPlayer createPlayerWithUserId(int userId, int cameraNo, int streamMode) {
        return new EZPlayer(null, null, userId);
    }

    /** Waits one provisioning step; false when the run was stopped or replaced meanwhile. */
    private boolean pause() {
        try {
            Thread.sleep(CONFIG_STEP_MS);
        } catch (InterruptedException e) {
            return false;
        }
        return Thread.currentThread() == mApConfig || Thread.currentThread() == mSmartConfig;
    }

    void checkLogin() throws BaseException {
        if (!isLogin()) {
            throw new BaseException("not logged in", ERROR_NOT_LOGGED_IN);
        }
    }

    /** The camera of an added device; a device not in the account is refused. */
    SimulatedCameras.Camera addedCamera(String deviceSerial) throws BaseException {
        checkLogin();
        SimulatedCameras.Camera camera = SimulatedCameras.find(deviceSerial);
        if (camera == null || !camera.added) {
            throw new BaseException("device " + deviceSerial + " is not in this account", ERROR_DEVICE_NOT_ADDED);
        }
        return camera;
    }

    static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
