package com.ezviz.sdk.configwifi.soundwave;

import com.ezviz.sdk.configwifi.common.BaseConfigParam;

/**
 * Stand-in for the EZVIZ open SDK (Wi-Fi provisioning): the options of a run by sound wave.
 */
public class SoundWaveConfigParam extends BaseConfigParam {
}
