package com.videogo.exception;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the EZVIZ open SDK: the SDK's error table, read from error_table.json beside this
 * class. Only codes the SDK reports itself (useTable true) are looked up.
 */
public class EZOpenSDKErrorManager {
    private static EZOpenSDKErrorManager sManager;
    private final JSONObject mTable;

    private EZOpenSDKErrorManager() {
        JSONObject table = new JSONObject();
        try (InputStream in = EZOpenSDKErrorManager.class.getResourceAsStream("error_table.json")) {
            if (in != null) {
                table = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTable = table;
    }

    public static synchronized EZOpenSDKErrorManager getMamager() {
        if (sManager == null) {
            sManager = new EZOpenSDKErrorManager();
        }
        return sManager;
    }

    public EZOpenSDKErrorInfo getEZOpenSDKErrorInfo(String errorCode, boolean useTable) {
        if (!useTable || !mTable.containsKey(errorCode)) {
            return null;
        }
        return mTable.getObject(errorCode, EZOpenSDKErrorInfo.class);
    }
}
