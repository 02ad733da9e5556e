/*
 * Renders camera frames on the GL thread and feeds the same texture to a video encoder.
 * onSurfaceCreated builds a FilterDrawer, an external texture and a SurfaceTexture over that
 * texture. It then hands them to the camera thread with CameraHandler message 1001: in mode 1 from
 * onSurfaceCreated, in mode 0 from onSurfaceChanged. Each onDrawFrame applies any filter change
 * requested through setFilterType, draws the latched frame, latches the next one and calls
 * parallelRecording. parallelRecording's three-state machine starts, rebinds or stops
 * TextureMovieEncoder according to the recording flag. Surface sizes come from SdkSettings, not
 * from the GL callbacks' arguments.
 */
package com.yy.ent.yycvsdk.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.RecordListener;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.filter.FilterManager;
import com.yy.ent.yycvsdk.filter.GlFilter;
import com.yy.ent.yycvsdk.gl.FilterDrawer;
import com.yy.ent.yycvsdk.video.TextureMovieEncoder;
import com.yy.ent.yycvsdk.video.VideoOutput;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 预览数据处理
 * 
 */
public final class CameraRecordRenderer implements GLSurfaceView.Renderer {

	/**
	 * 标记
	 */
	private String tag = "CameraRecordRenderer";

	/**
	 * 活动上下文
	 */
	private final Context context;

	/**
	 * 滤镜枚举
	 */
	private FilterManager.FilterType currentFilter;

	/**
	 * 预览变换矩阵
	 */
	private final float[] texMatrix = new float[16];

	/**
	 * 外置TextureId
	 */
	private int textureId = -1;

	/**
	 * Filter type requested by setFilterType; onDrawFrame compares it with currentFilter and
	 * rebuilds the filter on the GL thread when they differ.
	 */
	private FilterManager.FilterType selectedFilter;

	private FilterDrawer filterDrawer;

	private CameraHandler cameraHandler;

	/**
	 * Created in onSurfaceCreated over textureId and passed to the camera thread; release sets it
	 * to null, after which onDrawFrame draws nothing.
	 */
	private SurfaceTexture surfaceTexture;

	private GL10 gl;

	private int surfaceWidth;

	private int surfaceHeight;
	
	private int previewWidth;
	
	private int previewHeight;

	/**
	 * Scale applied to the preview MVP matrix by setCameraPreviewSize, and copied to the encoder
	 * when recording starts or resumes.
	 */
	private float mvpScaleX = 1.0f;
	
	private float mvpScaleY = 1.0f;

	private VideoOutput videoOutput;

	private TextureMovieEncoder encoder;

	private boolean recordingPaused = false;

	private boolean recordingMirrored = false;

	/**
	 * 是否录制中
	 */
	private boolean recording;

	/**
	 * 录制状态
	 */
	private int recordState;

	/**
	 * 时间差
	 */
	private long timeOffset;

	private float previewAspect = 1.0f;
	
	private float screenWidthHeightRatio = 1.0f;

	/**
	 * Nanosecond timestamp of the last frame handed to the encoder; while it is 0 the 16 ms
	 * throttle lets the next frame through.
	 */
	private long lastFrameTime = 0;

	private RecordListener frameListener;

	/**
	 * Values of recordState; parallelRecording throws on any other value.
	 */
	private final int RECORDING_OFF = 0;
	
	private final int RECORDING_ON = 1;
	
	private final int RECORDING_RESUMED = 2;
    
	/*缓存 begin*/
	private int filterParam1;
	
	private int filterParam2;
	
	private int filterParam3;
	
	/**
	 * Requested filter parameters; onDrawFrame compares them with filterParam1 to filterParam3,
	 * the values the current filter was built with.
	 */
	private int pendingParam1;
	
	private int pendingParam2;
	
	private int pendingParam3;
	/*缓存 end*/
	


	/**
	 * 构造函数
	 */
	public CameraRecordRenderer(Context context, CameraHandler handler) {
		this.context = context;
		this.cameraHandler = handler;
		currentFilter = FilterManager.FilterType.Normal;
		selectedFilter = currentFilter;
		// The encoder exists from construction, so the listener, output path, pause and mirror
		// setters can reach it before the GL surface exists.
		encoder = new TextureMovieEncoder(context);
		filterParam1 = 100;
		filterParam2 = 28;
		filterParam3 = 5;
	}

	public void setVideoOutput(VideoOutput outputMp4) {
		this.videoOutput = outputMp4;
	}

	
	/**
	 * Read on every frame by parallelRecording: true starts the encoder on the next frame and
	 * false stops it; onSurfaceCreated overwrites it with the encoder's own state.
	 */
	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	/**
	 * @Description 宽度向上取16的倍数
	 * @param desiredWidth
	 *            用户输入的信息
	 * @param desiredHeight
	 *            用户输入的信息
	 * @return
	 */
	public int computeRecordWidth(int desiredWidth, int desiredHeight) {
		float screenRatio = screenWidthHeightRatio;

		int actualWidth = 0;
		// Rounds up to a multiple of 16: 540 has remainder 12 and becomes 544, while 544 stays as
		// it is.
		if(desiredWidth % 16 != 0) {
			actualWidth = desiredWidth + (16 - desiredWidth % 16);
		} else {
			actualWidth = desiredWidth;
		}

		MLog.info(tag, "findPrefectRecordVideo_Width: desiredWidth=" + desiredWidth + ",desiredHeight=" + desiredHeight
										+ ", actualWidth=" + actualWidth + ")");
		return actualWidth;
	}

	public int computeRecordHeight(int desiredWidth, int desiredHeight) {
		// desiredHeight is kept only when desiredWidth/desiredHeight equals the screen ratio
		// exactly; otherwise the height comes from the width. For example, width 544 and height
		// 900 at ratio 0.5625 give (int)(544/0.5625) = 967, which is padded to 976.
		int actualHeight = (desiredWidth * 1.0f / (desiredHeight * 1.0f)) == screenWidthHeightRatio ? desiredHeight
				: (int) (desiredWidth * 1.0f / screenWidthHeightRatio);

		if (actualHeight%16 != 0) {
			actualHeight += 16 - actualHeight%16;
		} 

		MLog.info(tag, "findPrefectRecordVideo_Height: desiredWidth=" + desiredWidth + ",desiredHeight=" + desiredHeight
				+ ", actualHeight=" + actualHeight + ",mScreenWidthHeightRatio=" + screenWidthHeightRatio + ")");

		return actualHeight;
	}

	/**
	 * x和y是否颠倒需要进行考量
	 * 
	 * @param x
	 * @param y
	 */
	public void setCameraPreviewSize(int x, int y) {
		MLog.info(tag, "setCameraPreviewSize: width=" + x + ",height=" + y);
		previewWidth = x;
		previewHeight = y;
		// Height the preview would take at full surface width, surfaceWidth * y / x; surfaceWidth
		// and surfaceHeight must already be set by onSurfaceCreated or onSurfaceChanged.
		float v_scale = surfaceWidth / (x * 1.0f / (y * 1.0f));

		this.previewAspect = surfaceWidth * 1.0f / surfaceHeight;
		screenWidthHeightRatio = surfaceWidth * 1.0f / (surfaceHeight * 1.0f);
		MLog.info(tag, "setCameraPreviewSize: mSurfaceWidth=" + surfaceWidth + ",mSurfaceHeight=" + surfaceHeight + ",mScreenWidthHeightRatio=" + screenWidthHeightRatio);
		// Without a FilterDrawer the sizes and ratios are stored, but the scale fields keep their
		// old values.
		if (null != filterDrawer) {
			mvpScaleX = 1.0f;
			// For a 1080x1920 surface with x=1280 and y=720 this is 607.5/1920 ≈ 0.316, so below
			// scaleX becomes about 3.16 and scaleY 1. One axis always ends at 1 and the other at 1
			// or more.
			mvpScaleY = v_scale / surfaceHeight;
			if(mvpScaleY < 1.0f) {
				mvpScaleX = 1.0f / mvpScaleY * mvpScaleX;
				mvpScaleY = 1.0f;
				MLog.info(tag, "mMvpScaleX = " + mvpScaleX + ",mMvpScaleY = " + mvpScaleY);
			}
			// Mode 0 scales the drawn quad by these factors; any other mode resets both to 1, so
			// the encoder also receives 1.
			if (SdkSettings.getInstance().getMode() == 0) {
				filterDrawer.setScale(mvpScaleX, mvpScaleY);
				MLog.info(tag, "scaleMVPMatrix mMvpScaleX = " + mvpScaleX + ",mMvpScaleY = " + mvpScaleY);
			} else {
				mvpScaleX = 1.0f;
				mvpScaleY = 1.0f;
				filterDrawer.setScale(1.0f, 1.0f);
				MLog.info(tag, "x = 1;y = 1");
			}
		} 
	}

	 @Override
	 public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
		 MLog.info(tag, "onSurfaceCreated in...");
		 Matrix.setIdentityM(texMatrix, 0);
		 // If the surface is recreated while the encoder is still recording, RECORDING_RESUMED
		 // makes the next frame rebind the encoder to the new context and texture instead of
		 // starting a new recording.
		 recording = encoder.isRecording();
		 if (recording) {
			recordState = RECORDING_RESUMED;
		 } else {
			 recordState = RECORDING_OFF;
			 encoder.setFilter(currentFilter);
		 }
		 // The filter, the texture and the SurfaceTexture are made here, on the GL thread, and
		 // textureId replaces its initial -1.
		 filterDrawer = new FilterDrawer(FilterManager.createFilter(
		 currentFilter, context, filterParam1, filterParam2, filterParam3));
		 textureId = filterDrawer.createExternalTexture();
		 surfaceTexture = new SurfaceTexture(textureId);
		 
		 // Reset to the constructor's values, the only ones filterParam1 to filterParam3 are ever
		 // given, so onDrawFrame rebuilds the filter only when the type changes.
		 pendingParam1 = 100;
		 pendingParam2 = 28;
		 pendingParam3 = 5;
		 
		 filterDrawer.getFilter();
		 
		 // SdkSettings' surface setters must run before the GL surface is created.
		 surfaceWidth = SdkSettings.getInstance().getSurfaceWidth();
		 surfaceHeight = SdkSettings.getInstance().getSurfaceHeight();
		 
		 // Mode 0 sends the same message from onSurfaceChanged instead, once on every size change.
		 if (SdkSettings.getInstance().getMode() == 1) {
			 if(cameraHandler != null) {
				 // 1001: 把预览尺寸和SurfaceTexture交给相机线程
				 cameraHandler.sendMessage(cameraHandler.obtainMessage(1001, surfaceWidth, surfaceHeight, surfaceTexture));
			 } 
		 }
		 MLog.info(tag, "onSurfaceCreated out...");
	 }

	 @Override
	 public void onSurfaceChanged(final GL10 gl, final int width,
	 final int height) {
		 surfaceWidth = SdkSettings.getInstance().getSurfaceWidth();
		 surfaceHeight = SdkSettings.getInstance().getSurfaceHeight();
		 this.gl = gl;
		 
		 screenWidthHeightRatio = surfaceWidth * 1.0f / (surfaceHeight * 1.0f);
		 MLog.info(tag, "onSurfaceChanged in...(mSurfaceWidth=" + surfaceWidth + ",mSurfaceHeight=" + surfaceHeight + ")");
		 if (gl != null) {
			 // Viewport uses the SdkSettings size; width and height are ignored.
			 gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
			 MLog.info(tag, "glViewport mSurfaceWidth = " + surfaceWidth + ",mSurfaceHeight =" + surfaceHeight);
		 }
		 if (SdkSettings.getInstance().getMode() == 0) {
			 if(cameraHandler != null) {
				 cameraHandler.sendMessage(cameraHandler.obtainMessage(1001, surfaceWidth, surfaceHeight, surfaceTexture));
			 }
		 }
		 MLog.info(tag, "onSurfaceChanged out...");
	 }

	 public void switchCamera(){
		// Needs the SurfaceTexture, so calls made before onSurfaceCreated or after release only
		// log.
		if(cameraHandler != null && surfaceTexture != null){
			// 1004: 切换摄像头
			cameraHandler.sendMessage(cameraHandler.obtainMessage(
					1004, surfaceWidth,
					surfaceHeight, surfaceTexture));
		} else {
			MLog.info(tag, "switchCamera mCameraHandler == null ..." );
		}
	 }

	 /**
	  * 轮询调用
	  * 
	  * @param gl
	  */
	 @Override
	 public void onDrawFrame(final GL10 gl) {
		 if (null != filterDrawer) {
			 // Requests made from other threads are applied here by building a new filter;
			 // setFilter destroys the old one, and the encoder gets the same type and parameters.
			 if (selectedFilter != currentFilter || 
					 (pendingParam1 != filterParam1 || pendingParam2 != filterParam2 || pendingParam3 != filterParam3)) {
				 filterDrawer.setFilter(FilterManager.createFilter(selectedFilter,
						 context, pendingParam1, pendingParam2, pendingParam3));
				 currentFilter = selectedFilter;
				 filterParam1 = pendingParam1;
				 filterParam2 = pendingParam2;
				 filterParam3 = pendingParam3;
				 if(null != encoder) {
					 encoder.setFilterParams(filterParam1, filterParam2, filterParam3);
					 encoder.setFilter(currentFilter);
				 }

			 }
			 GlFilter filter = filterDrawer.getFilter();
			 // The preview size is pushed into the filter on every frame, so a new
			 // setCameraPreviewSize takes effect on the next draw.
			 filter.onInputSizeChanged(previewWidth, previewHeight);
			 if (surfaceTexture != null) {
				 // The matrix and the drawing use the image latched by the previous
				 // updateTexImage; the call after drawing latches the newest camera frame for the
				 // next pass.
				 surfaceTexture.getTransformMatrix(texMatrix);
 				 filterDrawer.drawFrame(textureId, texMatrix);
				 surfaceTexture.updateTexImage();
				 parallelRecording(textureId, texMatrix,
						 System.nanoTime());
			 }
		 }
	 }

	/**
	 * @Description 释放资源
	 */
	public void release() {
		// Also destroys the filter's GL objects, so it belongs on the GL thread.
		if (null != surfaceTexture) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
		if (null != filterDrawer) {
			filterDrawer.releaseFilter();
			filterDrawer = null;
		}
	}

	/**
	 * @Description 设置抽象滤镜
	 * @param type
	 *            滤镜类型
	 */
	public void setFilterType(final int type) {
		// Only records the choice; onDrawFrame applies it on the next frame.
		selectedFilter = FilterManager.FilterType.getFilterType(type);
	}

	/**
	 * @Description 并行编码（录制Video）
	 * @param textureId
	 *            Video Texture
	 * @param texMatrix
	 *            变换矩阵
	 * @param nsTimestamp
	 *            时间戳
	 */
	private void parallelRecording(final int textureId, final float[] texMatrix,
			final long nsTimestamp) {
		
		// With recording on and an output set, OFF starts the encoder once and RESUMED rebinds it;
		// both move to ON, which does nothing further.
		if (recording && null != videoOutput) {
			switch (recordState) {
			case RECORDING_OFF:
				if (null != videoOutput) {
					MLog.info(tag, "videoOnDrawFrame RECORDING_OFF in...");
					videoOutput.setEglContext(EGL14.eglGetCurrentContext());
					if(null != encoder) {
						encoder.startRecording(videoOutput, textureId);
						encoder.setScale(mvpScaleX, mvpScaleY);
					}
					recordState = RECORDING_ON;
					MLog.info(tag, "videoOnDrawFrame RECORDING_OFF out...");
				}
				break;
			case RECORDING_ON:
				break;
			case RECORDING_RESUMED:
				if(null != encoder) {
					encoder.updateSharedContext(EGL14.eglGetCurrentContext());
					encoder.setTextureId(textureId);
					encoder.setScale(mvpScaleX, mvpScaleY);
				}
				recordState = RECORDING_ON;
				break;
			default:
				throw new RuntimeException("unknown status " + recordState);
			}
		} else {
			// Turning recording off, or having no output, stops the encoder from either active
			// state and returns to OFF.
			switch (recordState) {
			case RECORDING_OFF:
				break;
			case RECORDING_ON:
			case RECORDING_RESUMED:
				MLog.info(tag, "videoOnDrawFrame RECORDING_RESUMED in...");
				if(null != encoder) {
					encoder.stopRecording();
					
				}
				recordState = RECORDING_OFF;
				MLog.info(tag, "videoOnDrawFrame RECORDING_RESUMED out...");
				break;
			default:
				throw new RuntimeException("unknown status " + recordState);
			}
		}

		// Runs in any recording state unless paused. With last 100,000,000 ns and now 110,000,000
		// the gap is 10 ms, so the frame is dropped and lastFrameTime is kept. A frame at
		// 120,000,000 then gives 20 ms and passes; integer division counts 15.9 ms as 15, which is
		// dropped.
		if (!recordingPaused) {
			// 两帧间隔不足16毫秒时跳过
			boolean isIntercept = false;
			if (nsTimestamp == 0 || lastFrameTime == 0
					|| (nsTimestamp - lastFrameTime) / 1000000 >= 16) {
				isIntercept = true;
			}
			if (isIntercept) {
				if(null != encoder) {
					encoder.updateFilter(currentFilter);
					encoder.frameAvailable(texMatrix, nsTimestamp, timeOffset);
				}
				lastFrameTime = nsTimestamp;
			} 
		}
	}

	/**
	 * @Description 设置encodeListener 监听
	 * @param encodeListener
	 *            编码监听器
	 */
	public void setEncoderListener(final RecordListener encodeListener) {
		if (null != this.encoder) {
			encoder.setEncodeListener(encodeListener);
		}
	}

	/**
	 * @Description 设置OutputPath
	 */
	public void setOutputPath(final String path) {
		if (null != this.encoder) {
			encoder.setOutputPath(path);
		}
	}

	/**
	 * @Description 是否暂停录像
	 */
	public void setRecordingPaused(final boolean recordingPaused) {
		// While true, parallelRecording also stops handing frames to the encoder.
		this.recordingPaused = recordingPaused;
		if(null != encoder) {
			encoder.setPaused(recordingPaused);
		}
	}

	/**
	 * @Description 是否设置mirrored
	 */
	public void setRecordingMirrored(boolean mirrored) {
		this.recordingMirrored = mirrored;
		if(null != encoder) {
			encoder.setMirrored(recordingMirrored);
		}
	}
	
	/**
	 * @Description 设置时间差
	 */
	public void setTimeOffset(long timeOffset) {
		// Passed to the encoder with every frame in parallelRecording.
		this.timeOffset = timeOffset;
	}

	/**
	 * @Description 设置FrameEncoder返回监听器
	 */
	public void setFrameListener(RecordListener frameListener) {
		this.frameListener = frameListener;
		if(null != encoder) {
			encoder.setFrameListener(this.frameListener);
		}
	}

}
