/*
 * Serializable settings for the watermark: hex colour strings, int font sizes and header height,
 * boxed Boolean edit and show flags, a title, a lock tag and a list of MarkOptionModel entries.
 * Every field except options and lockTag starts with a default, so a new instance can be used for
 * those without calling setters. Getters and setters pass values through unchanged, and nothing
 * checks the colours or sizes.
 */
package com.wh.watermarkphoto;

import java.io.Serializable;
import java.util.List;

public class MarkParamsModel implements Serializable {
    /**
     * Colours with eight hex digits are written alpha first, so #70ffffff is white at alpha 0x70
     * of 0xff and #00ffffff is fully transparent; six-digit ones such as #2a2a2a are opaque.
     */
    private String titleBackgroundColor = "#70ffffff";
    private String contentBackgroundColor = "#00ffffff";
    private String markTitle = "项目名称";
    private Boolean markTitleIsEdit = true;
    private Boolean settingIsEdit = true;
    private int titleFontSize = 16;
    private int valueFontSize = 14;
    private Boolean showWatermark = true;
    /**
     * Null until setOptions is called, so getOptions can return null.
     */
    private List<MarkOptionModel> options;
    private String contentTitleColor = "#2a2a2a";
    private String contentValueColor = "#2a2a2a";

    private String bottomContentColor = "#703281ff";
    /**
     * titleSize and timeSize are separate from titleFontSize and valueFontSize, and setting one
     * pair leaves the other unchanged.
     */
    private int titleSize = 16;
    private int timeSize = 14;
    private String titleColor = "#2a2a2a";
    /**
     * Starts null.
     */
    private String lockTag;
    private int headerHeight = 100;

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setTitleBackgroundColor(String titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public String getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    public String getMarkTitle() {
        return markTitle;
    }

    public void setMarkTitle(String markTitle) {
        this.markTitle = markTitle;
    }

    public Boolean getMarkTitleIsEdit() {
        return markTitleIsEdit;
    }

    public void setMarkTitleIsEdit(Boolean markTitleIsEdit) {
        this.markTitleIsEdit = markTitleIsEdit;
    }

    public Boolean getSettingIsEdit() {
        return settingIsEdit;
    }

    public void setSettingIsEdit(Boolean settingIsEdit) {
        this.settingIsEdit = settingIsEdit;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public int getValueFontSize() {
        return valueFontSize;
    }

    public void setValueFontSize(int valueFontSize) {
        this.valueFontSize = valueFontSize;
    }

    public Boolean getShowWatermark() {
        return showWatermark;
    }

    public void setShowWatermark(Boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public List<MarkOptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<MarkOptionModel> options) {
        this.options = options;
    }

    public String getContentTitleColor() {
        return contentTitleColor;
    }

    public void setContentTitleColor(String contentTitleColor) {
        this.contentTitleColor = contentTitleColor;
    }

    public String getContentValueColor() {
        return contentValueColor;
    }

    public void setContentValueColor(String contentValueColor) {
        this.contentValueColor = contentValueColor;
    }

    public String getBottomContentColor() {
        return bottomContentColor;
    }

    public void setBottomContentColor(String bottomContentColor) {
        this.bottomContentColor = bottomContentColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTimeSize() {
        return timeSize;
    }

    public void setTimeSize(int timeSize) {
        this.timeSize = timeSize;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getLockTag() {
        return lockTag;
    }

    public void setLockTag(String lockTag) {
        this.lockTag = lockTag;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

}
