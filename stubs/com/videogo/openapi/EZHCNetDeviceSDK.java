/*
 * Search, activation and login act on the in-memory cameras of SimulatedCameras, while the real
 * SDK reaches devices over the local network.
 */
package com.videogo.openapi;

import android.text.TextUtils;

import com.ezviz.hcnetsdk.EZLoginDeviceInfo;
import com.ezviz.hcnetsdk.EZSADPDeviceInfo;
import com.videogo.exception.BaseException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the EZVIZ open SDK (LAN part, no registry serves it): search, activation and
 * login on the simulated local network of SimulatedCameras; the LAN user is "admin".
 */
public class EZHCNetDeviceSDK {
    static final int ERROR_LOGIN = 5002;

    public enum EZEncryptType {
        EZEncryptType_normal, EZEncryptType_OEMGreen, EZEncryptType_OEMBlue
    }

    public interface SadpDeviceFoundListener {
        void onDeviceFound(EZSADPDeviceInfo deviceInfo);
    }

    private static final EZHCNetDeviceSDK INSTANCE = new EZHCNetDeviceSDK();
    private EZEncryptType mEncryptType = EZEncryptType.EZEncryptType_normal;
    private volatile Thread mSearch;

    public static EZHCNetDeviceSDK getInstance() {
        return INSTANCE;
    }

    public void setEncryptType(EZEncryptType type) {
        mEncryptType = type;
    }

    /** Reports each device on the network once, from a worker thread, until stopLocalSearch. */
    public boolean startLocalSearch(final SadpDeviceFoundListener listener) {
        mSearch = new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> reported = new HashSet<>();
                while (Thread.currentThread() == mSearch) {
                    for (SimulatedCameras.Camera camera : SimulatedCameras.online()) {
                        if (reported.add(camera.serial)) {
                            EZSADPDeviceInfo info = new EZSADPDeviceInfo();
                            info.deviceSerial = camera.serial;
                            info.localIp = camera.ip;
                            info.activated = camera.password != null;
                            listener.onDeviceFound(info);
                        }
                    }
                    try {
                        Thread.sleep(EZOpenSDK.CONFIG_STEP_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        mSearch.setDaemon(true);
        mSearch.start();
        return true;
    }

    public boolean stopLocalSearch() {
        boolean searching = mSearch != null;
        mSearch = null;
        return searching;
    }

    /** Sets the admin password of a device on the network: 0 when done, -1 for no such device or no password. */
    public int activeDeviceWithSerial(String deviceSerial, String password) {
        SimulatedCameras.Camera camera = SimulatedCameras.find(deviceSerial);
        if (camera == null || camera.ssid == null || TextUtils.isEmpty(password)) {
            return -1;
        }
        camera.password = password;
        return 0;
    }

    /**
     * serverPort is only copied into the result and channelCount is fixed at 1, while the real SDK
     * connects on that port and reports the device's own channel count.
     */
    public EZLoginDeviceInfo loginDeviceWithUerName(String deviceIp, String userName, String password, int serverPort) throws BaseException {
        SimulatedCameras.Camera camera = SimulatedCameras.findByIp(deviceIp);
        if (camera == null || camera.password == null || !"admin".equals(userName) || !camera.password.equals(password)) {
            throw new BaseException("login refused by " + deviceIp, ERROR_LOGIN);
        }
        EZLoginDeviceInfo info = new EZLoginDeviceInfo();
        info.userId = SimulatedCameras.login(camera);
        info.deviceSerial = camera.serial;
        info.serverPort = serverPort;
        info.channelCount = 1;
        return info;
    }

    public boolean logoutDeviceWithUserId(int userId) {
        return SimulatedCameras.logout(userId);
    }
}
