/*
 * Static helpers that shrink, rotate, re-encode and store photos on external storage, and ask the
 * media scanner to index the files they write. compressImage first calls compressImage2Bitmap,
 * which samples a file down, redraws it to fit 800 by 1080 and applies its EXIF rotation. It then
 * calls bitmapInPath, which writes the result as JPEG under a time-based name from getFilename and
 * broadcasts a scan. compressByQualityForBitmap lowers JPEG quality, then halves the image, until
 * the bytes fit a kilobyte limit. Two static fields hold the last gallery save path and the last
 * Base64 text, and the next call overwrites each.
 */
package com.wh.watermarkphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Set by saveImageToGallery and shared by all callers; each save replaces it.
     */
    public static String hasSaveImagePath;
    /**
     * bitmapToBase64 returns nothing, so callers read its result here; each call replaces the
     * previous text.
     */
    public static String saveImgBase64;

    /**
     * Returns an empty string when decoding fails or the new file cannot be opened, because
     * bitmapInPath returns "" for a null bitmap and for an unopenable file.
     */
    public static String compressImage(String filePath) {
        // 1、压缩图片
        Bitmap bitmap = compressImage2Bitmap(filePath);
        // 2、保存到文件
        return bitmapInPath(filePath, bitmap);
    }


    /**
     * Writes resizeBitmap as JPEG at quality 80 to a new file in watermarkImg/Images and
     * broadcasts a media scan for it, returning the new absolute path.
     */
    public static String bitmapInPath(String filePath, Bitmap resizeBitmap){
        if (resizeBitmap == null) {
            return "";
        }
        // The new name is the current time in milliseconds plus ".jpg", as the bytes are JPEG, so
        // two saves in the same millisecond write to the same file.
        String newPath = getFilename() + ".jpg"; // 新路径
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newPath);
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            sendUpdateBroadcast(newPath);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newPath;
    }

    public static void sendUpdateBroadcast(String savePath) {
        // 通知系统更新相册
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(savePath));
        mediaScanIntent.setData(contentUri);
        Utils.getApp().sendBroadcast(mediaScanIntent);
    }

    /**
     * Decodes srcPath to fit inside 800 wide by 1080 high, keeping its aspect ratio, and turns it
     * by its EXIF rotation. Images already within both limits keep their size. Returns null when
     * the file cannot be decoded.
     */
    public static Bitmap compressImage2Bitmap(String srcPath) {
        /*
         * 获取bitmap大概宽高，注意options.inJustDecodeBounds = true，
         * 这里只是宽高值
         */

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);// 此时返回的bitmap为null
        int bmpHeight = options.outHeight;
        int bmpWidth = options.outWidth;
        // -1 means the bounds decode could not read the header, so EXIF width and length are tried
        // instead, each defaulting to 1 when the tag is absent. An EXIF read error is only logged
        // and leaves both at -1.
        if (options.outHeight == -1 || options.outWidth == -1) {
            try {
                ExifInterface exifInterface = new ExifInterface(srcPath);
                bmpWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                bmpHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // scale is width over height, compared with the box ratio 800 / 1080, about 0.74, to find
        // the limiting side. Example: 3000 by 4000 gives 0.75, wider than the box, so the width
        // becomes 800 and the height 800 / 3000 * 4000 = 1066. A 2000 by 4000 image gives 0.5, so
        // the height becomes 1080 and the width 540.
        float scale = 1.0f * bmpWidth / bmpHeight;
        float level = 1;
        if (bmpHeight > level * 1080 || bmpWidth > level * 800) {
            if (scale < (800.f / 1080)) {
                bmpWidth = (int) (level * 1080 / bmpHeight * bmpWidth);
                bmpHeight = (int) (level * 1080);
            } else if (scale > (800.f / 1080)) {
                bmpHeight = (int) (level * 800 / bmpWidth * bmpHeight);
                bmpWidth = (int) (level * 800);
            } else {
                bmpHeight = (int) (level * 1080);
                bmpWidth = (int) (level * 800);
            }
        }
        // options still holds the full-size bounds here, so the sample compares the original with
        // the fitted target; 3000 by 4000 against 800 by 1066 gives 4.
        options.inSampleSize = calculateInSampleSize(options, bmpWidth, bmpHeight);//设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        // An out-of-memory error here is caught and logged, leaving bitmap null so the method
        // returns null.
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, options);// 此时返回的bitmap不再是null
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return bitmap;
        }

        /*
         * 按目标宽高生成新的bitmap，并把解码后的图片缩放绘制进去
         */
        Bitmap resizeBitmap = null;
        try {
            resizeBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // After the real decode, options.outWidth and outHeight hold the sampled size, so these
        // factors stretch it to the exact target: 3000 by 4000 sampled by 4 is 750 by 1000, giving
        // 800 / 750 and 1066 / 1000, both about 1.07.
        float scaleX = bmpWidth / (float) options.outWidth;
        float scaleY = bmpHeight / (float) options.outHeight;
        float pivotX = bmpWidth / 2.0f;
        float pivotY = bmpHeight / 2.0f;

        Matrix matrix = new Matrix();
        // Scaling about the target's centre, with the bitmap drawn centred on that same point,
        // maps its edges onto the target's edges, so the image fills the target with no offset.
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(resizeBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, pivotX - bitmap.getWidth() / 2, pivotY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        /*
         * 读取图片的EXIF方向信息，并按其旋转图片
         */
        try {
            ExifInterface exif = new ExifInterface(srcPath);
            // Only the three rotate values change matrix2; any other value, mirrored ones
            // included, leaves it as identity. A turn of 90 or 270 swaps the sides, so 800 by 1066
            // comes back as 1066 by 800.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix2 = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix2.postRotate(90); // 旋转90度
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix2.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix2.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // 旋转图片
            return Bitmap.createBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(),
                    matrix2, true);
        } catch (IOException e) {
            // If the EXIF data cannot be read, the resized bitmap is returned unrotated.
            e.printStackTrace();
        }
        return resizeBitmap;
    }
    /**
     * 根据路径获得后缀名（含点）
     */
    public static String getFileLastSuffix(String filePath) {
        // A name without a dot, even in a folder with one, has no suffix and gives "".
        int start = filePath.lastIndexOf(".");
        return start > filePath.lastIndexOf(File.separator) ? filePath.substring(start).toLowerCase() : "";
    }
    /**
     * 根据路径获得后缀名（不含点）
     */
    public static String getFileLastSuffixOffset(String filePath) {
        // A name without a dot, even in a folder with one, has no suffix and gives "".
        int offset = filePath.lastIndexOf(".") + 1;
        // For /pics/Photo.JPG this returns jpg, while getFileLastSuffix returns .jpg.
        return offset > filePath.lastIndexOf(File.separator) + 1 ? filePath.substring(offset).toLowerCase() : "";
    }

    /**
     * Returns a path with no extension: the current time in milliseconds in watermarkImg/Images
     * under the external storage root, with the folder created if absent.
     */
    public static String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "watermarkImg/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis();
    }

    /**
     * fileEnd is appended as given, so it must carry its own dot, as in .png.
     */
    public static String getFilename(String dirName, String fileEnd) {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + fileEnd;
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算SampleSize
     *
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Takes the smaller of the two rounded ratios, so at least one side stays near its
        // request: 4000 high by 3000 wide against 1066 by 800 gives round(3.75) = 4 for both.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down
        // further.
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Raises the sample until the sampled pixel count is at most twice the requested count:
        // 12,000,000 / 16 = 750,000 is under 2 * 800 * 1066 = 1,705,600, so 4 stands. A fitting
        // image keeps 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
    /**
     * 放大或缩小图片
     * @param src 原图
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 放大或者缩小后的图片
     */
    public static Bitmap scaleWithWH(Bitmap src , double targetWidth, double targetHeight){
        // A zero target or a null source returns src itself, not a new bitmap.
        if (targetWidth == 0 || targetHeight == 0 || src == null){
            return src;
        }else {
            int width = src.getWidth();
            int height = src.getHeight();
            Matrix matrix = new Matrix();
            // Each axis gets its own factor, so the aspect ratio is not kept: 400 by 300 to 200 by
            // 200 gives 0.5 and about 0.67.
            float sx = (float) (targetWidth/ width);
            float sy = (float) (targetHeight / height);
            matrix.postScale(sx, sy); // 长和宽放大缩小的比例
            return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
    }

    /**
     * 根据地址删除对应的文件
     */
    public static boolean deleteFilePath(String path){
        File file=new File(path);
        // A missing path or a directory gives false; otherwise the result is whatever File.delete
        // reports.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 根据图片的id对bitmap进行压缩
     */
    public static Bitmap compressByQuality(int resId, int maxByteSize) {
        // Decodes a drawable resource through the application's resources; a resource that does
        // not decode to a bitmap gives null.
        Bitmap image = BitmapFactory.decodeResource(Utils.getApp().getResources(), resId);
        if (image == null) return null;
        return compressByQualityForBitmap(image, maxByteSize);
    }
    /**
     * 对bitmap进行质量压缩
     */
    public static Bitmap compressByQualityForBitmap(Bitmap bitmap, int maxByteSize) {
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        boolean isCompress=true;
        // Sizes are compared in whole kilobytes with integer division, so a limit of 100 accepts
        // up to 103,423 bytes. Quality goes 100, 90 and so on down to 20, then 8, then 1.
        while (baos.toByteArray().length / 1024 > maxByteSize && isCompress) {
            baos.reset();
            int previousQuality=quality;
            quality = previousQuality - 10;
            // Near the bottom the step grows to 12 and then clamps to 1: from 20 the next try is
            // 8, and from 8 it is 1.
            if (quality<=10){
                quality = previousQuality - 12;
                if (quality<=0){
                    quality=1;
                    // The flag drops as soon as quality 1 is chosen, before that size is checked,
                    // so the loop ends after this one compress whatever it produces.
                    isCompress = false;
                }
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Even quality 1 was too large, so the JPEG is decoded at half its width and height and
        // compressed again from 100. Each round halves the image until the size fits.
        if (!isCompress) {
            // 质量已降到最低，用压缩后的图片重新压缩
            byte[] bytes = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            // inSampleSize 2 halves each side, keeping a quarter of the pixels; a null decode
            // makes the recursive call return null.
            Bitmap newImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            return compressByQualityForBitmap(newImage,maxByteSize);
        }
        // The result is decoded again from the JPEG bytes, so it carries the compression loss and
        // is a new bitmap, not the one passed in.
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 获取图片的存储路径
     */
    private static String getSavePath(Context context) {
        String path = "";
        // Above Q, the path is the shared Pictures directory, which the media store indexes. On Q
        // and below, it is the shared external storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/watermarkphoto/";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/watermarkphoto/";
        }
        return path;
    }
    /**
     * 保存图片
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        boolean flag=true;
        String savePath = getSavePath(context);
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdir();
        }

        // Two saves in the same millisecond get the same file name.
        String imgName = System.currentTimeMillis() + ".jpg";

        File imgFile = new File(file, imgName);
        // Recorded before writing, so the field holds this path even when the save then fails.
        hasSaveImagePath = imgFile.getAbsolutePath();
        try (FileOutputStream fileOutputStream = new FileOutputStream(imgFile)) {
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream)){
                flag=true;
            }else {
                flag=false;
            }
            fileOutputStream.flush();
            fileOutputStream.close();

            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(imgFile);
            // Reached whenever no IOException was thrown, even if compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }
    /*
     * 将图片转换成Base64字符串保存
     *
     * @param bitmap
     */
    public static void bitmapToBase64(Bitmap bitmap) {
        //注意下面转换的时候用到的是ByteOutputStream 而不是 FileOutputStream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect; Base64.DEFAULT breaks the text into
        // lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        saveImgBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
