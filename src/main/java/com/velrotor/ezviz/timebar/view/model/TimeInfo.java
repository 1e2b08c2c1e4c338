/*
 * Models one tick on a time bar, measured in seconds: timeValue is the tick's centre and timeSize
 * the span it covers, half on each side, except that the first tick starts and the last tick ends
 * at timeValue. setVideoTimeArea clips recorded intervals to that span and stores them as pairs in
 * two parallel lists. hasVideoArea tests a second against those pairs, and getStartTimeX and
 * getEndTimeX turn a time into a fraction of timeSize for drawing. getTitle labels ticks that fall
 * on whole minutes.
 */
package com.velrotor.ezviz.timebar.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class TimeInfo implements Serializable {

    private int timeValue = 0;
    private int timeSize = 0;
    private boolean isFirst = false;
    private boolean isLast = false;

    private List<Integer> startVideoTimes = new ArrayList<>();
    private List<Integer> endVideoTimes = new ArrayList<>();

    public int getTimeSize() {
        if (isFirst || isLast) {
            return timeSize / 2;
        }
        return timeSize;
    }

    public int getStartTime() {
        if (isFirst) {
            return timeValue;
        } else {
            // Example: timeValue 3600 and timeSize 600 give 3300 here and 3900 from getEndTime; as
            // the first tick, the start would be 3600.
            return timeValue - (timeSize / 2);
        }
    }

    public int getEndTime() {
        if (isLast) {
            return timeValue;
        } else {
            return timeValue + (timeSize / 2);
        }
    }

    /**
     * An interval that misses the span is dropped, and one that overlaps is stored clipped: span
     * 3300-3900 and recording 3000-3500 store 3300 and 3500. An interval that only touches an edge
     * is kept with zero length.
     */
    public void setVideoTimeArea(int startTime, int endTime) {
        int start = getStartTime();
        int end = getEndTime();
        if (startTime > end) {
            return;
        }
        if (endTime < start) {
            return;
        }
        startVideoTimes.add(Math.max(startTime, start));
        endVideoTimes.add(Math.min(endTime, end));
    }

    public boolean hasVideoArea(int timeValue) {
        int size = Math.min(startVideoTimes.size(), endVideoTimes.size());
        for (int i = 0; i < size; i++) {
            int start = startVideoTimes.get(i);
            int end = endVideoTimes.get(i);
            // Ranges are half-open, so with 3300-3500 stored, 3499 matches and 3500 does not.
            if (start <= timeValue && timeValue < end) {
                return true;
            }
        }
        return false;
    }

    public void clearVideoTimeArea() {
        startVideoTimes.clear();
        endVideoTimes.clear();
    }

    /**
     * The first tick adds back its missing half, keeping x a fraction of the full width: timeSize
     * 600, first at 0, start 0 gives 0.5. getEndTimeX does the same.
     */
    public float getStartTimeX(int startTime) {
        if (isFirst) {
            return (startTime - getStartTime() + getTimeSize()) / (timeSize * 1f);
        }
        // Example: span 3300-3900 and time 3450 give 150 / 600 = 0.25.
        return (startTime - getStartTime()) / (timeSize * 1f);
    }

    public float getEndTimeX(int endTime) {
        if (isFirst) {
            return (endTime - getStartTime() + getTimeSize()) / (timeSize * 1f);
        }
        return (endTime - getStartTime()) / (timeSize * 1f);
    }

    public String getTitle() {
        // Only whole minutes get a label: 3660 gives "01:01" and 3630 gives an empty string. Hours
        // are not wrapped, so 90000 gives "25:00".
        if (timeValue % 60 == 0) {
            StringBuilder inputBuilder = new StringBuilder();
            Formatter formatter = new Formatter(inputBuilder, Locale.getDefault());
            return formatter.format("%02d:%02d", timeValue / 3600, (timeValue % 3600) / 60).toString();
        } else {
            return "";
        }
    }

    public List<Integer> getEndVideoTimes() {
        return endVideoTimes;
    }

    public List<Integer> getStartVideoTimes() {
        return startVideoTimes;
    }

    public int getTimeValue() {
        return timeValue;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setTimeSize(int timeSize) {
        this.timeSize = timeSize;
    }

    public void setTimeValue(int timeValue) {
        this.timeValue = timeValue;
    }
}
