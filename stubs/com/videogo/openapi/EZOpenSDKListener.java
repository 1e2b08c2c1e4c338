package com.videogo.openapi;

/**
 * Stand-in for the EZVIZ open SDK: the callbacks its calls report through.
 */
public class EZOpenSDKListener {

    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }

    /** type: 0 a chunk of the message's audio, 1 the message is complete, -1 it can't be read. */
    public interface EZLeaveMessageFlowCallback {
        void onLeaveMessageFlowCallback(int type, byte[] data, int dataLen, String msgID);
    }

    public interface EZStreamDownloadCallback {
        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }

    public enum EZStreamDownloadError {
        ERROR_WRITE_FILE
    }
}
