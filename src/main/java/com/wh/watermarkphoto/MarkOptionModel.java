/*
 * Serializable description of one watermark option: an int code, content, label, logo path and
 * five Boolean flags. The flags are boxed and start false, but their setters accept null and their
 * getters return it unchanged, so unboxing such a value in a condition throws
 * NullPointerException. Only code is public.
 */
package com.wh.watermarkphoto;

import java.io.Serializable;

public class MarkOptionModel implements Serializable {
    public int code;
    private String content;
    private String label;
    private String markLogoPath;
    private Boolean show = false;//是否显示
    private Boolean disable = false;//是否禁用
    private Boolean editTitle = false;//标题是否能编辑
    private Boolean switchDisable = false;//是否能切换
    /**
     * Exposed as getCustom and setCustom, not under the field's own name.
     */
    private Boolean isCustom = false;//是否为用户自定义

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMarkLogoPath() {
        return markLogoPath;
    }

    public void setMarkLogoPath(String markLogoPath) {
        this.markLogoPath = markLogoPath;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public Boolean getDisable() {
        return disable;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }

    public Boolean getEditTitle() {
        return editTitle;
    }

    public void setEditTitle(Boolean editTitle) {
        this.editTitle = editTitle;
    }

    public Boolean getSwitchDisable() {
        return switchDisable;
    }

    public void setSwitchDisable(Boolean switchDisable) {
        this.switchDisable = switchDisable;
    }

    public Boolean getCustom() {
        return isCustom;
    }

    public void setCustom(Boolean custom) {
        isCustom = custom;
    }
}
