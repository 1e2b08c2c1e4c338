/*
 * Plain FrameLayout used as the host view of the control component, adding no behavior of its own.
 * The shorter constructors chain into the three-argument one with null attributes and a zero
 * default style.
 */
package com.velrotor.ezviz.videoplayer.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EzvizVideoPlayerControlView extends FrameLayout {
    public EzvizVideoPlayerControlView(@NonNull Context context) {
        this(context, null);
    }

    public EzvizVideoPlayerControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EzvizVideoPlayerControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
