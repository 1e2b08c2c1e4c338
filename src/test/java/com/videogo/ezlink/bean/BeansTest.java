/*
 * Round-trips the PairDeviceInfo, FeatureConfigInfo and OtapMessageInfo beans through org.json
 * objects, then checks what partial or wrongly typed input leaves in their fields and strings.
 * assertSameJson re-parses both sides into fastjson objects, so key order does not matter.
 */
package com.videogo.ezlink.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    /**
     * org.json JSONObject does not define equals on its contents, so both sides are compared as
     * fastjson maps.
     */
    private static void assertSameJson(JSONObject expected, JSONObject actual) {
        assertEquals(JSON.parseObject(expected.toString()), JSON.parseObject(actual.toString()));
    }

    @Test
    public void pairDeviceInfoGoesThroughJsonUnchangedAndCopiesItsFields() throws Exception {
        JSONObject json = new JSONObject("{\"pairResult\":1,\"deviceSerial\":\"C1\",\"deviceGroupID\":\"g\",\"deviceRoleType\":2,\"deviceType\":3,"
                + "\"deviceEncType\":1,\"isLowPower\":1,\"deviceMaxActLimit\":4,\"deviceIP\":\"ip\",\"deviceLocalKey\":\"lk\",\"deviceModel\":\"m\","
                + "\"deviceVendor\":\"v\",\"deviceVerifyCode\":\"vc\",\"deviceCategory\":\"c\",\"deviceVersion\":\"1.0\",\"deviceOneLocalKey\":\"o\","
                + "\"deviceMac\":\"mac\",\"deviceSdkVersion\":5,\"deviceRand\":\"r\",\"deviceNetSeg\":\"n\",\"version\":6,\"timeInSec\":7,\"timeInMill\":8}");
        // All 23 keys must come back unchanged, and toJSONObj may add none, isDeviceOnline
        // included.
        PairDeviceInfo info = new PairDeviceInfo().parseFromJSONObj(json);
        assertSameJson(json, info.toJSONObj());
        PairDeviceInfo copy = new PairDeviceInfo();
        copy.isDeviceOnline = false;
        // copyFrom copies every serialized field but leaves isDeviceOnline at the false set
        // beforehand.
        copy.copyFrom(info);
        assertSameJson(json, copy.toJSONObj());
        assertEquals(false, copy.isDeviceOnline);
        assertTrue(copy.toString().contains("deviceSerial='C1'"));

        // A string deviceType and a deviceEncType of 9 do not stop parsing: deviceSerial is read,
        // deviceEncType ends as 0, and a missing deviceMac stays null.
        PairDeviceInfo partial = new PairDeviceInfo().parseFromJSONObj(new JSONObject("{\"deviceSerial\":\"C2\",\"deviceType\":\"x\",\"deviceEncType\":9}"));
        assertEquals("C2", partial.deviceSerial);
        assertEquals(0, partial.deviceEncType);
        assertNull(partial.deviceMac);
    }

    @Test
    public void featureConfigAndOtapMessagesGoThroughJsonUnchanged() throws Exception {
        JSONObject feature = new JSONObject("{\"deviceSerial\":\"C1\",\"featureVersion\":\"2\",\"capcities\":\"cap\",\"resourceNodeList\":"
                + "[{\"resourceType\":\"cam\",\"domainList\":[{\"domain\":\"video\",\"identifierList\":[\"a\",\"b\"]}]}]}");
        FeatureConfigInfo info = new FeatureConfigInfo().parseFromJSONObj(feature);
        assertSameJson(feature, info.toJSONObj());
        // toString is the JSON text of toJSONObj.
        assertEquals(info.toJSONObj().toString(), info.toString());
        // Missing fields become an empty featureVersion string and an empty list, not null.
        FeatureConfigInfo partial = new FeatureConfigInfo().parseFromJSONObj(new JSONObject("{\"deviceSerial\":\"C3\"}"));
        assertEquals("C3", partial.deviceSerial);
        assertEquals("", partial.featureVersion);
        assertTrue(partial.resourceNodeList.isEmpty());
        // A fresh object still writes resourceNodeList as an empty array.
        assertEquals("[]", new FeatureConfigInfo().toJSONObj().optJSONArray("resourceNodeList").toString());
        // A domain with no identifierList is written back with an empty array.
        FeatureConfigInfo bare = new FeatureConfigInfo().parseFromJSONObj(new JSONObject("{\"resourceNodeList\":[{\"domainList\":[{}]}]}"));
        assertTrue(bare.toString().contains("\"identifierList\":[]"));

        JSONObject otap = new JSONObject("{\"msgSeq\":3,\"modelType\":\"m\",\"methodType\":\"get\",\"sceneType\":\"s\",\"resourceId\":\"2\","
                + "\"resourceType\":\"r\",\"domain\":\"d\",\"identifier\":\"i\",\"deviceSerial\":\"C1\",\"subDeviceSerial\":\"S1\","
                + "\"businessType\":\"b\",\"businessId\":\"bid\",\"body\":\"{}\"}");
        assertSameJson(otap, new OtapMessageInfo().parseFromJSONObj(otap).toJSONObj());
        // A non-numeric msgSeq leaves the bean at its defaults: msgSeq prints as 0, domain stays
        // empty even though "d" was given, and sceneType keeps "iot".
        OtapMessageInfo bad = new OtapMessageInfo().parseFromJSONObj(new JSONObject("{\"msgSeq\":\"x\",\"domain\":\"d\"}"));
        assertEquals("", bad.domain);
        assertEquals("iot", bad.sceneType);
        assertTrue(bad.toString().startsWith("OtapMessageInfo{msgSeq='0'modelType=''"));
    }
}
