/*
 * Exercises the static helpers of the util package under Robolectric: the start-of-day time, the
 * JSON shape that callback helpers send, JSON and Bundle conversion, bitmap to base64 and file
 * conversion, the Wi-Fi SSID read through shadowed system services, and how the permission helper
 * routes its answers. Each test builds its own input. The permission test depends on the object
 * from PermissionUtil.getInstance keeping the listener between requestLocPermissions and the later
 * onRequestPermissionsResult calls.
 */
package com.velrotor.ezviz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void dateStartIsLocalMidnightAndNonPositiveTimesStay() {
        // Calendar.getInstance starts from the current time and set(...) does not clear
        // MILLISECOND, so noon carries an arbitrary millisecond value that getDateStartTime must
        // also drop.
        Calendar noon = Calendar.getInstance();
        noon.set(2023, Calendar.NOVEMBER, 15, 12, 30, 5);
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(CalendarUtil.getDateStartTime(noon.getTimeInMillis()));
        assertEquals(15, midnight.get(Calendar.DAY_OF_MONTH));
        // None of the four fields can be negative, so their sum is zero only when hour, minute,
        // second and millisecond are all zero.
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE) + midnight.get(Calendar.SECOND) + midnight.get(Calendar.MILLISECOND));
        // A negative time is returned as it is: -5 comes back as -5 rather than being rounded to a
        // day start.
        assertEquals(-5, CalendarUtil.getDateStartTime(-5));
    }

    @Test
    public void callbacksCarryOneKeyAndDataOnlyWhenGiven() {
        final List<Object> sent = new ArrayList<>();
        // Records what each path delivers, and wraps keep-alive deliveries as ["kept", data] so
        // the expected list can tell invoke and invokeAndKeepAlive apart.
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                sent.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                sent.add(List.of("kept", data));
            }
        };
        // An int first argument becomes a "code" key, and a null data value adds no "data" key.
        CallbackUtil.onCallback(3, null, callback);
        // A boolean first argument becomes "result", and the data is added under "data".
        CallbackUtil.onCallback(true, "x", callback);
        // A String first argument becomes "type".
        CallbackUtil.onCallback("onInfo", 7, callback);
        // Keep-alive delivery goes through invokeAndKeepAlive, and the null data is left out here
        // as well.
        CallbackUtil.onKeepAliveCallback("onTick", null, callback);
        // A null callback must be skipped without throwing; the four-entry expected list shows it
        // sent nothing.
        CallbackUtil.onCallback("ignored", 1, null);
        // fastjson JSONObject equality compares map contents, so key order in the expected text
        // does not matter.
        assertEquals(List.of(JSONObject.parseObject("{\"code\":3}"), JSONObject.parseObject("{\"result\":true,\"data\":\"x\"}"),
                JSONObject.parseObject("{\"type\":\"onInfo\",\"data\":7}"), List.of("kept", JSONObject.parseObject("{\"type\":\"onTick\"}"))), sent);
    }

    @Test
    public void jsonAndBundlesKeepTheSimpleTypesAndBitmapsGoBothWays() throws Exception {
        // Seven keys go in. 12345678901 is beyond int range, so fastjson parses it as a Long,
        // which must come out through getLong. The nested object, the double and the null value
        // are expected to be dropped.
        Bundle bundle = ConvertUtil.convertToBundle(JSONObject.parseObject("{\"b\":true,\"i\":7,\"l\":12345678901,\"d\":1.5,\"s\":\"x\",\"o\":{\"k\":1},\"n\":null}"));
        assertTrue(bundle.getBoolean("b"));
        assertEquals(7, bundle.getInt("i"));
        assertEquals(12345678901L, bundle.getLong("l"));
        assertEquals("x", bundle.getString("s"));
        assertFalse(bundle.containsKey("o"));
        assertFalse(bundle.containsKey("d"));
        // Converting back yields only the four kept entries: b, i, l and s.
        assertEquals(4, ConvertUtil.convertBundle(bundle).size());
        // A null JSON object gives an empty Bundle rather than null.
        assertEquals(0, ConvertUtil.convertToBundle(null).size());

        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40x30 bitmap is encoded to base64 and decoded back; the width of 40 must survive.
        String base64 = ConvertUtil.convertBitmap(bitmap);
        assertEquals(40, ConvertUtil.convertToBitmap(base64).getWidth());
        // The upper-case .JPG extension checks that saveBitmap accepts it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.JPG");
        assertTrue(SaveAlbumUtil.saveBitmap(bitmap, file.getPath()));
        // convertToBitmap also accepts a file path, not only base64 text, and reads back the
        // 30-pixel height.
        assertEquals(30, ConvertUtil.convertToBitmap(file.getPath()).getHeight());
        // Decoding the file independently with BitmapFactory shows that saveBitmap wrote a real
        // image.
        assertEquals(30, BitmapFactory.decodeFile(file.getPath()).getHeight());
        // Null input gives false or null from each helper, and an empty string gives no bitmap.
        assertFalse(SaveAlbumUtil.saveBitmap(null, file.getPath()));
        assertNull(ConvertUtil.convertToBitmap(""));
        assertNull(ConvertUtil.convertBitmap(null));
    }

    @Test
    public void ssidIsReadOnlyOnAConnectedWifiWithoutItsQuotes() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection info reports the SSID Office, and Wi-Fi is switched on.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        // With the Wi-Fi network marked DISCONNECTED, getSSID returns an empty string even though
        // the connection info holds an SSID.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("", NetStateUtil.getSSID(context));
        // Once the network is CONNECTED, the bare name is expected, without surrounding quotes.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Office", NetStateUtil.getSSID(context));
        // isWifiEnabled follows the WifiManager enabled state.
        wifi.setWifiEnabled(false);
        assertFalse(NetStateUtil.isWifiEnabled(context));
    }

    @Test
    public void permissionAnswersNameTheFirstDenialAndIgnoreOtherRequests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionUtil.OnPermissionListener listener = (complete, msg) -> answers.add(complete + " " + msg);
        PermissionUtil util = PermissionUtil.getInstance();
        util.requestLocPermissions(activity, listener);
        assertTrue(answers.isEmpty());
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // A result with a different request code is ignored, even though it denies both
        // permissions.
        util.onRequestPermissionsResult(code + 1, asked, new int[]{-1, -1});
        // Empty grant results under the right code also produce no answer.
        util.onRequestPermissionsResult(code, asked, new int[0]);
        // The handler answers for whatever permissions come with the matching code. CAMERA is
        // granted (0) and RECORD_AUDIO is denied (-1), so the answer is false with the message for
        // the first denied one, the microphone permission.
        util.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{0, -1});
        // A single entry shows that the calls at 128 and 129 added nothing.
        assertEquals(List.of("false 麦克风权限被禁止啦！"), answers);

        // Once both permissions are granted, a new request answers at once with true and an empty
        // message. The trailing space in "true " comes from the listener's concatenation.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        util.requestLocPermissions(activity, listener);
        assertEquals("true ", answers.get(1));
    }
}
