package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime: a JS function handed to native code. invoke answers once,
 * invokeAndKeepAlive keeps the function for later answers.
 */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
