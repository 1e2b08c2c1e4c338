package com.ezviz.sdk.configwifi.mixedconfig;

import com.ezviz.sdk.configwifi.common.BaseConfigParam;

/**
 * Stand-in for the EZVIZ open SDK (Wi-Fi provisioning): the options of a run by smart config and sound wave at once.
 */
public class MixedConfigParam extends BaseConfigParam {
}
