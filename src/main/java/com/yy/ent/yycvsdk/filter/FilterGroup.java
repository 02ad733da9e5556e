package com.yy.ent.yycvsdk.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters in the order added: each but the last draws into a frame buffer whose texture
 * the next one reads, the last draws to the current target.
 */
public class FilterGroup<T extends IFilter> implements IFilter {

    protected final List<T> filters = new ArrayList<T>();
    private int[] frameBuffers;
    private int[] frameTextures;
    private int width;
    private int height;
    private final float[] identity = new float[16];

    public FilterGroup() {
        Matrix.setIdentityM(identity, 0);
    }

    public void addFilter(T filter) {
        filters.add(filter);
    }

    @Override
    public void setBeatuyLevel(int beatuyLevel, int nWhiten, int nContrast) {
        for (T filter : filters) {
            filter.setBeatuyLevel(beatuyLevel, nWhiten, nContrast);
        }
    }

    @Override
    public void setTextureSize(int width, int height) {
        for (T filter : filters) {
            filter.setTextureSize(width, height);
        }
        if (frameBuffers != null && this.width == width && this.height == height
                && frameBuffers.length == Math.max(0, filters.size() - 1)) {
            return;
        }
        releaseFrameBuffers();
        this.width = width;
        this.height = height;
        int count = Math.max(0, filters.size() - 1);
        frameBuffers = new int[count];
        frameTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void releaseProgram() {
        for (T filter : filters) {
            filter.releaseProgram();
        }
        releaseFrameBuffers();
    }

    private void releaseFrameBuffers() {
        if (frameBuffers != null) {
            GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
            frameTextures = null;
        }
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                       int textureId, int textureTarget, float[] texMatrix, FloatBuffer texBuffer, int texStride, int strid) {
        int input = textureId;
        int target = textureTarget;
        float[] inputMatrix = texMatrix;
        int last = filters.size() - 1;
        for (int i = 0; i <= last; i++) {
            if (i < last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            }
            filters.get(i).onDraw(i < last ? identity : mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride,
                    input, target, inputMatrix, texBuffer, texStride, strid);
            if (i < last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                input = frameTextures[i];
                target = GLES20.GL_TEXTURE_2D;
                inputMatrix = identity;
            }
        }
    }

    @Override
    public int getTextureTarget() {
        return filters.isEmpty() ? GLES20.GL_TEXTURE_2D : filters.get(0).getTextureTarget();
    }
}
