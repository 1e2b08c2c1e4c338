package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the uni-app runtime's page instance: it holds the page's Context and hands the
 * events its components fire to the host's listeners.
 */
public class UniSDKInstance {

    public interface EventListener {
        void onEvent(String ref, String type, Map<String, Object> params);
    }

    private final Context mContext;
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addEventListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void fireEvent(String ref, String type, Map<String, Object> params) {
        for (EventListener listener : mListeners) {
            listener.onEvent(ref, type, params);
        }
    }
}
