/*
 * Asks the ErrorOpenSDKProxy singleton for error info by module and error code. Each listed module
 * code must give info for code 7, and module 99 gives null. Module 32 describes 3201 with a text
 * and a solution. Undescribed codes fall back to "inner error N" with no solution for module 2 and
 * "web error N" for module -1, while module 1 has its own text for 2001.
 */
package com.videogo.errorlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorOpenSDKProxyTest {

    @Test
    public void moduleCodesPickALayerAndTheSdkTableWinsWhereItDescribesTheCode() {
        ErrorOpenSDKProxy proxy = ErrorOpenSDKProxy.getInstance();
        for (int module : new int[]{50, 1, 33, 32, 36, 35, 34, 31, 2, -1}) {
            assertNotNull(String.valueOf(module), proxy.getErrorInfo(module, 7));
        }
        // An unknown module yields null rather than a fallback entry.
        assertNull(proxy.getErrorInfo(99, 2001));

        ErrorInfo described = proxy.getErrorInfo(32, 3201);
        assertEquals(3201, described.errorCode);
        assertEquals("The device's verify code is wrong", described.description);
        // The field is named sulution in ErrorInfo.
        assertEquals("Give the code on the device's label with setPlayVerifyCode", described.sulution);
        ErrorInfo undescribed = proxy.getErrorInfo(2, 9999);
        assertEquals("inner error 9999", undescribed.description);
        assertNull(undescribed.sulution);
        // The same code 2001 gets a different description depending on the module code.
        assertEquals("web error 2001", proxy.getErrorInfo(-1, 2001).description);
        assertEquals("The device is not in this account", proxy.getErrorInfo(1, 2001).description);
    }
}
