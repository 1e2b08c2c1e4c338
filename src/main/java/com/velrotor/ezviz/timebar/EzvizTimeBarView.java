/*
 * Translates between absolute time in epoch seconds, used on the JS side, and seconds within one
 * day, used by the inner VelrotorTimeBarView. mCurrentStartTime holds the start of the displayed
 * day. setCurrentTime sets it, and it is added back to every time reported out, both by
 * getCurrentTime and by the scroll events this class receives as the inner view's listener and
 * passes on to the stored JS callback. Video areas and area queries are accepted only when they
 * start on that same day. Calls that change the data or the look end with reloadTimeBar, so the
 * inner list rebinds its cells.
 */
package com.velrotor.ezviz.timebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.timebar.view.VelrotorTimeBarItemView;
import com.velrotor.ezviz.timebar.view.VelrotorTimeBarView;
import com.velrotor.ezviz.util.CalendarUtil;
import com.velrotor.ezviz.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class EzvizTimeBarView extends FrameLayout implements VelrotorTimeBarView.OnTimeChangedListener {

    private VelrotorTimeBarView mTimeBarView = null;
    private UniJSCallback mTimeBarCallback = null;
    /**
     * Epoch seconds at the start of the displayed day; it stays 0 until the constructor's
     * setCurrentTime call sets it.
     */
    private long mCurrentStartTime = 0;

    public EzvizTimeBarView(Context context) {
        this(context, null);
    }

    public EzvizTimeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EzvizTimeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTimeBarView = new VelrotorTimeBarView(context);
        mTimeBarView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTimeBarView);
        // Binds the hour cells that the inner view filled during its construction, then starts the
        // bar on the current wall-clock time.
        mTimeBarView.reloadTimeBar();
        mTimeBarView.setTimeChangedListener(this);
        setCurrentTime(System.currentTimeMillis() / 1000);
    }

    /**
     * 设置时间轴配置
     */
    public void setTimeBarConfig(JSONObject configData) {
        if (configData != null) {
            if (configData.containsKey("timeBarBgColor")) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so one bad colour stops the rest of the config and the reload.
                mTimeBarView.setBackgroundColor(Color.parseColor(configData.getString("timeBarBgColor")));
            }
            if (configData.containsKey("middleLineColor")) {
                mTimeBarView.setMiddleLineColor(Color.parseColor(configData.getString("middleLineColor")));
            }
            if (configData.containsKey("videoBgColor")) {
                // These are static fields, so they change every time bar item in the process, not
                // just the items of this view.
                VelrotorTimeBarItemView.sVideoBgColor = Color.parseColor(configData.getString("videoBgColor"));
            }
            if (configData.containsKey("paintColor")) {
                VelrotorTimeBarItemView.sPaintColor = Color.parseColor(configData.getString("paintColor"));
            }
            if (configData.containsKey("scaleNum")) {
                VelrotorTimeBarItemView.sScaleNum = configData.getIntValue("scaleNum");
            }
            if (configData.containsKey("scaleWidth")) {
                // Tick sizes and text size are given in dp and converted here. The cell widths
                // below are stored as given, in pixels, while the middle line width is converted
                // inside setMiddleLineWidth.
                VelrotorTimeBarItemView.sScaleWidth = mTimeBarView.dp2px(configData.getIntValue("scaleWidth"));
            }
            if (configData.containsKey("scaleHeight")) {
                VelrotorTimeBarItemView.sScaleHeight = mTimeBarView.dp2px(configData.getIntValue("scaleHeight"));
            }
            if (configData.containsKey("textSize")) {
                VelrotorTimeBarItemView.sTextSize = mTimeBarView.dp2px(configData.getIntValue("textSize"));
            }
            if (configData.containsKey("hourCellWidth")) {
                mTimeBarView.setHourCellWidth(configData.getIntValue("hourCellWidth"));
            }
            if (configData.containsKey("minuteCellWidth")) {
                mTimeBarView.setMinuteCellWidth(configData.getIntValue("minuteCellWidth"));
            }
            if (configData.containsKey("middleLineWidth")) {
                mTimeBarView.setMiddleLineWidth(configData.getIntValue("middleLineWidth"));
            }
        }
        // Runs even for a null config. The rebind makes the items redraw with the new static
        // values and resize to the new cell widths.
        reloadTimeBar();
    }

    /**
     * 设置当前时间
     * @param currentTime 秒
     */
    public void setCurrentTime(long currentTime) {
        // The util works in milliseconds, so the time is scaled up and the result scaled back. For
        // example, with a day start S, the time S + 12600 stores S and scrolls the bar to 12600
        // seconds.
        mCurrentStartTime = CalendarUtil.getDateStartTime(currentTime * 1000) / 1000;
        int time = (int) (currentTime - mCurrentStartTime);
        mTimeBarView.setCurrentTime(time);
    }

    public long getCurrentTime() {
        return mCurrentStartTime + mTimeBarView.getCurrentTime();
    }

    /**
     * 设置视频区域
     * @param startVideoTime 秒
     * @param endVideoTime 秒
     */
    public void setVideoTimeArea(long startVideoTime, long endVideoTime) {
        // Empty or reversed ranges are ignored. A range is kept only when its start falls on the
        // displayed day; the end is not checked. For example, start S+3600 and end S+7200 are
        // stored as 3600..7200.
        if (endVideoTime > startVideoTime) {
            long startTime = CalendarUtil.getDateStartTime(startVideoTime * 1000) / 1000;
            if (mCurrentStartTime == startTime) {
                mTimeBarView.setVideoTimeArea((int) (startVideoTime - startTime), (int) (endVideoTime - startTime));
                mTimeBarView.reloadTimeBar();
            }
        }
    }

    public void setVideoTimeAreaList(JSONArray videoList) {
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                // getLongValue yields 0 for a missing key. Each entry is checked on its own by
                // setVideoTimeArea, and each accepted entry triggers its own reload.
                JSONObject info = videoList.getJSONObject(i);
                setVideoTimeArea(info.getLongValue("startTime"), info.getLongValue("stopTime"));
            }
        }
    }

    /**
     * 清除视频区域
     */
    public void clearVideoTimeArea() {
        mTimeBarView.clearVideoTimeArea();
        mTimeBarView.reloadTimeBar();
    }

    /**
     * 切换到小时模式
     */
    public void switchToHour() {
        // The time is read before setCellType rebuilds the cell list, because getCurrentTime uses
        // the current mode's width and unit against the existing layout. The same seconds-of-day
        // are then scrolled to in the new mode.
        int currentTime = mTimeBarView.getCurrentTime();
        mTimeBarView.setCellType(VelrotorTimeBarView.CELL_TYPE_HOUR);
        mTimeBarView.reloadTimeBar();
        mTimeBarView.setCurrentTime(currentTime);
    }

    /**
     * 切换到分钟模式
     */
    public void switchToMinute() {
        int currentTime = mTimeBarView.getCurrentTime();
        // Same order as switchToHour, for the same reason.
        mTimeBarView.setCellType(VelrotorTimeBarView.CELL_TYPE_MINUTE);
        mTimeBarView.reloadTimeBar();
        mTimeBarView.setCurrentTime(currentTime);
    }

    /**
     * 重新加载时间轴
     */
    public void reloadTimeBar() {
        mTimeBarView.reloadTimeBar();
    }

    public boolean hasVideoArea(long videoTime) {
        long startTime = CalendarUtil.getDateStartTime(videoTime * 1000) / 1000;
        if (mCurrentStartTime == startTime) {
            return mTimeBarView.hasVideoArea((int)(videoTime - startTime));
        }
        return false;
    }

    @Override
    public void onTimeChanged(int currentTime) {
        // Sent for every scroll step, converted to epoch seconds.
        CallbackUtil.onKeepAliveCallback("onTimeChanged", mCurrentStartTime + currentTime, mTimeBarCallback);
    }

    @Override
    public void onTimeChangedEnd(int currentTime) {
        JSONObject data = new JSONObject();
        data.put("time", mCurrentStartTime + currentTime);
        // The scrolled time is always on the displayed day, so the inner view is asked directly,
        // without the day check that hasVideoArea makes.
        data.put("videoArea", mTimeBarView.hasVideoArea(currentTime));
        CallbackUtil.onKeepAliveCallback("onTimeChangedEnd", data, mTimeBarCallback);
    }

    /**
     * 设置时间轴事件回调
     */
    public void setTimeBarCallback(UniJSCallback callback) {
        mTimeBarCallback = callback;
    }
}
