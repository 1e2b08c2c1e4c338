/*
 * Shows one tag string: a LinearLayout that inflates lock_tag_view into itself and puts the text
 * in its tag_value_txt view. Every constructor calls initView, so lockTagTxt is set before
 * setLockTag can use it.
 */
package com.wh.watermarkphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签控件
 */
public class LockTagView extends LinearLayout {

    private TextView lockTagTxt;
    /**
     * Writing this public field directly does not update the shown text; only setLockTag does.
     */
    public String lockTag;

    public String getLockTag() {
        return lockTag;
    }

    public void setLockTag(String tag) {
        lockTag = tag;
        lockTagTxt.setText(tag);
    }

    public LockTagView(Context context) {
        super(context);
        initView(context);
    }

    public LockTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LockTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so view is this layout itself.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.lock_tag_view, this, true);
        lockTagTxt = view.findViewById(R.id.tag_value_txt);
    }
}
