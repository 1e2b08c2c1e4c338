/*
 * Checks the static converters that turn integer codes sent from JS into SDK enums, a rectangle
 * and JSON records, including what each falls back to for codes outside its table and for missing
 * or null input.
 */
package com.velrotor.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZHCNetDeviceSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** The JS codes the modules and components map onto SDK values, and the records they send back. */
public class EzvizConverterTest {

    @Test
    public void jsCodesMapToSdkValuesWithTheirFallbacks() {
        // Code 3 maps to double speed and 10 to the fastest rate; 11 lies past the table and is
        // expected to fall back to normal speed.
        assertEquals(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2_1, EzvizConverter.convertToEZPlaybackRate(3));
        assertEquals(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_32, EzvizConverter.convertToEZPlaybackRate(10));
        assertEquals(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1, EzvizConverter.convertToEZPlaybackRate(11));
        assertEquals(EZHCNetDeviceSDK.EZEncryptType.EZEncryptType_OEMBlue, EzvizConverter.convertToEZEncryptType(2));
        // A negative encrypt code is expected to fall back to the normal type.
        assertEquals(EZHCNetDeviceSDK.EZEncryptType.EZEncryptType_normal, EzvizConverter.convertToEZEncryptType(-1));
        assertEquals(EZConstants.EZPTZCommand.EZPTZCommandDown, EzvizManager.convertToEZPTZCommand(1));
        assertEquals(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EzvizManager.convertToEZPTZCommand(9));
        assertEquals(EZConstants.EZPTZCommand.EZPTZCommandUp, EzvizManager.convertToEZPTZCommand(5));
        assertEquals(EZConstants.EZPTZAction.EZPTZActionSTART, EzvizManager.convertToEZPTZAction(1));
        assertEquals(EZConstants.EZPTZAction.EZPTZActionSTOP, EzvizManager.convertToEZPTZAction(2));
        // Keys absent from the JSON, here top and right, are expected to read as 0.
        CustomRect rect = EzvizConverter.convertToCustomRect(JSONObject.parseObject("{\"left\":10,\"bottom\":4}"));
        assertEquals(10, rect.left);
        assertEquals(0, rect.top);
        assertEquals(4, rect.bottom);
    }

    @Test
    public void recordsGoBackInWholeSecondsAndNoRecordsAsAnEmptyArray() {
        EZDeviceRecordFile file = new EZDeviceRecordFile();
        Calendar start = Calendar.getInstance();
        // The 999 extra milliseconds must be dropped, not rounded, so the record carries
        // 1700000000 seconds.
        start.setTimeInMillis(1700000000999L);
        file.setStartTime(start);
        file.setStopTime(start);
        // A null entry still takes a slot in the result, as an empty object, so indexes line up
        // with the input list.
        JSONArray array = EzvizConverter.convertEZDeviceRecordFiles(Arrays.asList(file, null));
        assertEquals(1700000000L, array.getJSONObject(0).getLongValue("startTime"));
        assertTrue(array.getJSONObject(1).isEmpty());
        // A null list is expected to give an empty array rather than null.
        assertTrue(EzvizConverter.convertEZCloudRecordFiles(null).isEmpty());
    }
}
