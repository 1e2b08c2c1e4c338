package com.taobao.weex;

import com.taobao.weex.ui.component.WXDiv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the uni-app runtime's Weex engine: the registry of JS names the host reads when a
 * page asks for a module or a component. "div" is the runtime's own plain container.
 */
public class WXSDKEngine {
    protected static final Map<String, Class<?>> MODULES = new ConcurrentHashMap<>();
    protected static final Map<String, Class<?>> COMPONENTS = new ConcurrentHashMap<>();

    static {
        COMPONENTS.put("div", WXDiv.class);
    }

    public static void registerComponent(String type, Class<?> componentClass) {
        COMPONENTS.put(type, componentClass);
    }

    public static Class<?> getModuleClass(String name) {
        return MODULES.get(name);
    }

    public static Class<?> getComponentClass(String type) {
        return COMPONENTS.get(type);
    }
}
