/*
 * Counts the app's started activities to tell registered listeners when the app moves to the
 * background or comes back to the foreground. It also sets the secure window flag, which blocks
 * screenshots and screen recording, on activities whose class names are in a configured list. The
 * single instance must get the Application through init before any of this happens. The list
 * should be set before the target activities are created, because the flag is only added when an
 * activity is created. The count, listener list and page list are plain fields shared by all
 * callbacks.
 */
package com.velrotor.ezviz.anti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
* @Description: Activity生命周期监听器
*/
public class ActivityLifecycleManager {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static ActivityLifecycleManager instance;

    /** activity 计数 */
    private int mActivityCount = 0;

    /** Activity生命周期监听器 */
    private List<OnActivityLifecycleListener> mListeners = new ArrayList<>();

    /** 反截屏处理 页面列表(全路径界面名称) */
    private List<String> mAntiActivitys = new ArrayList<>();

    private ActivityLifecycleManager() {

    }

    /**
     * Double-checked locking, so the lock is only taken while the instance is still null.
     */
    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            synchronized(ActivityLifecycleManager.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Call this once; each call registers the same callbacks object again, so each event would
     * then be counted more than once.
     */
    public void init(final Application application) {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity == null) return;
            String className = activity.getClass().getName();

            // Checked only at creation, so a list change made later does not affect activities
            // that already exist.
            if (mAntiActivitys.contains(className)) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 计数为0时（从后台回到前台或首次启动）触发
            if (mActivityCount == 0) {
                for (OnActivityLifecycleListener listener : mListeners) {
                    listener.onBecomeActive();
                }
            }
            // The count is raised after the zero check, so only the first start after a zero count
            // notifies listeners.
            mActivityCount++;
            if (activity == null) return;
            boolean isSystem = "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName());
            if (isSystem) {
                return;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == null) return;
            boolean isSystem = "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName());
            if (isSystem) {
                return;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == null) return;
            boolean isSystem = "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName());
            if (isSystem) {
                return;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count is lowered before the check, so the stop that takes it from 1 to 0 is the
            // one that fires onEnterBackground.
            mActivityCount--;
            if (mActivityCount == 0) {
                for (OnActivityLifecycleListener listener : mListeners) {
                    listener.onEnterBackground();
                }
            }

            if (activity == null) return;
            boolean isSystem = "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName());
            if (isSystem) {
                return;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (activity == null) return;
            boolean isSystem = "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName());
            if (isSystem) {
                return;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == null) return;
            String className = activity.getClass().getName();

            if (mAntiActivitys.contains(className)) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    };

    /**
     * Replaces the whole list rather than appending; a null or empty argument just clears it.
     */
    public void setAntiActivityList(List<String> activitys) {
        mAntiActivitys.clear();
        if (activitys != null && activitys.size() > 0) {
            mAntiActivitys.addAll(activitys);
        }
    }

    public void addActivityLifecycleListener(OnActivityLifecycleListener listener) {
        // Duplicates are found with equals, so adding the same listener twice still gives one
        // notification per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeActivityLifecycleListener(OnActivityLifecycleListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Callbacks for the switch between no visible activity and at least one visible activity.
     */
    public interface OnActivityLifecycleListener {
        void onEnterBackground();
        void onBecomeActive();
    }
}
