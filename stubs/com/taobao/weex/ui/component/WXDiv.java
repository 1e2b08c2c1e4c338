package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.ui.view.WXFrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

/**
 * Stand-in for the uni-app runtime's Weex layer: the plain div, a FrameLayout that knows its
 * component.
 */
public class WXDiv extends AbsVContainer<WXFrameLayout> {
    public WXDiv(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected WXFrameLayout initComponentHostView(Context context) {
        WXFrameLayout view = new WXFrameLayout(context);
        view.holdComponent(this);
        return view;
    }
}
