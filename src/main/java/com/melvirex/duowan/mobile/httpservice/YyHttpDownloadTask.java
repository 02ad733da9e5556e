/*
 * Downloads one file for a BatchRequest. It tries each base URL prefixed to the task URL in turn
 * and, if none of them succeeded, the task URL on its own. Each attempt builds a new client with a
 * 10 s connect timeout and a 60 s read timeout, may send a Range header based on the length of the
 * temporary file, and passes the body to the plain or gzip downloader, which writes and renames
 * the file. All attempts share one StatusResult, and each attempt overwrites it.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Build;
import android.util.Log;

import com.melvirex.duowan.mobile.httpservice.Downloaders.GzipDownloader;
import com.melvirex.duowan.mobile.httpservice.Downloaders.PlainDownloader;
import com.melvirex.duowan.mobile.utils.EmptyChecks;
import com.melvirex.duowan.mobile.utils.Logger2;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads a file, trying each base URL of the request first and the plain URL last,
 * optionally resuming from the temporary file.
 */
public final class YyHttpDownloadTask extends YyHttpTask
{
	private final static String USER_AGENT = "Android" + Build.VERSION.RELEASE;

	public final HttpResultBase getResult()
	{
		return result;
	}

	@Override
	public final void applyRequest(YyHttpRequestWrapper.HttpRequest base)
	{
		super.applyRequest(base);

		// The cast expects the BatchRequest that YyHttpTask.create pairs with this class; any
		// other request type throws ClassCastException.
		YyHttpRequestWrapper.BatchRequest request = (YyHttpRequestWrapper.BatchRequest)base;
		filePath = request.path;
		resume = request.enabled;
		// Here result.message holds the target file path, not response text.
		result.message = request.path;
		urls = request.paths;
	}

	@Override
	public final void execute()
	{
		if (!EmptyChecks.isEmpty(urls))
		{
			for (String baseUrl : urls)
			{
				download(baseUrl + getUrl());
				// Stops at the first base URL that succeeds. With base URLs A and B, if A fails
				// then B is tried, and if B succeeds the bare URL is never requested.
				if (result.result == HttpResultBase.Result.Success)
				{
					break;
				}
			}
		}

		// This branch is also taken when urls is empty or null, so the bare URL is then the only
		// attempt.
		if (result.result != HttpResultBase.Result.Success)
		{
			download(getUrl());
		}
	}

	private void download(String url)
	{
		// Reset on every attempt so that a result left by an earlier URL cannot carry over into
		// this one.
		result.result = HttpResultBase.Result.Fail_Unknown;

		HttpClientFactory.ConfiguredHttpClient httpClient = null;
		Log.d("dingning", "YyHttpTaskDownload.doDownload, mFilePathString = " + filePath + ", mContinue = " + resume);
		try
		{
			BasicHttpParams httpParams = new BasicHttpParams();
			// Set connect timeout to 10 secs.
			HttpConnectionParams.setConnectionTimeout(httpParams, YyHttpTask.SHORT_TIMEOUT_MS);
			// Set socket timeout to 60 secs.
			HttpConnectionParams.setSoTimeout(httpParams, YyHttpTask.LONG_TIMEOUT_MS);

			httpClient = HttpClientFactory.createClient(httpParams);
			// Set user agent name.
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);
			// Prepare a request object
			HttpGet httpGet = new HttpGet(url);
			HttpProgress progress = new HttpProgress();
			progress.tag = result.contextObject;
			progress.name = result.url;
			if (resume)
			{
				File tmpFile = new File(YyHttpDaemonService.getTempPath(filePath));
				Log.d("dingning", "YyHttpTaskDownload.doDownload, tmpFile = " + tmpFile.getPath() +
						", exist = " + tmpFile.exists() + ", length = " + tmpFile.length());
				if (tmpFile.exists())
				{
					// On resume, the byte count already on disk becomes the starting point for
					// both the Range header and the append decision in writeToFile.
					progress.downloaded = tmpFile.length();
				}

				// Example: a 3000-byte temporary file gives "bytes=3000-", which asks the server
				// for everything from offset 3000 onward.
				if (progress.downloaded > 0)
				{
					String range = String.format("bytes=%d-", progress.downloaded);
					Log.d("dingning", "YyHttpTaskDownload.doDownload, add range header, range = " + range);
					httpGet.setHeader("RANGE", range);
				}
			}
			// execute the request object
			HttpResponse response = httpClient.executeRequest(httpGet);
			result.statusCode = response.getStatusLine().getStatusCode();
			if (!isSuccessCode(result.statusCode))
			{
				Log.e("dingning", "YyHttpTaskDownload.doDownload fail, statusCode = " + result.statusCode);
				Logger2.error(this, "fail url = %s", url);
				result.result = HttpResultBase.Result.Fail_Server;
			}
			else
			{
				// get the response entity
				HttpEntity entity = response.getEntity();
				// read the response
				Header contentEncoding = entity.getContentEncoding();
				progress.total = entity.getContentLength();
				// Any 2xx status other than 206 means the whole body was sent, so the count is
				// reset to zero and writeToFile truncates instead of appending.
				if (result.statusCode != 206)
				{
					// replace file
					progress.downloaded = 0;
				}
				else
				{
					// append file
					progress.total += progress.downloaded;
					HttpStatsReporter.reportProgress(progress);
				}
				Log.d("dingning", "YyHttpTaskDownload.doDownload, progress = " + progress);

				// getContentLength returns a negative value when the length is unknown, and such a
				// response is marked invalid and not written.
				if (entity.getContentLength() < 0)
				{
					result.result = HttpResultBase.Result.Fail_InvalidContent;
				}
				else
				{
					// Both branches hand the raw entity stream to the same write routine, so a
					// gzip-encoded body is stored as it was received.
					if ((contentEncoding != null) && contentEncoding.getValue().equals("gzip"))
					{
						result.result = gzipDownloader.download(entity.getContent(), filePath, progress);
					}
					else
					{
						result.result = plainDownloader.download(entity.getContent(), filePath, progress);
					}
				}
			}
		} catch (Exception e)
		{
			// Any exception, including an I/O failure while writing, is recorded on the result,
			// and the loop in execute then moves on to the next URL.
			result.result = HttpResultBase.Result.Fail_Exception;
			result.exception = e;
			Logger2.error("YyHttpTaskDownload", "download fail, url = %s, %s", result.url, e);
		} finally
		{
			if (httpClient != null)
			{
				// The client is per attempt, so its connection manager is shut down here and a new
				// one is built for the next URL.
				httpClient.getConnectionManager().shutdown();
			}
		}

		Logger2.debug("YyHttpTaskDownload", "doDownload mResult.mUrl = %s, mResult.mResult = %s", result.url, result.result);
	}

	private YyHttpRequestWrapper.StatusResult result = new YyHttpRequestWrapper.StatusResult();
	private String filePath = null;
	private boolean resume;
	private GzipDownloader gzipDownloader = new GzipDownloader();
	private PlainDownloader plainDownloader = new PlainDownloader();
	private List<String> urls;
}
