package com.yy.ent.yycvsdk.filter;

import java.nio.FloatBuffer;

/**
 * 具体技术的渲染器接口
 */
public interface IFilter
{

    /**
     * Parameters match CommonParam.SaveSkinBeautyCommon: skin smoothing, whitening and contrast
     * levels.
     */
    void setBeatuyLevel(int beatuyLevel, int nWhiten, int nContrast);

    /**
     * 设置宽高
     * @param width 宽
     * @param height 高
     */
    void setTextureSize(int width, int height);

    /**
     * 释放Program
     */
    void releaseProgram();

    /**
     * 进行onDraw操作，把滤镜的一系列操作放到里面执行
     * @param mvpMatrix A 4x4 transformation matrix for the screen geometry.
     * @param vertexBuffer 顶点坐标buffer
     * @param coordsPerVertex 顶点坐标空间的维度
     * @param vertexStride 顶点坐标数组的长度
     * @param texMatrix A 4x4 transformation matrix for texture coords.  (Primarily intended
     *     for use with SurfaceTexture.)
     * @param texBuffer  纹理坐标buffer
     * @param texStride 纹理坐标数组的长度
     */
    void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                int vertexStride,
                int textureId, int textureTarget,
                float[] texMatrix, FloatBuffer texBuffer, int texStride, int strid);

    /**
     * 获取渲染到的Target对象
     * @return Target类型
     */
    int getTextureTarget();
}
