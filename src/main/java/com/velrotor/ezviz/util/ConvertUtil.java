/*
 * Converts between fastjson objects and Android Bundles, and between Bitmaps and Base64 text or
 * image files. For null input, each method gives an empty Bundle or JSONObject, or null.
 */
package com.velrotor.ezviz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

public class ConvertUtil {

    /**
     * Only boxed booleans, whole and floating numbers, and strings are copied. Any other value,
     * such as a nested JSONObject, a JSONArray, a BigDecimal or null, is skipped without error.
     */
    public static Bundle convertToBundle(JSONObject object) {
        Bundle bundle = new Bundle();
        if (null != object) {
            Set<String> keys = object.keySet();
            for (String key : keys) {
                Object value = object.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, object.getBooleanValue(key));
                } else if (value instanceof Byte) {
                    bundle.putByte(key, object.getByteValue(key));
                } else if (value instanceof Short) {
                    bundle.putShort(key, object.getShortValue(key));
                } else if (value instanceof Integer) {
                    bundle.putInt(key, object.getIntValue(key));
                } else if (value instanceof Long) {
                    bundle.putLong(key, object.getLongValue(key));
                } else if (value instanceof Float) {
                    bundle.putFloat(key, object.getFloatValue(key));
                } else if (value instanceof Double) {
                    bundle.putDouble(key, object.getDoubleValue(key));
                } else if (value instanceof String) {
                    bundle.putString(key, object.getString(key));
                }
            }
        }
        return bundle;
    }

    public static JSONObject convertBundle(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (null != bundle) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Values are copied as they are, so nested Bundles or Parcelables end up in the
                // JSON unchanged.
                object.put(key, bundle.get(key));
            }
        }
        return object;
    }

    public static Bitmap convertToBitmap(String base64) {
        // Text ending in .png, .jpg or .jpeg, in any letter case, is read as a file path; anything
        // else is decoded as raw Base64. BitmapFactory returns null when the bytes are not an
        // image.
        if (!TextUtils.isEmpty(base64)) {
            String temp = base64.toLowerCase();
            if (temp.endsWith(".png") || temp.endsWith(".jpg") || temp.endsWith(".jpeg")) {
                return BitmapFactory.decodeFile(base64);
            } else {
                byte[] buff = Base64.decode(base64, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(buff, 0, buff.length);
            }
        }
        return null;
    }

    public static String convertBitmap(Bitmap bitmap) {
        String base64 = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 drops any alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // it.
                baos.close();

                // Base64.DEFAULT wraps the output with line breaks.
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
}
