package io.dcloud.feature.uniapp;

import android.app.Application;

/**
 * Stand-in for the uni-app runtime (no registry serves it): the hook the host calls when it
 * loads a native plug-in.
 */
public interface UniAppHookProxy {
    void onCreate(Application app);

    void onSubProcessCreate(Application app);
}
