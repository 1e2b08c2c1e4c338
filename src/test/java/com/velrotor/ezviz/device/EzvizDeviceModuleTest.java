/*
 * Provisions a device through Ezviz-Module, then drives the LAN device module on it: local search
 * finds it, activation sets its password, and login with that password gives a user id that can
 * log out once. The device must be provisioned and found before activation and login, since its IP
 * comes from the search callback line.
 */
package com.velrotor.ezviz.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.example.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ezviz-Device, called as the uni-app host calls it, on a device provisioned by Ezviz-Module. */
@RunWith(RobolectricTestRunner.class)
public class EzvizDeviceModuleTest {
    private static final String D = "Ezviz-Device";

    @Test
    public void searchActivateLoginAndLogoutAProvisionedDevice() throws Exception {
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        UniHost host = new UniHost(lines::add);
        // A null callback is passed because only provisioning's effect, the device on the LAN,
        // matters here.
        host.call("Ezviz-Module", "startAPConfigWifi", "Home", "pw", "L1000001", "LAN001", "", "", null);
        host.waitFor(300);
        host.call(D, "setEncryptType", 1);
        host.call(D, "startLocalSearch", "cb");
        host.waitFor(300);
        // The last onDeviceFound line for the serial supplies the device's IP; its JSON starts at
        // the first brace.
        String ip = null;
        synchronized (lines) {
            for (String line : lines) {
                if (line.contains("onDeviceFound") && line.contains("L1000001")) {
                    ip = JSONObject.parseObject(line.substring(line.indexOf('{'))).getJSONObject("data").getString("localIp");
                }
            }
        }
        assertTrue(ip != null);

        // Activating a serial the search did not find is expected to return -1, and the found one
        // 0.
        host.call(D, "activeDeviceWithSerial", "L1000009", "Secret1", "cb");
        host.waitFor(100);
        assertEquals(-1, host.lastCallbackData(D + ".activeDeviceWithSerial"));
        host.call(D, "activeDeviceWithSerial", "L1000001", "Secret1", "cb");
        host.waitFor(100);
        assertEquals(0, host.lastCallbackData(D + ".activeDeviceWithSerial"));

        // A wrong password answers null; the right one returns the serial and a user id.
        host.call(D, "loginDeviceWithUerName", ip, "admin", "wrong", 8000, "cb");
        assertNull(host.lastCallbackData(D + ".loginDeviceWithUerName"));
        host.call(D, "loginDeviceWithUerName", ip, "admin", "Secret1", 8000, "cb");
        JSONObject login = (JSONObject) host.lastCallbackData(D + ".loginDeviceWithUerName");
        assertEquals("L1000001", login.getString("deviceSerial"));
        host.call(D, "logoutDeviceWithUserId", login.getIntValue("userId"), "cb");
        assertEquals(true, host.lastCallbackData(D + ".logoutDeviceWithUserId"));
        // That id is spent after the first logout, so a second logout answers false.
        host.call(D, "logoutDeviceWithUserId", login.getIntValue("userId"), "cb");
        assertEquals(false, host.lastCallbackData(D + ".logoutDeviceWithUserId"));

        host.call(D, "stopLocalSearch", "cb");
        assertEquals(true, host.lastCallbackData(D + ".stopLocalSearch"));
    }
}
