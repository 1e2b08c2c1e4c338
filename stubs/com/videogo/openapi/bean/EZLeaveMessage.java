package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * Stand-in for the EZVIZ open SDK: a voice message left on a device; duration in seconds.
 */
public class EZLeaveMessage {
    public String msgId;
    public int duration;
    private Calendar createTime;
    private Calendar updateTime;

    public void setCreateTime(Calendar createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Calendar updateTime) {
        this.updateTime = updateTime;
    }
}
