package com.yy.ent.yycvsdk.filter;

import android.content.Context;

import java.nio.FloatBuffer;

/**
 * 抽象渲染器基类, 提供渲染的实现方式
 */
public abstract class AbstractFilter
{
    /**
     * 创建渲染程序
     * @param applicationContext 上下文
     */
    protected abstract int createProgram(Context applicationContext);

    /**
     *使用Program
     */
    protected abstract void useProgram();

    /**
     * 停止使用Program
     */
    protected abstract void disuseProgram();

    /**
     * 获取GLSL中的属性或参数
     */
    protected abstract void getGLSLValues();

    /**
     * 绑定属性的给它画上颜色
     */
    protected abstract void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                                           int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride);

    /**
     * 释放GLSL属性
     */
    protected abstract void unbindGLSLValues();

    /**
     *绑定渲染目标纹理
     */
    protected abstract void bindTexture(int textureId);

    /**
     * 解绑渲染目标纹理
     */
    protected abstract void unbindTexture();

    /**
     * 绘制
     */
    protected abstract void drawArrays(int count, int countIndices);

}
