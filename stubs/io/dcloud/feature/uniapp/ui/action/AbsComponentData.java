package io.dcloud.feature.uniapp.ui.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app runtime: what the page says of one component, its ref and attrs.
 */
public abstract class AbsComponentData {
    private final String mRef;
    private final Map<String, Object> mAttrs = new HashMap<>();

    protected AbsComponentData(String ref, Map<String, Object> attrs) {
        mRef = ref;
        if (attrs != null) {
            mAttrs.putAll(attrs);
        }
    }

    public String getRef() {
        return mRef;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }
}
