/*
 * Runs the four modes of the Ezviz-WifiConfig module, first with full options and then with
 * options missing, and reads their progress from logged callback lines. events() turns each logged
 * callback for one method into a "type code" string in arrival order. After the first round, the
 * device is expected to probe as online.
 */
package com.velrotor.ezviz.wificonfig;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.example.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ezviz-WifiConfig's four modes, called as the uni-app host calls them. */
@RunWith(RobolectricTestRunner.class)
public class EzvizWifiConfigModuleTest {
    private static final String W = "Ezviz-WifiConfig";
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    /**
     * Iteration locks the list, because the iterator of a Collections.synchronizedList is not
     * synchronized on its own. Each matching line holds JSON from its first '{', and type plus
     * data.code are taken from it.
     */
    private List<String> events(String method) {
        List<String> events = new ArrayList<>();
        synchronized (lines) {
            for (String line : lines) {
                if (line.startsWith("  callback " + W + "." + method + ":")) {
                    JSONObject event = JSONObject.parseObject(line.substring(line.indexOf('{')));
                    events.add(event.getString("type") + " " + event.getJSONObject("data").getIntValue("code"));
                }
            }
        }
        return events;
    }

    @Test
    public void eachModeReportsProgressOrTheMissingOption() throws Exception {
        UniHost host = new UniHost(lines::add);
        host.call(W, "showLog", true);
        host.call(W, "setApiUrl", "https://open.example.com");
        JSONObject options = JSONObject.parseObject("{\"routerWifiName\":\"Home\",\"routerWifiPwd\":\"pw\",\"deviceSerial\":\"W1000001\",\"deviceVerifyCode\":\"WIFI01\"}");
        host.call(W, "startAPConfigWifiWithSsid", options, "cb");
        host.call(W, "startSmartConfig", options, "cb");
        host.call(W, "startSoundWaveConfig", options, "cb");
        host.call(W, "startMixedConfig", options, "cb");
        host.waitFor(300);
        // Every mode must report onInfo with codes 1, 2 and 3 in that order. The method name is
        // the assertion message, so a failure shows which mode broke.
        for (String method : List.of("startAPConfigWifiWithSsid", "startSmartConfig", "startSoundWaveConfig", "startMixedConfig")) {
            assertEquals(method, List.of("onInfo 1", "onInfo 2", "onInfo 3"), events(method));
        }
        // After configuration, probing W1000001 reports online as true.
        host.call("Ezviz-Module", "probeDeviceInfo", "W1000001", "X", "cb");
        assertEquals(true, ((JSONObject) host.lastCallbackData("Ezviz-Module.probeDeviceInfo")).get("online"));

        // Clearing the log means the second round's checks see only its own callbacks.
        lines.clear();
        // Smart config with only a serial fails with onError 1. Mixed config with only a router
        // name fails with onError 2.
        host.call(W, "startSmartConfig", JSONObject.parseObject("{\"deviceSerial\":\"W1000002\"}"), "cb");
        host.call(W, "startMixedConfig", JSONObject.parseObject("{\"routerWifiName\":\"Home\"}"), "cb");
        // Sound-wave config is stopped right after it starts, so only onInfo 1 arrives. The stops
        // for modes that are not running still run.
        host.call(W, "startSoundWaveConfig", options, "cb");
        host.call(W, "stopSoundWaveConfig");
        host.call(W, "stopAPConfig");
        host.call(W, "stopSmartConfig");
        host.call(W, "stopMixedConfig");
        host.waitFor(300);
        assertEquals(List.of("onError 1"), events("startSmartConfig"));
        assertEquals(List.of("onError 2"), events("startMixedConfig"));
        assertEquals(List.of("onInfo 1"), events("startSoundWaveConfig"));
    }
}
