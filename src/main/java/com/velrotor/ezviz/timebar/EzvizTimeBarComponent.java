/*
 * Exposes the time bar to uni-app JavaScript as a native component whose host view is an
 * EzvizTimeBarView that fills its parent. Each JS method forwards straight to that host view, with
 * times given as seconds. The two queries return their answer through the JS callback instead of a
 * return value, and send nothing when no callback is given. The host view holds all state, and the
 * onViewCreated event tells JS when it has been built.
 */
package com.velrotor.ezviz.timebar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class EzvizTimeBarComponent extends UniComponent<EzvizTimeBarView> {

    public EzvizTimeBarComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected EzvizTimeBarView initComponentHostView(Context context) {
        // The null AttributeSet routes through the view's full constructor, which builds the inner
        // scrolling bar and scrolls it to the present moment.
        EzvizTimeBarView ezvizTimeBarView = new EzvizTimeBarView(context, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ezvizTimeBarView.setLayoutParams(params);
        return ezvizTimeBarView;
    }

    @Override
    public void createViewImpl() {
        super.createViewImpl();
        // Fired only after the superclass call has created the host view, so the event follows
        // view creation.
        fireEvent("onViewCreated");
    }

    /**
     * 设置时间轴配置
     */
    @UniJSMethod
    public void setTimeBarConfig(JSONObject configData) {
        getHostView().setTimeBarConfig(configData);
    }

    /**
     * 设置时间轴事件回调
     */
    @UniJSMethod
    public void setTimeBarCallback(UniJSCallback callback) {
        getHostView().setTimeBarCallback(callback);
    }

    /**
     * 设置当前时间
     * @param currentTime 秒
     */
    @UniJSMethod
    public void setCurrentTime(long currentTime) {
        getHostView().setCurrentTime(currentTime);
    }

    @UniJSMethod
    public void getCurrentTime(UniJSCallback callback) {
        if (callback != null) {
            // Answers in epoch seconds: the view adds its stored day start to the seconds-of-day
            // read from the scroll position.
            callback.invoke(getHostView().getCurrentTime());
        }
    }

    /**
     * 设置视频区域
     * @param startVideoTime 秒
     * @param endVideoTime 秒
     */
    @UniJSMethod
    public void setVideoTimeArea(long startVideoTime, long endVideoTime) {
        getHostView().setVideoTimeArea(startVideoTime, endVideoTime);
    }

    @UniJSMethod
    public void setVideoTimeAreaList(JSONArray videoList) {
        getHostView().setVideoTimeAreaList(videoList);
    }

    @UniJSMethod
    public void hasVideoArea(long videoTime, UniJSCallback callback) {
        if (callback != null) {
            // False for any time outside the day currently shown, since the view only checks areas
            // on that day.
            callback.invoke(getHostView().hasVideoArea(videoTime));
        }
    }

    /**
     * 清除视频区域
     */
    @UniJSMethod
    public void clearVideoTimeArea() {
        getHostView().clearVideoTimeArea();
    }

    /**
     * 切换到小时模式
     */
    @UniJSMethod
    public void switchToHour() {
        getHostView().switchToHour();
    }

    /**
     * 切换到分钟模式
     */
    @UniJSMethod
    public void switchToMinute() {
        getHostView().switchToMinute();
    }

    /**
     * 重新加载时间轴
     */
    @UniJSMethod
    public void reloadTimeBar() {
        getHostView().reloadTimeBar();
    }
}
