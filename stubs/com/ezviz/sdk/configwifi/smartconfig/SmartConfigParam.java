package com.ezviz.sdk.configwifi.smartconfig;

import com.ezviz.sdk.configwifi.common.BaseConfigParam;

/**
 * Stand-in for the EZVIZ open SDK (Wi-Fi provisioning): the options of a run by smart config.
 */
public class SmartConfigParam extends BaseConfigParam {
}
