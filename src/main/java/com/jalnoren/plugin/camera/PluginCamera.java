/*
 * Drives one camera at a time from engine calls. openCamera opens it and adds a full-screen
 * SurfaceView over the game, surfaceCreated then attaches and starts the preview, photograph saves
 * a JPEG into the app's files directory and posts its path to the engine, and closeCamera releases
 * everything. camera, preview and position are shared state, changed only inside Runnables posted
 * with runOnUiThread, so these steps run on the main thread in the order they were called.
 * onDestory closes the camera when the host goes away.
 */
package com.jalnoren.plugin.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 功能：相机插件，在游戏界面上显示预览，拍照保存到应用目录并把路径发给引擎
 */
public class PluginCamera extends ActivityLifecycleHandler implements SurfaceHolder.Callback {

    /**
     * Set once Camera.open succeeds and cleared on close; isCameraOpen tests it.
     */
    private Camera camera;
    private SurfaceView preview;
    /** The open camera's facing (Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT), -1 when closed. */
    private int position = -1;

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
        closeCamera();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public Boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    public Boolean isCameraOpen() {
        return camera != null;
    }

    public Integer getCamarePosition() {
        return position;
    }

    /**
     * Opens the camera facing position (back 0, front 1; the first camera when none faces so)
     * with its preview over the game.
     */
    public void openCamera(final Integer position) {
        // Posting to the UI thread runs this after any close posted earlier, which switchCamera
        // relies on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An open camera is left as it is, so a second open does nothing, even for the
                // other side; switchCamera closes first for that reason.
                if (camera != null) {
                    return;
                }
                try {
                    // findCamera maps the facing to a device index: on a phone with a back camera
                    // at 0 and a front camera at 1, asking for 1 gives 1.
                    camera = Camera.open(findCamera(position));
                    PluginCamera.this.position = position;
                    preview = new SurfaceView(activity);
                    preview.getHolder().addCallback(PluginCamera.this);
                    // Places the preview surface above the game's own surface so it can be seen.
                    preview.setZOrderMediaOverlay(true);
                    activity.addContentView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    public void switchCamera(Integer position) {
        // Both steps post to the UI thread in this order, so the old camera is released before the
        // new one opens.
        closeCamera();
        openCamera(position);
    }

    public void closeCamera() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                // Stops and releases the camera before dropping the reference, so the device is
                // free for a later open; position goes back to -1.
                camera.stopPreview();
                camera.release();
                camera = null;
                position = -1;
                ((ViewGroup) preview.getParent()).removeView(preview);
            }
        });
    }

    /**
     * Takes a picture into the app's files; the engine hears its path (PHOTOGRAPH_CALLBACK).
     */
    public void photograph() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // The name carries the capture time in milliseconds, for example
                        // photo_1234567.jpg, so each shot gets its own file.
                        File photo = new File(activity.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                        try {
                            FileOutputStream out = new FileOutputStream(photo);
                            try {
                                out.write(data);
                                // Posted only after write returns, so the engine is not told of a
                                // write that failed.
                                NativeMessenger.postMessageWithKey("PHOTOGRAPH_CALLBACK", "GLOBAL_PHOTOGRAPH_CALLBACK", photo.getPath());
                            } finally {
                                out.close();
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        // The preview stops when a picture is taken, so it is restarted here
                        // whether or not saving worked.
                        camera.startPreview();
                    }
                });
            }
        });
    }

    /**
     * Returns the first index whose facing matches, else 0: with only a back camera, asking for
     * the front (1) yields 0.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The surface must exist before it can be the preview display, so the preview starts
            // here rather than in openCamera.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
