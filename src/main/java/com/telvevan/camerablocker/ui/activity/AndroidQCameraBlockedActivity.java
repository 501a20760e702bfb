/*
 * Holds a device camera open with a repeating preview on this screen's surface. onResume picks a
 * back- or front-facing camera and, if one exists, registers the activity as the surface view's
 * callback. Once the surface exists and CAMERA permission is granted, surfaceCreated opens that
 * camera, onOpened stores the device, and createCameraPreviewSession streams a repeating preview
 * into the surface. onStop and onDestroy close the device, and back sends the user to the home
 * screen instead of closing the activity.
 */
package com.telvevan.camerablocker.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.telvevan.camerablocker.R;

import java.util.Arrays;

public class AndroidQCameraBlockedActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private final String TAG = "CameraBlockActivity";
    private WindowManager windowManager;

    private SurfaceView surfaceView;

    private CameraManager cameraManager = null;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;

    /**
     * Starts the home screen without calling super, so back leaves this activity without finishing
     * it; onStop then closes the camera.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_blocked);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    protected void onDestroy() {
        stopCamera();
        cameraDevice = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCamera();
    }

    /**
     * Only registers the surface callback; the camera itself opens in surfaceCreated. With an
     * empty id nothing is registered, so no camera opens.
     */
    private void startCamera() {
        String cameraId = getAnyAvailableCamera();
        if (!cameraId.equals("")) {
            surfaceView = findViewById(R.id.surface_view);
            surfaceView.getHolder().addCallback(this);
        }
    }

    /**
     * Closing the device also ends its capture session; the cameraDevice reference stays until
     * onDestroy clears it.
     */
    private void stopCamera() {
        if (cameraDevice != null) {
            cameraDevice.close();
        }
    }

    private final CameraDevice.StateCallback cameraCallback = new CameraDevice.StateCallback() {

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            Log.i(TAG, "disconnect camera  with id:" + camera.getId());
        }

        // After closing, ERROR_CAMERA_IN_USE leads back into startCamera so the surface path can
        // try to open the camera again; any other error only closes it.
        @Override
        public void onError(CameraDevice camera, int error) {
            Log.i(TAG, "error! camera id:" + camera.getId() + " error:" + error);
            camera.close();
            if (error==CameraDevice.StateCallback.ERROR_CAMERA_IN_USE) {
                startCamera();
            }
        }

        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            Log.i(TAG, "Open camera  with id:" + cameraDevice.getId());

            createCameraPreviewSession();
        }
    };

    /**
     * Builds a preview request aimed at the surface view's surface and opens a session on that one
     * surface; once configured, the request repeats until the device closes. An access or argument
     * error during setup finishes the activity.
     */
    private void createCameraPreviewSession() {
        try {
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            final Surface surface = surfaceView.getHolder().getSurface();
            builder.addTarget(surface);

            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        captureSession.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {

                }
            }, null);
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns the first id whose lens faces back or front, in the order the camera service lists
     * them, so a camera of any other facing is skipped. Returns an empty string when there are no
     * cameras, no matching lens, or an access error, which startCamera treats as nothing to open.
     */
    private String getAnyAvailableCamera () {
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            if (cameraIdList.length == 0) {
                return "";
            }

            for (String id : cameraIdList) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                } if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return id;
                }
            }
            return "";
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without the CAMERA permission no camera is opened. The id is looked up again here rather
        // than reused from startCamera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraManager.openCamera(getAnyAvailableCamera(), cameraCallback, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
