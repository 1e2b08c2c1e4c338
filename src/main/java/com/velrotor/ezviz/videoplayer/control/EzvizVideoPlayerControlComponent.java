/*
 * Wraps a full-size FrameLayout as a uni-app container component that scripts can show or hide.
 * The framework builds the host view through initComponentHostView, and both script methods act on
 * that view.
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

public class EzvizVideoPlayerControlComponent extends UniVContainer<EzvizVideoPlayerControlView> {
    public EzvizVideoPlayerControlComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
    @Override
    protected EzvizVideoPlayerControlView initComponentHostView(@NonNull Context context) {
        EzvizVideoPlayerControlView view= new EzvizVideoPlayerControlView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
    /**
     * Runs off the UI thread and only reads the flag, so INVISIBLE and GONE both report false.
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
