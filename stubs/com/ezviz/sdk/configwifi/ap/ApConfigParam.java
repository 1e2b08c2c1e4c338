package com.ezviz.sdk.configwifi.ap;

import com.ezviz.sdk.configwifi.common.BaseConfigParam;

/**
 * Stand-in for the EZVIZ open SDK (Wi-Fi provisioning): the options of a run through the device's own hotspot.
 */
public class ApConfigParam extends BaseConfigParam {
}
