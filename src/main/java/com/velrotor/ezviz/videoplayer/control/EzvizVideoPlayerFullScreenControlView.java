/*
 * FrameLayout host for the full-screen controls that starts hidden; every constructor chains to
 * the three-argument one, which sets GONE.
 */
package com.velrotor.ezviz.videoplayer.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EzvizVideoPlayerFullScreenControlView extends FrameLayout {
    public EzvizVideoPlayerFullScreenControlView(@NonNull Context context) {
        this(context, null);
    }

    public EzvizVideoPlayerFullScreenControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EzvizVideoPlayerFullScreenControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starting GONE keeps the controls out of layout until the component's setVisible(true)
        // shows them.
        setVisibility(GONE);

    }
}
