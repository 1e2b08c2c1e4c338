package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.ui.action.BasicComponentData;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.util.Map;

/**
 * Stand-in for the uni-app runtime's Weex layer: a component on a page. createViewImpl builds its
 * host view; its events reach the page instance under the component's ref.
 */
public abstract class WXComponent<T extends View> {
    private final UniSDKInstance mInstance;
    private final AbsComponentData mData;
    private T mHost;

    public WXComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        mInstance = instance;
        mData = data;
    }

    protected abstract T initComponentHostView(Context context);

    public void createViewImpl() {
        mHost = initComponentHostView(mInstance.getContext());
    }

    public T getHostView() {
        return mHost;
    }

    public BasicComponentData getBasicComponentData() {
        return (BasicComponentData) mData;
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(mData.getRef(), type, params);
    }

    public void destroy() {
    }

    public void onActivityDestroy() {
    }
}
