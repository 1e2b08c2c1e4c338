package com.taobao.weex.ui.action;

import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

/**
 * Stand-in for the uni-app runtime's Weex layer: the component data the host creates.
 */
public class BasicComponentData extends AbsComponentData {
    public BasicComponentData(String ref, Map<String, Object> attrs) {
        super(ref, attrs);
    }
}
