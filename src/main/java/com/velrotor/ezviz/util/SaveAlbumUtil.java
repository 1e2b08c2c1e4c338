/*
 * Saves images and videos so they show in the device gallery. saveBitmap writes a bitmap to a JPEG
 * file, and saveImageToAlbum and saveVideoToAlbum then publish an existing file. Above Android P,
 * they copy it into a new MediaStore entry that stays pending until the copy finishes. On P and
 * below, they ask the media scanner to index the file where it is. The private MediaStore helpers
 * are only reached through that version check, which the API constants they use require.
 */
package com.velrotor.ezviz.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveAlbumUtil {

    /**
     * Overwrites any file at that path at JPEG quality 100. Any exception, including a missing
     * folder or a null bitmap, is printed and gives false, and the stream is closed either way.
     */
    public static boolean saveBitmap(Bitmap bmp, String filepath) {
        try (FileOutputStream out = new FileOutputStream(new File(filepath))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveImageToAlbum(Context context, String filepath) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            saveImageToMediaStore(context, filepath);
        } else {
            // The scan runs in the background with no completion callback, so the file may not be
            // listed yet when this returns.
            MediaScannerConnection.scanFile(context, new String[]{filepath}, new String[]{"image/jpeg"}, null);
        }
    }

    public static void saveVideoToAlbum(Context context, String filepath) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            saveVideoToMediaStore(context, filepath);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{filepath}, new String[]{"video/mp4"}, null);
        }
    }


    /**
     * Creates a pending image named by the current millis, copies the file in, then clears
     * IS_PENDING so other apps can see it, or deletes the entry if the copy fails; the source
     * file is left in place.
     */
    private static void saveImageToMediaStore(Context context, String path) {
        long currentTime = System.currentTimeMillis();
        // Example: millis 12345 give the name 12345-photo.jpg; the source file's name is not used.
        String fileName = currentTime + "-photo.jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Uri uri = resolver.insert(collection, values);

        // copy the source file into the new media entry
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null);
             BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
             BufferedOutputStream bos = new BufferedOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(pfd))) {
            int len = -1;
            // Copies in 2 KB chunks until read returns -1 at the end of the file.
            byte[] buff = new byte[2048];
            while ((len = bis.read(buff)) >= 0) {
                bos.write(buff, 0, len);
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves no half-written entry behind.
            resolver.delete(uri, null, null);
            return;
        }
        // Clearing first makes the update touch only IS_PENDING, not the name or type.
        values.clear();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
    }

    /**
     * Same pending-entry flow as the image copy, but the display name comes from the last path
     * segment when there is one.
     */
    private static void saveVideoToMediaStore(Context context, String path) {
        long currentTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        int index = -1;
        if (!TextUtils.isEmpty(path)) {
            index = path.lastIndexOf(File.separator);
        }
        // index stays -1 for an empty path, so the short-circuit never reads the length of an
        // empty or null path. Example: a/b/clip.mp4 gives clip.mp4, while clip.mp4 alone, or a
        // path ending in a separator, falls back to the millis-video.mp4 name.
        if (index >= 0 && index < path.length() - 1) {
            String fileName = path.substring(index + 1, path.length());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        } else {
            String fileName = currentTime + "-video.mp4";
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        }

        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Uri uri = resolver.insert(collection, values);

        // copy the source file into the new media entry
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null);
             BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
             BufferedOutputStream bos = new BufferedOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(pfd))) {
            int len = -1;
            byte[] buff = new byte[2048];
            while ((len = bis.read(buff)) >= 0) {
                bos.write(buff, 0, len);
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves no half-written entry behind.
            resolver.delete(uri, null, null);
            return;
        }
        // As with images, only IS_PENDING is sent, which makes the entry visible.
        values.clear();
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
    }
}
