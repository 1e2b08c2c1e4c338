package io.dcloud.feature.uniapp;

import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Stand-in for the uni-app runtime's engine: registrations land in WXSDKEngine's registry, which
 * the host reads.
 */
public class UniSDKEngine extends WXSDKEngine {

    public static void registerUniModule(String name, Class<? extends UniModule> moduleClass) {
        MODULES.put(name, moduleClass);
    }

    public static void registerUniComponent(String name, Class<?> componentClass) {
        COMPONENTS.put(name, componentClass);
    }
}
