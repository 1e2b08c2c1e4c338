/*
 * Turns a zero-terminated byte buffer into a String and builds a file name from the current time,
 * a device id, a channel and an optional key.
 */
package com.ez.stream;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String byteArray2String(byte[] bytes) {
        if (bytes != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Stops at the first zero byte, so {'a','b',0,'c'} yields "ab"; null input gives
                // null and an empty array gives "".
                if (b != 0x00)
                    sb.append((char) b);
                else
                    break;
            }
            return sb.toString();
        }
        return null;
    }

    public static String getFileName(String userKey, String deviceId, int channelNum){

        StringBuilder localRec = new StringBuilder();
        localRec.append("/");
        SimpleDateFormat localRecSDF = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
        localRec.append(localRecSDF.format(new Date()));
        localRec.append("_dev_");
        localRec.append(deviceId);
        localRec.append("_chn_");
        localRec.append(channelNum);
        // The key segment is left out when userKey is null or empty.
        if(!TextUtils.isEmpty(userKey)){
            localRec.append("_key_");
            localRec.append(userKey);
        }
        return localRec.toString();
    }
}
