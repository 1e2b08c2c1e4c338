/*
 * Opens, probes and releases Android cameras through a single shared instance, and holds static
 * settings for resolution and zoom. openCamera starts a thread with its own Looper, opens the
 * camera there and blocks until the attempt ends. releaseCamera stops the preview, frees the
 * camera and quits that Looper, so the two calls are meant to be paired. getCameraSupportSize runs
 * an open-read-release cycle; isSupportSize caches its results in static lists, and
 * settingWidthAndHeight uses them to choose preview and decode sizes. The zoom methods read and
 * write Camera.Parameters on a camera passed in, and setZoom keeps a static step counter.
 */
package com.wh.watermarkphoto;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 相机辅助类，用于打开、释放相机以及设置分辨率和缩放
 */
public class CameraHelper
{
    public static final int CAMERA_POSITION_BACK=0; //后置相机
    public static final int CAMERA_POSITION_FRONT=1; //前置相机

    public static final int LD_WIDTH=320; //流畅输出分辨率宽
    public static final int LD_HEIGHT=240; //流畅输出分辨率高

    public static final int SD_WIDTH=640; //普清输出分辨率宽
    public static final int SD_HEIGHT=480; //普清输出分辨率高

    public static final int HD_WIDTH=960; //高清输出分辨率宽
    public static final int HD_HEIGHT=540; //高清输出分辨率高

    private int mCameraID= CAMERA_POSITION_BACK;  //相机ID 默认后置
    private Camera mCamera;                 //相机对象

    private Looper mCameraLooper;
    private Thread mCameraThread;
    /**
     * Filled by the first isSupportSize call that gets a list back; a null result stays null, so
     * the next call probes that camera again.
     */
    private static List<Camera.Size> backCameraSupportSize;
    private static List<Camera.Size> frontCameraSupportSize;
    /**
     * Holds the value from the previous setZoom call, and the next call compares against it to
     * decide whether to step up or down; it starts at 1.
     */
    public static int maxZoomValue = 1;
    /**
     * The zoom level setZoom last applied, kept between 0 and the camera's maximum zoom; it is
     * shared by every camera passed to setZoom.
     */
    public static int useZoom = 0;

    //拍照照片存放的文件夹
    public static final String Image_CACHE_DIR="WHWatermarkPhoto/Images";

    /**
     * These four sizes stay 0 until settingWidthAndHeight runs; the getters at the end of the
     * class return them.
     */
    private static int mVideoPreviewWidth;              //预览分辨率宽度
    private static int mVideoPreviewHeight;              //预览分辨率高度
    private static int mVideoDecodeWidth;                //解码分辨率宽度
    private static int mVideoDecodeHeight;                //解码分辨率高度

    private CameraHelper()
    {

    }

    public static CameraHelper instance;

    /**
     * Creates the instance on the first call and returns the same one after that, so mCamera and
     * mCameraLooper are shared by every caller.
     */
    public static CameraHelper getInstance()
    {
        if(instance==null) instance=new CameraHelper();
        return instance;
    }

    /**
     * 打开相机
     * @param cameraID
     */
    public void openCamera(int cameraID)
    {
        // Starts with no permits, so the acquire below blocks until the camera thread releases
        // one.
        Semaphore lock=new Semaphore(0);
        RuntimeException[] exception=new RuntimeException[1];
        //创建线程
        mCameraThread=new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化Looper
                Looper.prepare();
                // Because Camera.open runs on this thread, the camera delivers its callbacks to
                // this Looper and not to the caller's thread; the Looper is kept so releaseCamera
                // can quit it.
                mCameraLooper=Looper.myLooper();
                try {
                    //打开相机
                    mCamera=Camera.open(cameraID);
                }
                catch (RuntimeException e)
                {
                    exception[0]=e;
                }
                finally {
                    // Released in finally, so the caller wakes both when the open succeeds and
                    // when it throws; on failure mCamera keeps whatever it held before.
                    // Looper.loop then blocks this thread until the Looper is quit.
                    lock.release();
                    //进入消息循环
                    Looper.loop();
                }
            }
        });

        // The caller then blocks without reacting to interrupts, and returns only after
        // Camera.open has finished or thrown on the new thread.
        mCameraThread.start();
        //等待相机打开完成
        lock.acquireUninterruptibly();
    }

    /**
     * 锁定相机,闲置相机
     */
    public void lockCamera()
    {
        try {
            // Takes the camera back if it was unlocked for another user; any failure, including a
            // null mCamera, is swallowed so the release can go on.
            mCamera.reconnect();
        }
        catch (Exception exception)
        {

        }
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera()
    {
        // A second call after release, or a call after a failed open, only ends the camera
        // thread's loop, because mCamera is null.
        if(mCamera!=null)
        {
            lockCamera();
            // The preview callback is cleared before the preview stops, so no frame reaches it
            // while the camera is being freed; mCamera is then set to null so a later call skips
            // this block.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera=null;
        }
        if(mCameraLooper!=null)
        {
            // Quitting ends Looper.loop on the camera thread, which lets that thread finish.
            mCameraLooper.quit();
            mCameraLooper=null;
        }
    }

    /**
     * 获得相机支持的分辨率
     * @param cameraId
     * @return
     */
    public List<Camera.Size> getCameraSupportSize(int cameraId)
    {
        // Opens the camera only to read its parameters and releases it right away; a camera that
        // is already open elsewhere may fail to open, and then this ends the camera thread and
        // returns null.
        openCamera(cameraId);
        if(mCamera!=null)
        {
            Camera.Parameters parameters=mCamera.getParameters();
            List<Camera.Size> supportedPreviewSizes=parameters.getSupportedPreviewSizes();
            releaseCamera();
            return supportedPreviewSizes;
        }
        releaseCamera();
        return null;
    }

    public static List<Camera.Size> staticGetCameraSupportSize(int cameraId)
    {
        return getInstance().getCameraSupportSize(cameraId);
    }

    /**
     * 是否支持需求设置的分辨率
     * @param width
     * @param height
     * @return
     */
    public static boolean isSupportSize(int width,int height)
    {
        // Each list is probed once and then reused; each probe opens and releases a camera, so the
        // first call blocks while the two cameras are opened in turn.
        if (backCameraSupportSize==null){
            backCameraSupportSize=staticGetCameraSupportSize(CAMERA_POSITION_BACK);
        }
        if (frontCameraSupportSize==null){
            frontCameraSupportSize=staticGetCameraSupportSize(CAMERA_POSITION_FRONT);
        }

        boolean back=false;
        boolean front=false;

        // A null list, from a failed open or a missing front camera, supports no size; the size
        // must be supported by both cameras to return true.
        for (int i = 0; backCameraSupportSize != null && i < backCameraSupportSize.size(); i++) {
            Camera.Size size = backCameraSupportSize.get(i);
            if (size.width==width&&size.height==height){
                back=true;
            }
        }

        for (int i = 0; frontCameraSupportSize != null && i < frontCameraSupportSize.size(); i++) {
            Camera.Size size = frontCameraSupportSize.get(i);
            if (size.width==width&&size.height==height){
                front=true;
            }
        }
        return back&&front;
    }

    /**
     * 根据需求设置分辨率
     * @param videoDefinition
     */
    public static void settingWidthAndHeight(String videoDefinition){
        // videoDefinition must not be null, since equals is called on it. For "HD", the preview is
        // 960x540 only when both cameras list that size.
        if (videoDefinition.equals("HD")){
            if (isSupportSize(CameraHelper.HD_WIDTH,CameraHelper.HD_HEIGHT)){
                mVideoPreviewWidth=CameraHelper.HD_WIDTH;
                mVideoPreviewHeight=CameraHelper.HD_HEIGHT;
            }else {
                // For example, a device whose front camera lacks 960x540 gets a 1280x720 preview
                // here, while the decode size below stays 960x540.
                mVideoPreviewWidth=1280;
                mVideoPreviewHeight=720;
            }

        }else if (videoDefinition.equals("SD")){
            mVideoPreviewWidth=CameraHelper.SD_WIDTH;
            mVideoPreviewHeight=CameraHelper.SD_HEIGHT;
        }else {
            mVideoPreviewWidth=CameraHelper.LD_WIDTH;
            mVideoPreviewHeight=CameraHelper.LD_HEIGHT;
        }

        // The decode size follows the label alone, without checking what the cameras support; any
        // label other than "HD" or "SD" gets 320x240 for both preview and decode.
        if (videoDefinition.equals("HD")){
            mVideoDecodeWidth=CameraHelper.HD_WIDTH;
            mVideoDecodeHeight=CameraHelper.HD_HEIGHT;
        }else if (videoDefinition.equals("SD")){
            mVideoDecodeWidth=CameraHelper.SD_WIDTH;
            mVideoDecodeHeight=CameraHelper.SD_HEIGHT;
        }else {
            mVideoDecodeWidth=CameraHelper.LD_WIDTH;
            mVideoDecodeHeight=CameraHelper.LD_HEIGHT;
        }
    }

    /**
     * 加入文件夹名
     */
    public static String getFileImageName(Context context)
    {
        // Above Android 10 the folder goes under the app's own external files directory; on
        // Android 10 and below it goes under the shared external storage root.
        String file_path=Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? context.getExternalFilesDir(null).getAbsolutePath() :
                Environment.getExternalStorageDirectory().getPath();
        File mediaStorageDir = new File(file_path,Image_CACHE_DIR);
        if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // return the same path.
        return mediaStorageDir.getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg";
    }

    /**
     * 获取相机对象
     * @param cameraID
     * @return
     */
    public static Camera getCameraInstance(int cameraID){
        Camera c = null;
        try {
            // Opened on the calling thread and not stored in mCamera, so releaseCamera does not
            // free it; the caller owns it and gets null if the open fails.
            c = Camera.open(cameraID);

        }
        catch (Exception e)
        {

        }
        return c;
    }

    /**
     * 根据相机支持的分辨率和需求分辨率，获取最佳的分辨率
     * @param sizes
     * @param w
     * @param h
     * @return
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h)
    {
        final double ASPECT_TOLERANCE = 0.1;
        // Example: w=960 and h=540 give a target ratio of about 1.78. Among 1280x720, 640x480 and
        // 1920x1080, 640x480 (ratio 1.33) falls outside the 0.1 tolerance, and 1280x720 wins with
        // a height gap of 180 against 540.
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;

        int targetHeight = h;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) {
                // The strict less-than keeps the first size seen when two sizes have the same
                // height gap.
                if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                    optimalSize = size;
                    minHeightDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        // When no size is within the ratio tolerance, the closest height wins regardless of shape;
        // an empty list leaves this null, so the method returns null.
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * 设置相机的缩放
     * @param camera
     * @param value
     */
    public static void setZoom(Camera camera,int value){
        if (camera!=null){
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()&&params.isSmoothZoomSupported()){
                int maxZoom = params.getMaxZoom();
                if (maxZoom==0){
                    //不支持缩放
                    return;
                }
                // A value at least as large as the previous one steps up one level, and a smaller
                // one steps down one. Example: starting from maxZoomValue 1 and useZoom 0, calls
                // with 2 and then 1 give useZoom 1 and then 0.
                if (value>=maxZoomValue){
                    //点了增加按钮
                    useZoom++;
                }else {
                    //点了减少按钮
                    useZoom--;
                }
                maxZoomValue=value;

                if (useZoom<0){
                    useZoom=0;
                }
                // The clamp runs after the step, so repeated steps past either end stay at 0 or at
                // maxZoom.
                if (useZoom>maxZoom){
                    useZoom=maxZoom;
                }
                params.setZoom(useZoom);
                //设置parameters后缩放才生效
                camera.setParameters(params);
            }
        }
    }

    /**
     * 直接设置相机的缩放值
     * @param camera
     * @param value
     */
    public static void setDefaultZoom(Camera camera,int value){
        if (camera!=null){
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()&&params.isSmoothZoomSupported()){
                // Sets the value as given, without clamping it to the maximum and without changing
                // useZoom, so the next setZoom step starts from its own stored level.
                params.setZoom(value);
                camera.setParameters(params);
            }
        }
    }

    /**
     * 是否支持缩放
     * @param camera
     * @return
     */
    public static boolean isCanZoom(Camera camera){
        if (camera!=null){
            Camera.Parameters params = camera.getParameters();
            // Requires both plain and smooth zoom support, the same test that setZoom and
            // setDefaultZoom make before changing zoom; a null camera gives false.
            if (params.isZoomSupported()&&params.isSmoothZoomSupported()){
                return true;
            }

        }
        return false;
    }

    public static int getmVideoDecodeHeight() {
        return mVideoDecodeHeight;
    }

    public static int getmVideoDecodeWidth() {
        return mVideoDecodeWidth;
    }

    public static int getmVideoPreviewHeight() {
        return mVideoPreviewHeight;
    }

    public static int getmVideoPreviewWidth() {
        return mVideoPreviewWidth;
    }
}
