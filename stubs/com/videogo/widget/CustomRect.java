package com.videogo.widget;

/**
 * Stand-in for the EZVIZ open SDK: a rectangle of the picture.
 */
public class CustomRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public void setValue(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
