package com.videogo.openapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the EZVIZ open SDK: the simulated cameras behind it, the devices known to the
 * cloud and the one local network (Wi-Fi) they join. Nothing goes on the wire: a camera's
 * address is a name on this machine's loopback range. Each camera has recorded every hour up to
 * now, on its own storage since the last format.
 */
public final class SimulatedCameras {
    /** Per video level 0 to 3: width, height and bytes streamed per second. */
    static final int[][] LEVELS = {{640, 360, 32 * 1024}, {1280, 720, 64 * 1024}, {1920, 1080, 128 * 1024}, {2560, 1440, 256 * 1024}};
    static final long HOUR = 3600 * 1000L;

    public static final class Camera {
        public final String serial;
        public String verifyCode;
        public boolean added;
        /** The Wi-Fi it joined, null while offline. */
        public String ssid;
        public String ip;
        /** The LAN admin password, null until the device is activated. */
        public String password;
        public int videoLevel = 1;
        public long storageFormattedAt;

        Camera(String serial) {
            this.serial = serial;
        }
    }

    private static final Map<String, Camera> CAMERAS = new LinkedHashMap<>();
    private static final Map<Integer, Camera> SESSIONS = new HashMap<>();
    private static int sNextUserId = 1;
    private static int sNextAddress = 1;

    private SimulatedCameras() {
    }

    public static synchronized Camera find(String serial) {
        return CAMERAS.get(serial);
    }

    public static synchronized Camera obtain(String serial, String verifyCode) {
        Camera camera = CAMERAS.get(serial);
        if (camera == null) {
            camera = new Camera(serial);
            camera.verifyCode = verifyCode;
            CAMERAS.put(serial, camera);
        }
        return camera;
    }

    /** The camera joins the Wi-Fi and gets an address there. */
    public static synchronized Camera join(String serial, String verifyCode, String ssid) {
        Camera camera = obtain(serial, verifyCode);
        camera.ssid = ssid;
        if (camera.ip == null) {
            camera.ip = "127.0.10." + sNextAddress++;
        }
        return camera;
    }

    public static synchronized List<Camera> online() {
        List<Camera> list = new ArrayList<>();
        for (Camera camera : CAMERAS.values()) {
            if (camera.ssid != null) {
                list.add(camera);
            }
        }
        return list;
    }

    /** The cameras waiting to be provisioned with this verify code (those not on that Wi-Fi). */
    public static synchronized List<Camera> waiting(String verifyCode, String ssid) {
        List<Camera> list = new ArrayList<>();
        for (Camera camera : CAMERAS.values()) {
            if (camera.verifyCode != null && camera.verifyCode.equals(verifyCode) && !ssid.equals(camera.ssid)) {
                list.add(camera);
            }
        }
        return list;
    }

    public static synchronized Camera findByIp(String ip) {
        for (Camera camera : online()) {
            if (camera.ip.equals(ip)) {
                return camera;
            }
        }
        return null;
    }

    public static synchronized int login(Camera camera) {
        int userId = sNextUserId++;
        SESSIONS.put(userId, camera);
        return userId;
    }

    public static synchronized Camera session(int userId) {
        return SESSIONS.get(userId);
    }

    public static synchronized boolean logout(int userId) {
        return SESSIONS.remove(userId) != null;
    }

    /** The hourly recordings overlapping [from, to] (ms) and kept since `since`, clipped to the span. */
    static List<long[]> recordings(long from, long to, long since) {
        List<long[]> list = new ArrayList<>();
        long start = Math.max(from, since);
        long end = Math.min(to, System.currentTimeMillis());
        for (long hour = start - start % HOUR; hour < end; hour += HOUR) {
            list.add(new long[]{Math.max(hour, start), Math.min(hour + HOUR, end)});
        }
        return list;
    }
}
