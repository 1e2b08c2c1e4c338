package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Stand-in for the uni-app runtime's Weex layer: the view of a plain div.
 */
public class WXFrameLayout extends FrameLayout {
    private WXComponent<?> mComponent;

    public WXFrameLayout(Context context) {
        super(context);
    }

    public void holdComponent(WXComponent<?> component) {
        mComponent = component;
    }

    public WXComponent<?> getComponent() {
        return mComponent;
    }
}
