/*
 * Robolectric tests of CameraHelper's static camera settings. A quality name sets shared static
 * preview and decode sizes, which the getters then report. The size lists come from the shadow
 * camera, and the preview-size choice and zoom stepping are checked against fixed numbers. The
 * helper keeps its state in statics for the whole process, so each test sets or clears that state
 * itself instead of relying on run order.
 */
package com.wh.watermarkphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    @Test
    public void supportedSizesAndTheDefinitionsPreviewAndDecodeSizes() {
        // Robolectric's shadow camera has to report at least one back size, because the HD case
        // below depends on what the camera supports.
        List<Camera.Size> sizes = CameraHelper.staticGetCameraSupportSize(CameraHelper.CAMERA_POSITION_BACK);
        assertTrue(sizes.size() > 0);
        // Names are matched with case: "SD" gives 640 preview width and 480 decode height, while
        // "hd" is not taken as "HD" and gives 320 and 240.
        CameraHelper.settingWidthAndHeight("SD");
        assertEquals(640, CameraHelper.getmVideoPreviewWidth());
        assertEquals(480, CameraHelper.getmVideoDecodeHeight());
        CameraHelper.settingWidthAndHeight("hd");
        assertEquals(320, CameraHelper.getmVideoPreviewWidth());
        assertEquals(240, CameraHelper.getmVideoDecodeHeight());
        CameraHelper.settingWidthAndHeight("HD");
        // With "HD" the preview width is 960 only when the camera lists 960x540, and 1280
        // otherwise; the decode width is 960 either way.
        boolean supported = CameraHelper.isSupportSize(960, 540);
        assertEquals(supported ? 960 : 1280, CameraHelper.getmVideoPreviewWidth());
        assertEquals(960, CameraHelper.getmVideoDecodeWidth());
        // Image names are a run of digits plus .jpg under WHWatermarkPhoto/Images.
        assertTrue(CameraHelper.getFileImageName(RuntimeEnvironment.getApplication()).matches(".*/WHWatermarkPhoto/Images/\\d+\\.jpg"));
    }

    /** A phone without a front camera: opening it fails as the camera service refuses it. */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutFront extends ShadowCamera {
        /**
         * Only the front camera is refused, with the error the camera service gives; any other id
         * opens as the plain shadow does.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            if (cameraId == CameraHelper.CAMERA_POSITION_FRONT) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = ShadowCameraWithoutFront.class)
    public void withoutAFrontCameraHdFallsBackAndNoCameraThreadStays() throws Exception {
        // The lists are read once per process; another test in this sandbox may have read them.
        Field frontSizes = CameraHelper.class.getDeclaredField("frontCameraSupportSize");
        // The size list is a private static cache, so it is cleared through reflection; set with a
        // null target writes a static field.
        frontSizes.setAccessible(true);
        frontSizes.set(null, null);
        // When the front camera cannot be opened, HD settles on 1280 preview width and 960 decode
        // width.
        CameraHelper.settingWidthAndHeight("HD");
        assertEquals(1280, CameraHelper.getmVideoPreviewWidth());
        assertEquals(960, CameraHelper.getmVideoDecodeWidth());
        // Any live thread with a frame in a nested or anonymous class of CameraHelper (a class
        // name starting with CameraHelper$) gets one second to end and must then be gone, so a
        // failed open leaves no worker running.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith(CameraHelper.class.getName() + "$"))) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void optimalPreviewSizePrefersTheRatioThenTheHeight() {
        Camera camera = Camera.open();
        // Camera.Size is an inner class, so the sizes are built through an open Camera.
        List<Camera.Size> sizes = List.of(camera.new Size(640, 480), camera.new Size(1920, 1080), camera.new Size(1280, 720), camera.new Size(800, 600));
        // For 1280x700 both 16:9 sizes fit the shape and 720 is the nearer height; for 1000x610
        // and 300x500 the expected 600 and 480 are the heights nearest the target; a null list
        // gives null.
        assertEquals(720, CameraHelper.getOptimalPreviewSize(sizes, 1280, 700).height);
        assertEquals(600, CameraHelper.getOptimalPreviewSize(sizes, 1000, 610).height);
        assertEquals(480, CameraHelper.getOptimalPreviewSize(sizes, 300, 500).height);
        assertNull(CameraHelper.getOptimalPreviewSize(null, 1280, 720));
    }

    @Test
    public void zoomStepsOneAtATimeWithinTheCamerasRange() {
        Camera camera = Camera.open();
        assertEquals(false, CameraHelper.isCanZoom(null));
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("smooth-zoom-supported", "true");
        params.set("max-zoom", "2");
        camera.setParameters(params);
        assertTrue(CameraHelper.isCanZoom(camera));
        // The helper's static zoom state is set by hand, because earlier calls in the same process
        // may have changed it.
        CameraHelper.maxZoomValue = 1;
        CameraHelper.useZoom = 0;
        // Each call moves one step toward the asked value: from 0, asking 1, 2 and 3 ends on 2,
        // the camera's max-zoom, and asking 0 afterwards goes down only to 1.
        CameraHelper.setZoom(camera, 1);
        CameraHelper.setZoom(camera, 2);
        CameraHelper.setZoom(camera, 3);
        assertEquals(2, camera.getParameters().getZoom());
        CameraHelper.setZoom(camera, 0);
        assertEquals(1, camera.getParameters().getZoom());
        CameraHelper.setDefaultZoom(camera, 0);
        assertEquals(0, camera.getParameters().getZoom());
    }
}
