package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Stand-in for the uni-app runtime: a component that holds children; their host views go into
 * its host view in the order they are added.
 */
public abstract class AbsVContainer<T extends ViewGroup> extends UniComponent<T> {
    public AbsVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
    }

    public void addChild(WXComponent<?> child) {
        getHostView().addView(child.getHostView());
    }
}
