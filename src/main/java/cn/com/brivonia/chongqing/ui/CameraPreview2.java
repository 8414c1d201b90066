/*
 * Draws a camera preview into its own surface. Preview runs only while both a camera and a live
 * surface exist: the surface callbacks and setCamera each start or stop it, and hasSurface tells
 * setCamera whether it may start at once. Every constructor registers the view as its holder's
 * callback.
 */
package cn.com.brivonia.chongqing.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览
 * Shows the preview of the camera given to setCamera while the surface exists. Hiding the view
 * destroys the surface and stops the preview; showing it again restarts it. setCamera(null) stops
 * the preview before the caller releases the camera.
 */
public class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private boolean hasSurface;

    public CameraPreview2(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraPreview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public CameraPreview2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        // Passing the current camera again does nothing, so repeated calls do not restart the
        // preview.
        if (mCamera == camera) {
            return;
        }
        // The old camera's preview is stopped before switching, so it is not left drawing into
        // this surface.
        stopPreview();
        mCamera = camera;
        // Without a surface the new camera waits for surfaceCreated to start it.
        if (hasSurface) {
            startPreview(getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size or format change restarts the preview so the camera uses the surface in its new
        // state.
        stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopPreview();
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            // 竖屏显示
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopPreview() {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
    }
}
