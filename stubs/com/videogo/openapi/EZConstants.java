package com.videogo.openapi;

/**
 * Stand-in for the EZVIZ open SDK: the enums its calls take and report.
 */
public class EZConstants {

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandZoomIn, EZPTZCommandZoomOut
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    /** RATE_N plays N times as fast, RATE_N_1 at 1/N of the speed. */
    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1(1), EZ_PLAYBACK_RATE_2(2), EZ_PLAYBACK_RATE_2_1(1 / 2f), EZ_PLAYBACK_RATE_4(4),
        EZ_PLAYBACK_RATE_4_1(1 / 4f), EZ_PLAYBACK_RATE_8(8), EZ_PLAYBACK_RATE_8_1(1 / 8f), EZ_PLAYBACK_RATE_16(16),
        EZ_PLAYBACK_RATE_16_1(1 / 16f), EZ_PLAYBACK_RATE_32(32);

        public final float speed;

        EZPlaybackRate(float speed) {
            this.speed = speed;
        }
    }

    /** The steps of a device joining the Wi-Fi, in order. */
    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTING(1), DEVICE_WIFI_CONNECTED(2), DEVICE_PLATFORM_REGISTERED(3);

        public final int code;

        EZWifiConfigStatus(int code) {
            this.code = code;
        }
    }
}
