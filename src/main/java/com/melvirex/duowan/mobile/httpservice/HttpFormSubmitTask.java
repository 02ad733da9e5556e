/*
 * Posts a multipart form over HTTP. applyRequest must run first: it builds one multipart entity
 * from the request's form entries and collects the request's extra address strings. execute posts
 * to the task url when DnsResolver accepts it as a url; otherwise it posts to each resolved
 * address until one succeeds. Every attempt writes the one result object that getResult returns,
 * and after any response the entity's file keys are deleted locally.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Build;
import android.util.Log;

import com.melvirex.duowan.mobile.utils.DnsResolver;
import com.melvirex.duowan.mobile.utils.EmptyChecks;
import com.melvirex.duowan.mobile.utils.Logger2;
import com.yy.pushsvc.UploadLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP multi part post, for uploading files. </br> the implementation is based
 * on Apache HttpClient </br>
 * 
 */
public final class HttpFormSubmitTask extends YyHttpTask {

	private static final String USER_AGENT = "Android" + Build.VERSION.RELEASE;
	/**
	 * Addresses copied from the request's stringValues. Duplicates collapse, and the set is never
	 * cleared, so repeated applyRequest calls add to it.
	 */
	private HashSet<String> mContentParams;
	private MultipartFormEntity mMultiEntity;
	/**
	 * One result object shared by every submitTo attempt. After several attempts it holds the last
	 * attempt's outcome.
	 */
	private YyHttpRequestWrapper.ResponseResult mResult;

	public HttpFormSubmitTask() {
		super();
		mContentParams = new HashSet<String>();
		mResult = new YyHttpRequestWrapper.ResponseResult();
	}

	/**
	 * @see YyHttpTask#applyRequest(YyHttpRequestWrapper.HttpRequest)
	 */
	@Override
	protected final void applyRequest(final YyHttpRequestWrapper.HttpRequest request) {
		super.applyRequest(request);
		// The request must be a FormRequest, otherwise the cast throws ClassCastException.
		YyHttpRequestWrapper.FormRequest formRequest = (YyHttpRequestWrapper.FormRequest) request;
		// build multi-part request entities
		List<YyHttpRequestWrapper.FormEntry> entries = formRequest.entries;
		MultipartFormEntity mpe = new MultipartFormEntity(Charset.forName("UTF-8"));
		for (YyHttpRequestWrapper.FormEntry entry : entries) {
			Logger2.info(this, "type=%d, name=%s, value=%s", entry.type.ordinal(), entry.value, entry.fileName);
			// Types without their own case fall to default and are sent as a string part; placing
			// the default label before FileBlock does not change matching.
			switch (entry.type) {
			case FileData:
				mpe.addFileData(entry.value, entry.fileName);
				break;
			case ZipData:
				mpe.addZipData(entry.value, entry.fileName);
				break;
			case File:
				mpe.addFile(entry.value, entry.fileName);
				break;
			case ZipFile:
				mpe.addZipFile(entry.value, entry.fileName);
				break;
			default:
				mpe.addString(entry.value, entry.fileName);
				break;
			case FileBlock:
				mpe.addFileBlock(entry.value, entry.fileName, entry.index, entry.size, entry.part);
				break;
			}
		}
		mMultiEntity = mpe;
		// keep the listed addresses so that they can be resolved to ip addresses
		if (formRequest.stringValues != null) {
			for (String urlString : formRequest.stringValues) {
				mContentParams.add(urlString);
			}
		}

		Logger2.debugAndReturn("jdoe", "YyHttpTaskSubmitForm, mUrl = " + this.getUrl());
	}

	/**
	 * posts the form to the given url.
	 * 
	 * @return true if post is successful, false otherwise
	 */
	private boolean submitTo(String url) {
		// Reset first, so an exception before any status arrives reports Fail_Unknown rather than
		// an earlier attempt's result.
		mResult.result = HttpResultBase.Result.Fail_Unknown;
		HttpClientFactory.ConfiguredHttpClient client = null;
		try {
			// configuration
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, SHORT_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, LONG_TIMEOUT_MS);
			// A fresh client for each attempt; the finally block shuts its connection manager down
			// whether the post succeeded, failed or threw.
			client = HttpClientFactory.createClient(params);
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);
			// do request
			Logger2.debugAndReturn(this, "HttpMultipartPost, start to upload");
			HttpPost request = new HttpPost(url);
			request.setHeader("Accept", "*/*");
			request.setHeader("Cache-Control", "no-cache");
			request.setHeader("Keep-alive", "115");
			request.setEntity(mMultiEntity);
			HttpResponse response = client.executeRequest(request);

			mResult.statusCode = response.getStatusLine().getStatusCode();
			// A status that isSuccessCode rejects becomes Fail_Server with no body read, but the
			// entity's file keys are still deleted from disk and from UploadLog.mFileToRemove.
			if (!isSuccessCode(mResult.statusCode)) {
				// delete all files sent up always, whatever the result
				mResult.result = HttpResultBase.Result.Fail_Server;
				Iterator entries = mMultiEntity.getFiles().entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					Log.i("jdoe", "mFiles: key=" + (String) entry.getKey() + ", value=" + ((String) entry.getValue()));
					deleteUploadedFile((String) entry.getKey());
				}
			} else {
				InputStream is = response.getEntity().getContent();
				String content = readStreamToString(is);
				mResult.message = content;
				Log.d("jdoe", "YyHttpTaskSubmitForm.doSubmit, mResult.content = " + mResult.message);
				is.close();
				mResult.result = HttpResultBase.Result.Success;
				// if send succeed, delete all files sent up always
				Iterator entries = mMultiEntity.getFiles().entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					Log.i("jdoe", "mFiles: key=" + (String) entry.getKey() + ", value=" + ((String) entry.getValue()));
					deleteUploadedFile((String) entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(this, "post failed, %s", e.toString());
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		Logger2.debug(this, "YyHttpTaskSubmitForm, end to upload, result = %s, statusCode = %d", mResult.result, mResult.statusCode);
		return mResult.result == HttpResultBase.Result.Success;
	}

	/**
	 * @see YyHttpTask#execute()
	 */
	@Override
	protected final void execute() {

		String url = getUrl();
		if (DnsResolver.isUrl(url)) {
			submitTo(url);
		} else {
			// if this is not a url, resolve the listed addresses and try them in turn
			if (!EmptyChecks.isEmpty(mContentParams)) {
				// resolveAll gives ip-based addresses, or the original ones if resolution fails.
				// With an empty set nothing is posted and mResult stays as constructed.
				Collection<String> urls = DnsResolver.resolveAll(mContentParams);
				for (String u : urls) {
					// Stop at the first success. If all attempts fail, mResult describes the last
					// url tried, in the collection's iteration order.
					if (submitTo(u)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Ignores File.delete's return value, so a missing file goes unnoticed; the path is dropped
	 * from UploadLog.mFileToRemove either way.
	 */
	private static void deleteUploadedFile(String name) {
		File file = new File(name);
		file.delete();
		UploadLog.mFileToRemove.remove(name);
	}

	@Override
	public final HttpResultBase getResult() {
		return mResult;
	}
}
