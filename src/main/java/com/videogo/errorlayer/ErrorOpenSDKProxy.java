/*
 * Resolves a module code and an error code into an ErrorInfo. The module code picks an ErrorLayer,
 * and that layer builds the ErrorInfo for the error code. EZOpenSDKErrorManager is then asked for
 * its own entry for the resulting code. If that entry has a non-empty description, its
 * description, module code and solution replace the layer's.
 */
package com.videogo.errorlayer;

import android.text.TextUtils;

import com.videogo.exception.EZOpenSDKErrorInfo;
import com.videogo.exception.EZOpenSDKErrorManager;

public class ErrorOpenSDKProxy extends ErrorProxy {

    private static ErrorOpenSDKProxy proxy;

    /**
     * Creates the shared instance on the first call and returns that same one on every later call.
     */
    public static ErrorOpenSDKProxy getInstance() {

        if (proxy == null) {
            proxy = new ErrorOpenSDKProxy();
        }
        return proxy;
    }

    @Override
    ErrorInfo getErrorLayer(int moduleCode, int errorCode) {


        ErrorLayer errorLayer = null;

        // Module codes 1 and -1 both map to WebErrorLayer; they differ only in the flag passed to
        // the manager below.
        switch (moduleCode) {
            case 50:
                errorLayer = new NPCClientErrorLayer();
                break;

            case 1:
                errorLayer = new WebErrorLayer();
                break;

            case 33:
                errorLayer = new StreamCASErrorLayer();
                break;

            case 32:
                errorLayer = new StreamClientErrorLayer();
                break;

            case 36:
                errorLayer = new StreamNewTtsErrorLayer();
                break;

            case 35:
                errorLayer = new StreamTtsErrorLayer();
                break;

            case 34:
                errorLayer = new StreamRtspErrorLayer();
                break;

            case 31:
                errorLayer = new StreamSdkErrorLayer();
                break;

            case 2:
                errorLayer = new InnerErrorLayer();
                break;

            case -1:
                errorLayer = new WebErrorLayer();
                break;

            default:

                break;

        }
        // Unlisted module codes leave errorLayer null, so the caller gets null rather than a
        // default ErrorInfo.
        if (errorLayer == null) {

            return null;

        }

        ErrorInfo errorInfo = errorLayer.getErrorInfo(errorCode);
        errorLayer.checkTransf(errorInfo);
        // The lookup key is the errorCode held in the layer's ErrorInfo, turned into a string, and
        // the boolean is false only for module code -1.
        EZOpenSDKErrorInfo sdkErrorInfo = EZOpenSDKErrorManager.getMamager().getEZOpenSDKErrorInfo(errorInfo.errorCode + "",
                                                                                                   moduleCode != -1);
        // TextUtils.isEmpty is true for null or empty text, so an entry without a description
        // leaves the layer's values in place.
        if (sdkErrorInfo != null && !TextUtils.isEmpty(sdkErrorInfo.description)) {
            errorInfo.description = sdkErrorInfo.description;
            errorInfo.moduleCode = sdkErrorInfo.moduleCode;
            errorInfo.sulution = sdkErrorInfo.solution;

        }
        return errorInfo;

    }

}
