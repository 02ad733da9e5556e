package com.yy.ent.cherry.ext.richtext;

import android.graphics.Bitmap;

/**
 * 提供表情需要实现的信息
 * 
 */
public interface IEmoticonsDataInterface {
	
	/** 轻度透明 **/
	public static final int LIGHT_TRANSPARENT = 35;
	
	/** 完全不透明 **/
	public static final int COMPLETE_OPAQUE = 255;
	
	/** 返回显示需要的图片资源 **/
	Bitmap getBitmap();
	
	/** 返回显示的文字 **/
	String getText();
	
	/** 透明处理 **/
	int getAlphaValue();
	
}
