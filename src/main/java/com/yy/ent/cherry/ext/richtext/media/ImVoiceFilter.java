/*
 * Encodes and decodes IM voice message text: a mm:ss duration, then the voice content wrapped in
 * VOICE_BEGIN and VOICE_END, then an optional suffix. createVoiceMsg and parseImVoiceRawMsg handle
 * the two directions. parseTimeStr and getTimeLengthStr convert the duration, and isImVoiceMessage
 * gates parsing. ImVoiceSpan draws an image with the content text over it, and requestVoiceCache
 * starts a download of the content to a file.
 */
package com.yy.ent.cherry.ext.richtext.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;

import com.yy.ent.cherry.ext.http.ProgressInfo;
import com.yy.ent.cherry.ext.http.ProgressListener;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestManager;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImVoiceFilter extends MediaFilter {

	private static final String VOICE_BEGIN = "[dyimg][dysnd]";
	private static final String VOICE_END = "[/dysnd][/dyimg]";
	private static final Pattern VOICE_PATTERN = createPattern(VOICE_BEGIN, VOICE_END);
	private static final Pattern TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}");
	
	public static class ImVoiceInfo {
		public int timeInS;
		public String content;
		public String rawText;
		public String suffixStr;

		ImVoiceInfo() {
		}

		public ImVoiceInfo(int timeInS, String content, String suffixStr, String rawText) {
			this.timeInS = timeInS;
			this.content = content;
			this.suffixStr = suffixStr;
			this.rawText = rawText;
		}
		
		public boolean isHttpFormat() {
			if (FP.empty(content)) return false;
			
			return MediaFilter.isUrl(content);
		}
		
		/**
		 * Seconds are zero-padded to two digits, so 7 gives 00:07 and 45 gives 00:45. Anything
		 * over 60 is capped at 00:60, so longer clips parse back as 60.
		 */
		public String getTimeLengthStr() {
			String timeStr;
			if (timeInS < 10) {
				timeStr = "00:0" + String.valueOf(timeInS);
			} else if (timeInS <= 60) {
				timeStr = "00:" + String.valueOf(timeInS);
			} else {
				timeStr = "00:60";
			}
			
			return timeStr;
		}
	}
	
	/**
	 * Returns null when the text is not a voice message. Each match overwrites the info, so with
	 * several matches the last one wins. Content is cut from inside the match by removing the
	 * marker lengths at both ends.
	 */
	public static ImVoiceInfo parseImVoiceRawMsg(String text) {
		ImVoiceInfo imVoiceInfo = null;
		if (ImVoiceFilter.isImVoiceMessage(text)) {
			Matcher m = VOICE_PATTERN.matcher(text);
			while (m.find()) {
				imVoiceInfo = new ImVoiceInfo();
				imVoiceInfo.rawText = text;
				imVoiceInfo.timeInS = parseTimeStr(text.substring(0, m.start()));
				int beginsize = VOICE_BEGIN.length();
				int endsize = VOICE_END.length();
				imVoiceInfo.content = text.substring(m.start() + beginsize, m.end() - endsize);
				imVoiceInfo.suffixStr = text.substring(m.end());
			}
		}
		
		return imVoiceInfo;
	}
	
	/**
	 * For example, 01:05 gives 1*60+5=65. Returns 0 for empty text, for text with no dd:dd run, or
	 * when the parts split on : fail to parse, such as when other text comes before the time.
	 */
	public static int parseTimeStr(String timeStr) {
		int length = 0;
		if (!FP.empty(timeStr)){
			if (TIME_PATTERN.matcher(timeStr).find()) {
				try {
					int min = Integer.parseInt(timeStr.split(":")[0]);
					int sec = Integer.parseInt(timeStr.split(":")[1]);
					
					length = min * 60 + sec;
				} catch (Exception e) {
					MLog.error("parseTimeStr", "parseTimeStr e = " + e);
				}
			}
		}
		
		return length;
	}
	
	public static String createVoiceMsg(ImVoiceInfo voiceInfo) {
		if (voiceInfo == null) {
			return null;
		}
		
		// For 15 seconds, content X and suffix S this gives 00:15, then VOICE_BEGIN, X, VOICE_END
		// and S.
		String linkinfo = voiceInfo.getTimeLengthStr() + VOICE_BEGIN + voiceInfo.content + VOICE_END + voiceInfo.suffixStr;
		return linkinfo;
	}
	
	public static boolean isImVoiceMessage(String text) {
		if (FP.empty(text)) return false;
		
		return VOICE_PATTERN.matcher(text).find();
	}
	

	class ImVoiceSpan extends DynamicDrawableSpan {

		private Drawable drawable;
		private String content;
		
		public ImVoiceSpan(Drawable drawable, String content) {
			this.drawable = drawable;
			this.content = content;
		}

		@Override
		public Drawable getDrawable() {
			return drawable;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			// super draws the drawable, then the content text is drawn over it at x+10 and y/2+20.
			// save and restore stop that translation from shifting later drawing.
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
			
			canvas.save();
			
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			float lineHeight = (float)Math.ceil(fm.descent - fm.ascent);
			
			float lineY = y/2 + 20;
			
			MLog.debug("hjinw", "top = " + top + ";y = " + y + ";bottom = " + bottom + ";height = " + lineHeight);
			canvas.translate(x + 10, lineY);
			canvas.drawText(content, 0, 0, paint);
			canvas.restore();
		}

	}
	
	/**
	 * voiceCache must not be null, because its path is read for the download of
	 * imVoiceInfo.content.
	 */
	public void requestVoiceCache(ImVoiceInfo imVoiceInfo, final Context context, final Spannable text, final File voiceCache) {
		
		RequestManager.instance().download(imVoiceInfo.content, voiceCache.getPath(), 
				new ResponseListener<String>() {

					@Override
					public void onResponse(String response) {
					}
					
				}, 
				new ResponseErrorListener() {
					
					@Override
					public void onErrorResponse(RequestError error) {
					}
				}, 
				new ProgressListener() {
					
					@Override
					public void onProgress(ProgressInfo progressInfo) {
						
					}
				}, true);
	}

	@Override
	public void parseSpannable(Context context, Spannable text, int maxLength) {}
	@Override
	public void parseSpannable(Context context, Spannable text, int maxLength, Object resId) {}
}
