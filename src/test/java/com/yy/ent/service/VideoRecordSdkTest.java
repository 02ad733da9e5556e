/*
 * Checks that VideoRecordSdk opens the camera, records into the given directory and reports the
 * file, and that a camera failing to open reaches the error callback. setUp grants the camera
 * permission, resets the shared camera ratio, initialises the SDK with callbacks that store into
 * fields, then plays the surface lifecycle on the renderer. Recording is driven by SDK calls,
 * runGlQueue to let the GL thread run what those calls queued, and onDrawFrame calls. Finally the
 * main looper is idled so the completion callback lands.
 */
package com.yy.ent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.yy.ent.yycvsdk.camera.CameraInitCallBack;
import com.yy.ent.yycvsdk.camera.CameraRecordRenderer;
import com.yy.ent.yycvsdk.common.CommonParam;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The test is the GL host: it hands the renderer its surface and draws its frames; the camera
 * and the encoder run on Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordSdkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final VideoRecordSdk sdk = new VideoRecordSdk();
    private String recordDir;
    /**
     * Set by the completion callback to the recorded file's path.
     */
    private String completed;
    /**
     * Set by the camera-error callback; stays null when the camera opened.
     */
    private String cameraError;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Trailing slash, because the expected path is recordDir followed directly by the file
        // name.
        recordDir = tmp.newFolder("yycvsdk").getPath() + "/";
        VideoEncoderManager.getInstance().setRecordVideoPath(recordDir);
        // CommonParam is a shared instance; resetting it to 0 makes the > 0 check after opening
        // and the == 0 check after failing meaningful.
        CommonParam.getInstance().setCameraRatio(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int support = sdk.init(app, activity, 480, 640,
                uri -> completed = uri, null, null,
                msg -> cameraError = msg, null,
                tmp.getRoot().getPath() + "/log/", recordDir, tmp.getRoot().getPath() + "/saved/");
        // init must report 0 for this setup.
        assertEquals(0, support);
        // the surface arrives: its size, then the GL callbacks, then the camera opens on the main looper
        SdkSettings.getInstance().setSurfaceWidth(480);
        SdkSettings.getInstance().setSurfaceHeight(640);
        renderer().onSurfaceCreated(null, null);
        renderer().onSurfaceChanged(null, 480, 640);
        // Runs the camera open queued on the main looper, so each test body sees its outcome
        // already stored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CameraSurfaceView view() {
        return (CameraSurfaceView) sdk.getPreviewView();
    }

    private CameraRecordRenderer renderer() {
        return view().getRenderer();
    }

    /** Waits until the tasks queued on the GL thread so far have run. */
    private void runGlQueue() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued after everything already queued, so once it runs, those tasks
        // have run too.
        view().queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void recordsIntoTheRecordDirectory() throws Exception {
        assertNull(cameraError);
        assertTrue(CommonParam.getInstance().getCameraRatio() > 0);

        sdk.startRecord(4000000, 480, 640);
        // Lets the start task run on the GL thread before any frame is drawn.
        runGlQueue();
        renderer().onDrawFrame(null);
        renderer().onDrawFrame(null);
        sdk.stopRecord();
        runGlQueue();
        // One more frame after the stop has run on the GL thread; idling the main looper then
        // delivers the completion.
        renderer().onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(completed);
        assertEquals(recordDir + VideoEncoderManager.getInstance().getCameraRecordFile(), completed);
        assertTrue(completed.endsWith("_raw.mp4"));
    }

    @Implements(Camera.class)
    public static class ShadowBrokenCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every open fails with this message, which the test expects to arrive unchanged in
            // cameraError.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBrokenCamera.class)
    public void cameraThatFailsToOpenReachesTheInitCallback() {
        assertEquals("Fail to connect to camera service", cameraError);
        // The ratio keeps the 0 set in setUp because no camera opened.
        assertEquals(0, CommonParam.getInstance().getCameraRatio(), 0f);
    }
}
