/*
 * Wraps the full-screen control view as a uni-app container component that scripts can show or
 * hide. Because that view constructs itself as GONE, isVisible reports false until
 * setVisible(true) is called.
 */
package com.velrotor.ezviz.videoplayer.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

public class EzvizVideoPlayerFullScreenControlComponent extends UniVContainer<EzvizVideoPlayerFullScreenControlView> {
    public EzvizVideoPlayerFullScreenControlComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected EzvizVideoPlayerFullScreenControlView initComponentHostView(@NonNull Context context) {
        EzvizVideoPlayerFullScreenControlView view = new EzvizVideoPlayerFullScreenControlView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
    /**
     * Reads the flag off the UI thread; INVISIBLE and GONE both count as not visible.
     */
    @UniJSMethod(uiThread = false)
    public  boolean isVisible(){
        return getHostView().getVisibility()==View.VISIBLE;
    }
    @UniJSMethod
    public  void setVisible(boolean visible){
        getHostView().setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
