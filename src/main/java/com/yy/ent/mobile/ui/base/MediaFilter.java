/*
 * Abstract rich-text filter base. It supplies a case-insensitive URL pattern and MediaInfo, a
 * serializable record of one matched span: its start and end offsets, text content, an int
 * progress, an optional tag and an index.
 */
package com.yy.ent.mobile.ui.base;

import com.yy.ent.cherry.ext.richtext.BaseRichTextFilter;

import java.io.Serializable;
import java.util.regex.Pattern;

public abstract class MediaFilter extends BaseRichTextFilter {

	public static final Pattern URL_PATTERN = Pattern.compile("\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]", Pattern.CASE_INSENSITIVE);

	public static class MediaInfo implements Serializable {

		public int start, end;

		public String content;

		public int progress;

		public Object tag;

		public int index;

		public MediaInfo(int start, int end, String content, int progress) {
			this.start = start;
			this.end = end;
			this.content = content;
			this.progress = progress;
		}

		public MediaInfo(int start, int end, String content, int progress,
				Object tag, int index) {
			this.start = start;
			this.end = end;
			this.content = content;
			this.progress = progress;
			this.tag = tag;
			this.index = index;
		}

		public MediaInfo(int start, int end, String content, int progress,
				Object tag) {
			this.start = start;
			this.end = end;
			this.content = content;
			this.progress = progress;
			this.tag = tag;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			MediaInfo mediaInfo = (MediaInfo) o;

			// Two distinct objects are equal only when both tags are non-null and equal, the
			// content matches and the index matches. If either tag is null, the result is always
			// false.
			if (tag != null && mediaInfo.tag != null) {
				if (!tag.equals(mediaInfo.tag)) {
					return false;
				}
			} else {
				return false;
			}

			if (content.equals(mediaInfo.content)) {
				if (index != mediaInfo.index) return false;
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Hashes content alone; equals also requires equal content, so equal objects get equal
			// hashes.
			return content.hashCode();
		}
	}

}
