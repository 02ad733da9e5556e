/*
 * Groups the plain data types passed to the HTTP service. They cover request kinds with url, retry
 * count, priority and context object, form entries for uploads, url-only control messages, and
 * result types that carry a message. None holds logic beyond a constructor or toString, and the
 * service chooses between request and cancel kinds by exact class.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.util.List;

/**
 * Contains all the YyHttpRequestWrapper class definitions.
 * 
 */
public final class YyHttpRequestWrapper {
	/*
	 * Enums
	 */
	/**
	 * Specify the priority of an HTTP request. The higher, the more aggressive.<br>
	 * 
	 */
	public enum YyHttpRequestPriority {
		/**
		 * The service uses these values as draw weights among non-empty buckets; with only High
		 * and Low waiting, High is picked about 3 times in 4.
		 */
		Low(1),
		Default(2),
		High(3);

		private int mValue;

		private YyHttpRequestPriority(int value) {
			mValue = value;
		}

		public final int getIntValue() {
			return mValue;
		}
	}

	public static class HttpRequest {
		public String url;
		public int retryCount;
		/**
		 * Attached context object.
		 */
		public Object contextObject;
		public YyHttpRequestPriority priority;
	}

	public static class DirectRequest extends HttpRequest {
	}
	
	public static class BatchRequest extends HttpRequest {
		public boolean enabled;
		public String path;
		public List<String> paths;
	}
	
	/**
	 * One upload part; the string value and fileName are set here, and index, size and part are
	 * left at 0 for callers to fill in.
	 */
	public static final class FormEntry {
		public enum Type {
			String, File, ZipData, ZipFile, FileBlock, FileData
		}
		
		public Type type;
		public String fileName;
		
		public String value;
		public int index;
		
		public int size;
		public int part;
		
		public FormEntry(Type type, String value, String fileName) {
			this.type = type;
			this.value = value;
			this.fileName = fileName;
		}
	}

	public static class FormRequest extends HttpRequest {
		public List<FormEntry> entries;
		public List<String> stringValues;
		
		/**
		 * retryCount starts at 1 and stringValues at null; contextObject is left for the caller to
		 * set.
		 */
		public FormRequest(String url, List<FormEntry> entries, YyHttpRequestPriority priority) {
			this.url = url;
			this.stringValues = null;
			this.entries = entries;
			this.priority = priority;
			this.retryCount = 1;
		}
	}

	public static class CancelRequest extends RequestBase {
	}

	public static class PauseRequest extends RequestBase {
	}

	public static class ResumeRequest extends RequestBase {
	}

	/**
	 * Carries only a url; the service looks up queued tasks for cancel by exact url equality.
	 */
	public static class RequestBase {
		public String url;
	}

	public static class ResponseResult extends HttpResultBase {
		public String message;
	}

	public static class StatusResult extends HttpResultBase {
		public String message;
	}

	public static class ErrorResult extends HttpResultBase {
		public String message;

		@Override
		public String toString() {
			// Prints the result value, a colon, then the message.
			return String.format("%s:%s", result,
					message);
		}
	}

}
