/*
 * Drives the uni-app module through the test host as JS would, by module name, method and
 * arguments, then reads back the last value the host handed to each callback or scans the lines
 * the host printed. Device, PTZ and record tests first log in with an app key and access token,
 * because without one those calls are expected to answer false, null or empty. Calls whose answers
 * arrive later are followed by waitFor before the answer is read, while permission results arrive
 * only when the test settles the pending request through the host.
 */
package com.velrotor.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.example.UniHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ezviz-Module, called as the uni-app host calls it. */
@RunWith(RobolectricTestRunner.class)
public class EzvizModuleTest {
    private static final String M = "Ezviz-Module";
    /**
     * Collects every line the host prints; it is synchronized because callbacks from other threads
     * can add lines while a test reads them.
     */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private UniHost host;

    @Before
    public void setUp() {
        host = new UniHost(lines::add);
    }

    /**
     * Answers are keyed by module and method name, so each method's latest answer stays readable
     * however many other calls came between.
     */
    private Object answer(String method) {
        return host.lastCallbackData(M + "." + method);
    }

    /**
     * Initialises the library with an app key before setting the token, so later calls in the test
     * run as a logged-in user.
     */
    private void login() throws Exception {
        host.call(M, "initLib", "app-key");
        host.call(M, "setAccessToken", "at.test");
    }

    private boolean printed(String text) {
        // Iterating a synchronized list needs its lock held, or a line added from a callback
        // thread could break the loop.
        synchronized (lines) {
            for (String line : lines) {
                if (line.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void permissionChecksAnswerWithTheFirstDeniedPermission() throws Exception {
        // The check stays pending until answerPermissions settles the request; denying all makes
        // the answer name the microphone as the denied permission.
        host.call(M, "checkPermission", "cb");
        host.answerPermissions(false);
        JSONObject denied = (JSONObject) answer("checkPermission");
        assertFalse(denied.getBooleanValue("result"));
        assertEquals("麦克风权限被禁止啦！", denied.getString("msg"));

        host.call(M, "checkLocationPermission", "cb");
        host.answerPermissions(true);
        assertEquals(true, ((JSONObject) answer("checkLocationPermission")).get("result"));
    }

    @Test
    public void accountKeepsTheTokenAndLoginPageAnswersOnce() throws Exception {
        // The logging and P2P switches are only called to show they are accepted; finiLib then
        // leaves no token, so an empty string is expected.
        host.call(M, "showSDKLog", true);
        host.call(M, "enableP2P", false);
        host.call(M, "finiLib");
        host.call(M, "getEZAccessToken", "cb");
        assertEquals("", answer("getEZAccessToken"));

        host.call(M, "initLib", "app-key");
        host.call(M, "openLoginPage", "cb");
        String token = ((JSONObject) answer("openLoginPage")).getString("accessToken");
        host.call(M, "getEZAccessToken", "cb");
        assertEquals(token, answer("getEZAccessToken"));
        // Each call must answer exactly once, so two calls print two callback lines; the wait lets
        // the second answer arrive before counting.
        host.call(M, "openLoginPage", "cb");
        host.waitFor(50);
        assertEquals(2, lines.stream().filter(l -> l.contains("callback " + M + ".openLoginPage")).count());

        host.call(M, "setAccessToken", "at.mine");
        host.call(M, "getEZAccessToken", "cb");
        assertEquals("at.mine", answer("getEZAccessToken"));
        host.call(M, "logout");
        host.waitFor(50);
        host.call(M, "isLogin", "cb");
        assertEquals(false, answer("isLogin"));
    }

    @Test
    public void devicesNeedALoginAndAnAddedDevice() throws Exception {
        // With the library shut down addDevice must answer false, and after login an empty verify
        // code must answer false as well.
        host.call(M, "finiLib");
        host.call(M, "addDevice", "D4000001", "CODE01", "cb");
        host.waitFor(100);
        assertEquals(false, answer("addDevice"));

        login();
        host.call(M, "addDevice", "D4000001", "", "cb");
        host.waitFor(100);
        assertEquals(false, answer("addDevice"));
        host.call(M, "addDevice", "D4000001", "CODE01", "cb");
        host.call(M, "getDeviceInfo", "D4000001", "cb");
        host.call(M, "probeDeviceInfo", "D4000001", "CS-X1", "cb");
        // D4000002 was never added, so formatting its storage and reading its info are expected to
        // give false and null.
        host.call(M, "formatStorage", "D4000002", 0, "cb");
        host.waitFor(100);
        assertEquals(true, answer("addDevice"));
        assertEquals("D4000001", ((JSONObject) answer("getDeviceInfo")).getString("deviceSerial"));
        JSONObject probe = (JSONObject) answer("probeDeviceInfo");
        assertEquals("CS-X1", probe.getString("deviceType"));
        assertTrue(probe.getBooleanValue("added"));
        assertEquals(false, answer("formatStorage"));

        host.call(M, "getDeviceInfo", "D4000002", "cb");
        host.waitFor(100);
        assertNull(answer("getDeviceInfo"));
    }

    @Test
    public void ptzAndVideoLevelAnswerForAddedDevices() throws Exception {
        login();
        host.call(M, "addDevice", "D5000001", "CODE01", "cb");
        // controlPTZ is expected to succeed on the added device and fail on D5000009, which was
        // never added.
        host.call(M, "controlPTZ", "D5000001", 1, 8, 1, 2, "cb");
        host.waitFor(100);
        assertEquals(true, answer("controlPTZ"));
        host.call(M, "controlPTZ", "D5000009", 1, 0, 0, 2, "cb");
        // The video level set here must stay with the device, so getDeviceInfo reports 2
        // afterwards.
        host.call(M, "setVideoLevel", "D5000001", 1, 2, "cb");
        host.waitFor(100);
        assertEquals(false, answer("controlPTZ"));
        assertEquals(true, answer("setVideoLevel"));
        host.call(M, "getDeviceInfo", "D5000001", "cb");
        host.waitFor(100);
        assertEquals(2, ((JSONObject) answer("getDeviceInfo")).getIntValue("videoLevel"));
    }

    @Test
    public void recordSearchesAnswerInSecondsInsideTheSpan() throws Exception {
        login();
        host.call(M, "addDevice", "D6000001", "CODE01", "cb");
        // The 5400-second span is expected to come back as two cloud records, the first ending at
        // 1700002800 and the last at the span's end, in seconds and with the serial copied into
        // each.
        host.call(M, "searchRecordFileFromCloud", "D6000001", 1, 1700000000L, 1700005400L, "cb");
        host.waitFor(100);
        JSONArray cloud = (JSONArray) answer("searchRecordFileFromCloud");
        assertEquals(2, cloud.size());
        assertEquals(1700000000L, cloud.getJSONObject(0).getLongValue("startTime"));
        assertEquals(1700002800L, cloud.getJSONObject(0).getLongValue("stopTime"));
        assertEquals(1700005400L, cloud.getJSONObject(1).getLongValue("stopTime"));
        assertEquals("D6000001", cloud.getJSONObject(0).getString("deviceSerial"));

        host.call(M, "searchRecordFileFromDevice", "D6000001", 1, 1700000000L, 1700005400L, "cb");
        host.waitFor(100);
        assertEquals(2, ((JSONArray) answer("searchRecordFileFromDevice")).size());
        // Formatting the device storage is expected to wipe its local records, so the same device
        // search then returns an empty array; an unknown serial gives an empty cloud result.
        host.call(M, "formatStorage", "D6000001", 0, "cb");
        host.waitFor(100);
        host.call(M, "searchRecordFileFromDevice", "D6000001", 1, 1700000000L, 1700005400L, "cb");
        host.call(M, "searchRecordFileFromCloud", "D6000009", 1, 1700000000L, 1700005400L, "cb");
        host.waitFor(100);
        assertTrue(((JSONArray) answer("searchRecordFileFromDevice")).isEmpty());
        assertTrue(((JSONArray) answer("searchRecordFileFromCloud")).isEmpty());
    }

    @Test
    public void wifiSettingsOpenAndTheSsidIsReadAfterTheLocationPermission() throws Exception {
        host.call(M, "goWifiSetting");
        assertTrue(printed("starts activity android.settings.WIFI_SETTINGS"));
        host.joinWifi("Office");
        // The SSID read waits for the location permission: there is no answer before it is
        // granted, then the joined network's name.
        host.call(M, "getCurrentSsid", "cb");
        assertNull(answer("getCurrentSsid"));
        host.answerPermissions(true);
        assertEquals("Office", answer("getCurrentSsid"));
    }

    @Test
    public void apProvisioningReportsSuccessOrTheErrorCode() throws Exception {
        // An empty SSID is expected to give error code 1 and an empty device serial code 2.
        host.call(M, "startAPConfigWifi", "", "pw", "D8000001", "CODE01", "", "", "cb");
        host.waitFor(300);
        assertEquals(1, ((JSONObject) answer("startAPConfigWifi")).getIntValue("data"));
        host.call(M, "startAPConfigWifiWithSsid", "Home", "pw", "", "CODE01", "", "", false, "cb");
        host.waitFor(300);
        assertEquals(2, ((JSONObject) answer("startAPConfigWifiWithSsid")).getIntValue("data"));

        // A successful run is expected to leave the device online, which probeDeviceInfo then
        // reports.
        host.call(M, "startAPConfigWifiWithSsid", "Home", "pw", "D8000001", "CODE01", "", "", false, "cb");
        host.waitFor(300);
        assertEquals("onSuccess", ((JSONObject) answer("startAPConfigWifiWithSsid")).getString("type"));
        host.call(M, "probeDeviceInfo", "D8000001", "X", "cb");
        host.waitFor(100);
        assertTrue(((JSONObject) answer("probeDeviceInfo")).getBooleanValue("online"));

        host.call(M, "startAPConfigWifi", "Home", "pw", "D8000002", "CODE02", "", "", "cb");
        // Stopping right after starting must end that run with onError instead of onSuccess.
        host.call(M, "stopAPConfigWifi");
        host.waitFor(300);
        assertEquals("onError", ((JSONObject) answer("startAPConfigWifi")).getString("type"));
    }

    @Test
    public void smartProvisioningReportsEachStepOfTheDevice() throws Exception {
        login();
        host.call(M, "addDevice", "D9000001", "SMART1", "cb");
        host.call(M, "startConfigWifi", "Home", "pw", "SMART1", 30, "cb");
        host.waitFor(300);
        List<Integer> statuses = new ArrayList<>();
        // The list is copied before iterating so lines added meanwhile cannot disturb the loop;
        // only kept-alive lines for D9000001 count, and each line's JSON starts at its first
        // brace.
        for (String line : new ArrayList<>(lines)) {
            if (line.contains("onStartConfigWifiCallback") && line.contains("D9000001") && line.contains("(kept alive)")) {
                statuses.add(JSONObject.parseObject(line.substring(line.indexOf('{'))).getJSONObject("data").getIntValue("status"));
            }
        }
        // The smart config must report status 1, 2 and 3, each once and in that order;
        // stopConfigWiFi afterwards is expected to answer false.
        assertEquals(List.of(1, 2, 3), statuses);
        host.call(M, "stopConfigWiFi", "cb");
        assertEquals(false, answer("stopConfigWiFi"));
    }

    @Test
    public void albumSavesCopyTheFileIntoMediaStore() throws Exception {
        // The JPEG is written to the cache directory first because saveImageToAlbum takes a file
        // path; the printed MediaStore line must show the same byte count and pending 0.
        File image = new File(host.activity().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.call(M, "saveImageToAlbum", image.getPath());
        assertTrue(printed("-photo.jpg (image/jpeg, " + image.length() + " bytes, pending 0)"));

        File video = new File(host.activity().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1234]);
        }
        host.call(M, "saveVideoToAlbum", video.getPath());
        // The video keeps its own file name in MediaStore, while the image entry is only matched
        // by its -photo.jpg ending.
        assertTrue(printed("MediaStore entry clip.mp4 (video/mp4, 1234 bytes, pending 0)"));
    }

    @Test
    public void antiScreenRecordingSecuresListedPagesCreatedLater() throws Exception {
        // Listing the page class must secure pages opened afterwards; closing and reopening anti
        // recording toggles the flag on the current page, and an empty list leaves a new page
        // unsecured.
        host.call(M, "setAntiActivityList", List.of(UniHost.Page.class.getName()));
        host.openPage();
        assertTrue(secure());
        host.call(M, "closeAntiRecordScreen");
        assertFalse(secure());
        host.call(M, "openAntiRecordScreen");
        assertTrue(secure());

        host.call(M, "setAntiActivityList", new JSONArray());
        host.openPage();
        assertFalse(secure());
    }

    private boolean secure() {
        // A page counts as secured when its window carries FLAG_SECURE, which keeps its content
        // out of screenshots and recordings.
        return (host.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }
}
