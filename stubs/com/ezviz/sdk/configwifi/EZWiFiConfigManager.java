/*
 * Unlike the EZVIZ SDK, which sends the Wi-Fi details to a real device, each start method here
 * ignores its Application argument, waits a fixed 100 ms and then only records the camera as
 * joined in SimulatedCameras.
 */
package com.ezviz.sdk.configwifi;

import android.app.Application;
import android.text.TextUtils;

import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.ezviz.sdk.configwifi.common.BaseConfigParam;
import com.ezviz.sdk.configwifi.common.EZConfigWifiCallback;
import com.ezviz.sdk.configwifi.mixedconfig.MixedConfigParam;
import com.ezviz.sdk.configwifi.smartconfig.SmartConfigParam;
import com.ezviz.sdk.configwifi.soundwave.SoundWaveConfigParam;
import com.videogo.openapi.SimulatedCameras;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the EZVIZ open SDK (Wi-Fi provisioning, no registry serves it): each mode's run
 * checks its options, then puts the device on the simulated Wi-Fi of SimulatedCameras, reporting
 * from a worker thread: onInfo 1 (sending the Wi-Fi to the device), 2 (joined), 3 (registered,
 * the end of a good run); onError 1 (no Wi-Fi name) or 2 (no device serial). stop* ends a run
 * that has not reported yet.
 */
public class EZWiFiConfigManager {
    public static final int INFO_SENDING = 1;
    public static final int INFO_JOINED = 2;
    public static final int INFO_REGISTERED = 3;
    public static final int ERROR_NO_SSID = 1;
    public static final int ERROR_NO_SERIAL = 2;
    private static final Map<String, Thread> RUNS = new ConcurrentHashMap<>();
    private static String sApiUrl;
    private static boolean sShowLog;

    public static void startAPConfig(Application application, ApConfigParam param, EZConfigWifiCallback callback) {
        start("ap", param, callback);
    }

    public static void stopAPConfig() {
        RUNS.remove("ap");
    }

    public static void startSmartConfig(Application application, SmartConfigParam param, EZConfigWifiCallback callback) {
        start("smart", param, callback);
    }

    public static void stopSmartConfig() {
        RUNS.remove("smart");
    }

    public static void startSoundWaveConfig(Application application, SoundWaveConfigParam param, EZConfigWifiCallback callback) {
        start("soundwave", param, callback);
    }

    public static void stopSoundWaveConfig() {
        RUNS.remove("soundwave");
    }

    public static void startMixedConfig(Application application, MixedConfigParam param, EZConfigWifiCallback callback) {
        start("mixed", param, callback);
    }

    public static void stopMixedConfig() {
        RUNS.remove("mixed");
    }

    public static void setApiUrl(String apiUrl) {
        sApiUrl = apiUrl;
    }

    public static void showLog(boolean showLog) {
        sShowLog = showLog;
    }

    private static void start(final String mode, final BaseConfigParam param, final EZConfigWifiCallback callback) {
        Thread run = new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(param.routerWifiName)) {
                    callback.onError(ERROR_NO_SSID, "routerWifiName is empty");
                    return;
                }
                if (TextUtils.isEmpty(param.deviceSerial)) {
                    callback.onError(ERROR_NO_SERIAL, "deviceSerial is empty");
                    return;
                }
                callback.onInfo(INFO_SENDING, "sending " + param.routerWifiName + " to " + param.deviceSerial + " by " + mode);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                if (RUNS.get(mode) != Thread.currentThread()) {
                    return;
                }
                SimulatedCameras.Camera camera = SimulatedCameras.join(param.deviceSerial, param.deviceVerifyCode, param.routerWifiName);
                callback.onInfo(INFO_JOINED, param.deviceSerial + " joined " + param.routerWifiName + " as " + camera.ip);
                callback.onInfo(INFO_REGISTERED, param.deviceSerial + " is online");
                RUNS.remove(mode, Thread.currentThread());
            }
        });
        RUNS.put(mode, run);
        run.start();
    }
}
