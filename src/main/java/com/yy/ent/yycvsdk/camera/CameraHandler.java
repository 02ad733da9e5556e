/*
 * Owns the hardware camera on the main looper and forwards record settings to
 * CameraRecordRenderer. The renderer sends message 1001 with its SurfaceTexture to open the
 * camera, and 1004 to switch between camera ids 0 and 1. Opening picks a preview size, starts the
 * preview into the texture, and stores the aspect ratio in CommonParam. All setters other than
 * setRenderer call the renderer without a null check, so setRenderer must come first.
 */
package com.yy.ent.yycvsdk.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.RecordListener;
import com.yy.ent.yycvsdk.common.CommonParam;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.filter.FilterManager;
import com.yy.ent.yycvsdk.video.EncoderConfig;
import com.yy.ent.yycvsdk.video.VideoOutput;

import java.util.Arrays;
import java.util.List;

/**
 * 相机线程: opens the camera onto the renderer's SurfaceTexture (message 1001), switches it
 * (1004), and passes the record state the SDK's tasks set on to the renderer.
 */
public final class CameraHandler extends Handler {

	private static final String TAG = "CameraHandler";

	/**
	 * Only set through setRenderer; the forwarding methods below depend on it being non-null.
	 */
	private CameraRecordRenderer renderer;

	private Camera camera;

	/**
	 * 0 or 1; message 1004 flips between the two, and outside preview mode setCameraId sets it for
	 * the next open.
	 */
	private int cameraId;

	private SurfaceTexture surfaceTexture;

	private int previewWidth;

	private int previewHeight;

	private boolean cancelled;

	/**
	 * In preview (mode 1) setCameraId picks the effect shown and composed: 0 none, 1 清晰, 2 黑白,
	 * 3 MV, 4 柔光.
	 */
	private static final FilterManager.FilterType[] EFFECTS = { FilterManager.FilterType.Normal,
			FilterManager.FilterType.Xpro, FilterManager.FilterType.Gray, FilterManager.FilterType.Mv,
			FilterManager.FilterType.Rise };

	public CameraHandler() {
		// Runs on the main looper, so camera opening and closing happen on the UI thread.
		super(Looper.getMainLooper());
	}

	public void setRenderer(CameraRecordRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			surfaceTexture = (SurfaceTexture) msg.obj;
			// A repeated surface message while the camera is open only updates the texture; the
			// camera is not reopened.
			if (camera == null) {
				openCamera(msg.arg1, msg.arg2);
			}
			break;
		case 1004:
			surfaceTexture = (SurfaceTexture) msg.obj;
			closeCamera();
			// Toggle: 0 becomes 1 and any other value becomes 0.
			cameraId = cameraId == 0 ? 1 : 0;
			openCamera(msg.arg1, msg.arg2);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the camera with the largest preview no wider than the surface is high (the sensor is
	 * landscape), and starts the preview into the renderer's texture. A camera that cannot be
	 * opened reaches the CameraInitCallBack.
	 */
	private void openCamera(int surfaceWidth, int surfaceHeight) {
		MLog.info(TAG, "openCamera id=" + cameraId + " surface=" + surfaceWidth + "x" + surfaceHeight);
		try {
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null && !sizes.isEmpty()) {
				Camera.Size[] sorted = sizes.toArray(new Camera.Size[sizes.size()]);
				Arrays.sort(sorted, new PreviewSizeDescComparator());
				// The last size in sorted order is used when no size fits.
				Camera.Size chosen = sorted[sorted.length - 1];
				for (Camera.Size size : sorted) {
					// The first size in sorted order whose width fits is chosen. For a 720x1280
					// surface with sizes in the order 1920x1080, 1280x720, 640x480, the limit is
					// 1280, so 1280x720 is chosen.
					if (size.width <= Math.max(surfaceWidth, surfaceHeight)) {
						chosen = size;
						break;
					}
				}
				parameters.setPreviewSize(chosen.width, chosen.height);
				camera.setParameters(parameters);
			}
			// The size is read back from the camera, so the fields hold what the driver accepted,
			// also when no supported sizes were listed.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
			// Height over width, for example 720 / 1280 = 0.5625.
			CommonParam.getInstance().setCameraRatio(previewHeight * 1.0f / previewWidth);
			if (renderer != null) {
				// portrait: the preview is drawn with width and height swapped
				renderer.setCameraPreviewSize(previewHeight, previewWidth);
			}
		} catch (Exception e) {
			MLog.error(TAG, "openCamera failed", e);
			// A camera that opened but failed later is released, so the next open attempt can
			// succeed.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			CameraInitCallBack cb = CommonParam.getInstance().getCameraInitCb();
			if (cb != null) {
				// String.valueOf turns an exception with no message into the text "null", so the
				// callback never gets a null.
				cb.onCameraInitError(String.valueOf(e.getMessage()));
			}
		}
	}

	public void closeCamera() {
		if (camera != null) {
			// The preview is stopped before release, and the field is cleared so message 1001
			// opens the camera again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	final void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	final void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	final SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}

	final CameraRecordRenderer getRenderer() {
		return renderer;
	}

	final int getPreviewWidth() {
		return previewWidth;
	}

	final int getPreviewHeight() {
		return previewHeight;
	}

	public void setCameraId(int id) {
		if (SdkSettings.getInstance().getMode() == 1) {
			// The id indexes EFFECTS, so only 0 to 4 are valid in preview mode; a larger value
			// throws ArrayIndexOutOfBoundsException.
			renderer.setFilterType(EFFECTS[id].ordinal());
		} else {
			// The open camera is not changed; the new id is used on the next open.
			cameraId = id;
		}
	}

	public void setRecordListener(RecordListener listener) {
		renderer.setFrameListener(listener);
	}

	public void setEncoderListener(RecordListener listener) {
		renderer.setEncoderListener(listener);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setPaused(boolean paused) {
		renderer.setRecordingPaused(paused);
	}

	public void setRecording(boolean recording) {
		renderer.setRecording(recording);
	}

	/**
	 * The paused time in nanoseconds, taken off the frames' timestamps.
	 */
	public void setRecordedTime(long recordedTime) {
		renderer.setTimeOffset(recordedTime);
	}

	/**
	 * The encoder writes into the config's file; the renderer starts it on its next frame once
	 * recording is on.
	 */
	public void prepareEncoder(EncoderConfig config) {
		// The path and the output are set together, so the renderer starts encoding into the same
		// file the config names.
		renderer.setOutputPath(config.outputFile.getPath());
		renderer.setVideoOutput(new VideoOutput(config));
	}

	public int adjustWidth(int width, int height) {
		return renderer.computeRecordWidth(width, height);
	}

	public int adjustHeight(int width, int height) {
		return renderer.computeRecordHeight(width, height);
	}

	/**
	 * Selects a preset by name (FilterManager.FilterType); the renderer builds it on its next
	 * frame.
	 */
	public void setFilter(String filterName) {
		// The name is mapped to a FilterType and only its ordinal is passed to the renderer.
		renderer.setFilterType(FilterManager.FilterType.getFilterType(filterName).ordinal());
	}
}
