/*
 * Robolectric tests of ImageUtil on real files in the app cache and emulated external storage.
 * JPEGs are written with a chosen size and EXIF orientation, then compressed, sampled, scaled,
 * quality-compressed, saved to the gallery and encoded as Base64. Some results come back through
 * static fields (hasSaveImagePath, saveImgBase64) set by the call just before they are read.
 */
package com.wh.watermarkphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Before
    public void setUp() {
        // utilcode's Utils needs the application before ImageUtil is used, and Robolectric gives
        // each test a new application, so this runs before every test.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes a blank bitmap as a JPEG into the cache directory and returns its path; an
     * orientation of 0 writes no EXIF orientation tag, and any other value is stored as that tag.
     */
    private static String jpeg(String name, int width, int height, int orientation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file.getPath();
    }

    @Test
    public void compressImageFitsThePhotoInto800By1080TurnedByItsExifAndSavesANewFile() throws Exception {
        // Orientation 6 is the EXIF value for a quarter turn clockwise. The expected 600x800
        // matches halving 1600x1200 to 800x600 to fit the 800 by 1080 box, then turning it.
        String photo = jpeg("photo.jpg", 1600, 1200, 6);
        String saved = ImageUtil.compressImage(photo);
        assertTrue(saved.endsWith(".jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        assertEquals(600, bitmap.getWidth());
        assertEquals(800, bitmap.getHeight());
        // Deleting reports true while the file exists and false once it is gone.
        assertTrue(ImageUtil.deleteFilePath(saved));
        assertFalse(ImageUtil.deleteFilePath(saved));

        File noSuffix = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo");
        assertTrue(new File(photo).renameTo(noSuffix));
        // A path with no dot gives an empty suffix from both helpers, and compressImage still
        // writes a file that can be deleted.
        assertEquals("", ImageUtil.getFileLastSuffix(noSuffix.getPath()));
        assertEquals("", ImageUtil.getFileLastSuffixOffset(noSuffix.getPath()));
        assertTrue(ImageUtil.deleteFilePath(ImageUtil.compressImage(noSuffix.getPath())));

        File folder = new File(Environment.getExternalStorageDirectory(), "watermarkImg/Images");
        // The output folder is swapped for a plain file of the same name, which works only once
        // the folder is empty. compressImage then cannot save and returns an empty string. The
        // file is removed afterwards so later tests can use the folder.
        assertTrue(folder.delete() && folder.createNewFile());
        assertEquals("", ImageUtil.compressImage(noSuffix.getPath()));
        assertTrue(folder.delete());
    }

    @Test
    public void bitmapsAreFittedSampledAndScaled() throws Exception {
        // 1000x3000 is fitted by height: 1080/3000 = 0.36 gives 360x1080. A 400x300 photo already
        // fits and keeps its width, so small images are not enlarged.
        Bitmap tall = ImageUtil.compressImage2Bitmap(jpeg("tall.jpg", 1000, 3000, 0));
        assertEquals(360, tall.getWidth());
        assertEquals(1080, tall.getHeight());
        Bitmap small = ImageUtil.compressImage2Bitmap(jpeg("small.jpg", 400, 300, 0));
        assertEquals(400, small.getWidth());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // These sample sizes are not powers of two. They match rounding each side's ratio and
        // keeping the smaller: 3000/1066 ≈ 2.8 gives 3 against 4000/800 = 5; 800x600 gives 5 on
        // both sides; the full size gives 1.
        assertEquals(3, ImageUtil.calculateInSampleSize(options, 800, 1066));
        assertEquals(5, ImageUtil.calculateInSampleSize(options, 800, 600));
        assertEquals(1, ImageUtil.calculateInSampleSize(options, 4000, 3000));

        // scaleWithWH stretches to the exact size, here from 4:3 to 2:1, and a zero width gives
        // the input back.
        Bitmap scaled = ImageUtil.scaleWithWH(small, 200, 100);
        assertEquals(200, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        assertEquals(small, ImageUtil.scaleWithWH(small, 0, 100));
        // Suffixes come back lower-cased, with the dot from getFileLastSuffix and without it from
        // getFileLastSuffixOffset.
        assertEquals(".png", ImageUtil.getFileLastSuffix("/a/b.PNG"));
        assertEquals("png", ImageUtil.getFileLastSuffixOffset("/a/b.PNG"));
    }

    @Test
    public void qualityCompressionGalleryAndBase64() throws Exception {
        // Seeded random opaque pixels barely compress as JPEG, so the full-quality size is large
        // and the same on every run.
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[400 * 400];
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        noise.setPixels(pixels, 0, 400, 0, 0, 400, 400);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The target is a third of that size in kilobytes, and the width stays 400, so the target
        // is met without shrinking. A null bitmap gives null, and a 0 KB target on a 100x100 crop
        // leads to a smaller width.
        Bitmap compressed = ImageUtil.compressByQualityForBitmap(noise, out.size() / 1024 / 3);
        assertEquals(400, compressed.getWidth());
        assertNull(ImageUtil.compressByQualityForBitmap(null, 20));
        Bitmap smallNoise = Bitmap.createBitmap(noise, 0, 0, 100, 100);
        assertTrue(ImageUtil.compressByQualityForBitmap(smallNoise, 0).getWidth() < 100);

        // The saved file lands under the public Pictures directory, and its path is left in
        // hasSaveImagePath.
        assertTrue(ImageUtil.saveImageToGallery(RuntimeEnvironment.getApplication(), noise));
        assertTrue(new File(ImageUtil.hasSaveImagePath).length() > 0);
        assertTrue(ImageUtil.hasSaveImagePath.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        // The Base64 text is read from saveImgBase64, not from a return value, and decodes back to
        // an image 400 pixels high.
        ImageUtil.bitmapToBase64(noise);
        byte[] png = Base64.decode(ImageUtil.saveImgBase64, Base64.DEFAULT);
        assertEquals(400, BitmapFactory.decodeByteArray(png, 0, png.length).getHeight());
    }
}
