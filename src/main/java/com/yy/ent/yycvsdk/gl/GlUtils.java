/*
 * Helpers for OpenGL ES 2.0 setup: shader programs from raw resources, textures, and native-order
 * float buffers. loadProgram reads both sources with readRawResource, compiles them with
 * compileShader and links them, returning 0 if any step fails. The texture helpers share
 * createTexture. checkGlError turns a pending GL error into a RuntimeException, which ends the
 * helper that called it. Every GL call here needs a current context on the calling thread.
 */
package com.yy.ent.yycvsdk.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtils {

	/**
	 * @Description 创建Program
	 */
	public static int loadProgram(final Context context, final int vertexResId, final int flagmentResId) {
		// Stays 0 when either shader fails to compile or the program fails to link.
		int program = 0;
		String vertexSource = readRawResource(context, vertexResId);
		String flagmentSource = readRawResource(context, flagmentResId);
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER,
				vertexSource);
		// The fragment shader is compiled only after the vertex shader has succeeded.
		if (vertexShader != 0) {
			int flagmentShader = compileShader(
					GLES20.GL_FRAGMENT_SHADER, flagmentSource);
			if (flagmentShader != 0) {
				int programId = GLES20.glCreateProgram();
				checkGlError("glCreateProgram");
				if (programId == 0) {
					Log.e("GlUtil", "Could not create program");
				}
				GLES20.glAttachShader(programId, vertexShader);
				checkGlError("glAttachShader");
				GLES20.glAttachShader(programId, flagmentShader);
				checkGlError("glAttachShader");
				GLES20.glLinkProgram(programId);
				int[] linkStatus = new int[1];
				GLES20.glGetProgramiv(programId,
						GLES20.GL_LINK_STATUS, linkStatus, 0);
				// On a link failure the info log is printed and the program deleted, leaving 0 as
				// the result.
				if (linkStatus[0] != GLES20.GL_TRUE) {
					Log.e("GlUtil", "Could not link program: ");
					Log.e("GlUtil", GLES20
							.glGetProgramInfoLog(programId));
					GLES20.glDeleteProgram(programId);
				} else {
					program = programId;
				}
			}
		}
		return program;
	}
    
	/**
	 * @Description 获取Shader
	 */
	private static int compileShader(final int shaderType, final String shaderSource) {
		int shader = 0;
		int shaderId = GLES20.glCreateShader(shaderType);
		checkGlError("glCreateShader type=" + shaderType);
		GLES20.glShaderSource(shaderId, shaderSource);
		GLES20.glCompileShader(shaderId);
		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS,
				compileStatus, 0);
		// A zero status means compilation failed; the info log is printed, the shader deleted and
		// 0 returned.
		if (compileStatus[0] == 0) {
			Log.e("GlUtil", "Could not compile shader "
					+ shaderType + ":");
			Log.e("GlUtil", " "
					+ GLES20.glGetShaderInfoLog(shaderId));
			GLES20.glDeleteShader(shaderId);
		} else {
			shader = shaderId;
		}
		return shader;
	}
    
	/**
	 * @Description 创建贴图
	 */
	public static int createTexture(final int type, final Bitmap bitmap) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		checkGlError("glGenTextures");
		GLES20.glBindTexture(type, textures[0]);
		checkGlError("glBindTexture " + textures[0]);
		// Linear filtering and edge clamping are set for every texture type, including the
		// external OES textures made through createEmptyTexture.
		GLES20.glTexParameterf(type,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(type,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(type,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(type,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Upload always targets GL_TEXTURE_2D, so only loadTexture passes a bitmap;
		// other types get parameters only.
		if (bitmap != null) {
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		// Checked once, after the parameters and any upload.
		checkGlError("glTexParameter");
		return textures[0];
	}
    
	/**
	 * @Description 创建TextureID
	 */
	public static int createEmptyTexture(final int type) {
		// Allocates a texture name of the given type with its parameters set and no image, as
		// FilterDrawer does for GL_TEXTURE_EXTERNAL_OES.
		return createTexture(type, null);
	}

	/**
	 * @Description 从Bitmap中创建TextureID
	 */
	public static int loadTexture(final Bitmap bitmap) {
		return createTexture(GLES20.GL_TEXTURE_2D, bitmap);
	}

	/**
	 * @Description 检测OpenGL错误
	 */
	public static void checkGlError(final String op) {
		// A nonzero code is logged in hex and thrown, so the caller stops at the failed step.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			String msg = op + ": glError 0x" + Integer.toHexString(error);
			Log.e("GlUtil", msg);
			throw new RuntimeException(msg);
		}
	}

	/**
	 * @Description 创建FloatBuffer
	 */
	public static FloatBuffer createFloatBuffer(final float[] coords) {
		// Four bytes per float, so 8 coordinates take 32 bytes; GL vertex pointers need a direct
		// buffer in native byte order.
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(coords);
		// Rewinds after put so readers start at the first coordinate.
		fb.position(0);
		return fb;
	}

	/**
	 * @Description 读取Resource资源
	 */
	private static String readRawResource(final Context context, final int resId) {
		InputStream inputStream = context.getResources().openRawResource(
				resId);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(
				inputStreamReader);
		StringBuilder result = new StringBuilder();
		String nextLine;
		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				// readLine strips line ends, so they are added back to keep each source line
				// separate, which GLSL directives and line comments need.
				result.append(nextLine);
				result.append('\n');
			}
		} catch (IOException e) {
			// A read failure yields null instead of the source text.
			return null;
		}
		return result.toString();
	}

}
