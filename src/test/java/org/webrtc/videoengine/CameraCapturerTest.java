package org.webrtc.videoengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;
import android.hardware.Camera;
import android.os.Handler;

import com.veltazo.base.Preference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The camera capturers (old API and camera2) and the camera list on Robolectric's camera shadows. */
@RunWith(RobolectricTestRunner.class)
public class CameraCapturerTest {

    @Before
    public void twoCameras() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // the phone has cameras, and the app counts them through camera2
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        shadowOf(manager).addCamera("0", characteristics);
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    private static Object field(Cam1Impl capturer, String name) throws ReflectiveOperationException {
        Field f = Cam1Impl.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(capturer);
    }

    @Test
    public void capturesFramesIntoTheEngineAndDrivesTheTorch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Cam1Impl capturer = new Cam1Impl(0, 0);
        assertTrue(capturer.startCapture(640, 480, 15000, 30000));
        Camera camera = (Camera) field(capturer, "camera");
        assertTrue(capturer.IsCameraOn() && shadowOf(camera).isPreviewing());
        assertEquals(640 * 480 * 3 / 2, shadowOf(camera).getAddedCallbackBuffers().get(2).length);

        // the camera delivers a frame on its thread: it reaches the engine's recording
        ViEAndroidJavaAPIPlayFile engine = ViEAndroidJavaAPIPlayFile.get();
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.raw");
        engine.StartLocalRecording(clip.getPath());
        CountDownLatch delivered = new CountDownLatch(1);
        ((Handler) field(capturer, "cameraThreadHandler")).post(() -> {
            shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            delivered.countDown();
        });
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        engine.StopLocalRecording();
        assertEquals(640 * 480 * 3 / 2, clip.length());

        assertTrue(capturer.SetFlashlight(true));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(capturer.SetFlashlight(false));
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        assertTrue(capturer.stopCapture());
        assertFalse(capturer.IsCameraOn());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse("no torch without a running camera", capturer.SetFlashlight(true));
    }

    @Test
    public void cameraListIsBuiltOnceAndCached() throws Exception {
        Preference.setCamCaps("");
        JSONArray cameras = new JSONArray(Cam1InfoImpl.getDeviceInfo());
        assertEquals(2, cameras.length());
        assertEquals("Camera 0, Facing back, Orientation 90", cameras.getJSONObject(0).getString("name"));
        assertFalse(cameras.getJSONObject(0).getBoolean("front_facing"));
        assertTrue(cameras.getJSONObject(1).getBoolean("front_facing"));
        assertTrue(cameras.getJSONObject(0).getJSONArray("sizes").getJSONObject(0).has("width"));

        String cached = Cam1InfoImpl.getDeviceInfo();
        ShadowCamera.clearCameraInfo();
        assertEquals("read from the cache", cached, Cam1InfoImpl.getDeviceInfo());
        Preference.setCamCaps("[{}]");
        assertEquals("a broken cache is queried again", "[]", Cam1InfoImpl.getDeviceInfo());
    }

    @Test
    public void camera2CapturerOpensTheCameraAndDrivesTorchAndExposure() throws Exception {
        Cam2Impl capturer = new Cam2Impl(0, 0);
        assertTrue(capturer.startCapture(640, 480, 15000, 30000));
        assertTrue(capturer.IsCameraOn());
        // the camera opens and its session is configured on the capturer's own thread
        com.veltazo.call.CallTestSupport.await(() -> capturer.SetFlashlight(true));
        assertTrue(capturer.SetLongExposure(true, 5));
        assertTrue(capturer.stopCapture());
        assertFalse(capturer.IsCameraOn() || capturer.SetFlashlight(false));

        Cam2Impl missing = new Cam2Impl(1, 0);
        assertFalse("camera 1 reports no exposure range", missing.startCapture(640, 480, 15000, 30000));
        assertFalse(missing.IsCameraOn());
    }
}
