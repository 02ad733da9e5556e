package com.yy.ent.yycvsdk.gl;

import android.opengl.GLES11Ext;
import android.opengl.Matrix;

import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.filter.GlFilter;

/**
 * 滤镜绘制
 */
public final class FilterDrawer {

	/**
	 * 滤镜
	 */
	private GlFilter filter;

	/**
	 * setting
	 */
	private final SdkSettings settings = new SdkSettings();

	/**
	 * Model View Projection Matrix
	 */
	public final float[] mvpMatrix = new float[16];

	/**
	 * @Description 构造函数
	 */
	public FilterDrawer(GlFilter mGlFilter) {
		this.filter = mGlFilter;
		// Stays identity until setScale runs, so a frame drawn before that is unscaled.
		Matrix.setIdentityM(mvpMatrix, 0);
	}

	/**
	 * @Description 释放滤镜
	 */
	public final void releaseFilter() {
		// Destroys the filter's GL objects, as setFilter does for the one it replaces, and drops it.
		if (null != filter) {
			filter.destroy();
			filter = null;
		}
	}

	/**
	 * @Description 获取当前滤镜
	 */
	public final GlFilter getFilter() {
		return this.filter;
	}

	/**
	 * @Description 设置滤镜，更新当前滤镜
	 */
	public final void setFilter(final GlFilter mGlFilter) {
		if (null != this.filter) {
			this.filter.destroy();
		}
		this.filter = mGlFilter;
	}

	/**
	 * @Description 创建滤镜贴图
	 */
	public final int createExternalTexture() {
		// Returns 0 when no filter is held.
		int textureID = 0;
		if (null != filter) {
			textureID = GlUtils.createEmptyTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		}
		return textureID;
	}

	/**
	 * @Description 设置矩阵变换
	 */
	public final void setScale(final float mScaleX, final float mScaleY) {
		// Reset first so a new scale replaces the old one instead of multiplying it;
		// setScale(1.125f, 1f) widens x by 12.5%.
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.scaleM(mvpMatrix, 0, mScaleX, mScaleY, 1.0f);
	}

	/**
	 * @Description 绘制抽象滤镜贴图
	 */
	public final void drawFrame(final int mTextureId, final float[] texMatrix) {
		if (null != this.filter && null != settings) {
			this.filter.draw(mvpMatrix,
					settings.getInstance(), settings.getSurfaceView(),
					settings.isAutoFocus(), settings.getRatio(), texMatrix,
					settings.getMode(), mTextureId, settings.isMirrored());
		}
	}

}
