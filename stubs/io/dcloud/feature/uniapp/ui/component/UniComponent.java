package io.dcloud.feature.uniapp.ui.component;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Stand-in for the uni-app runtime: base of a uni component.
 */
public abstract class UniComponent<T extends View> extends WXComponent<T> {
    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
    }
}
