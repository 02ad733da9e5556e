/*
 * Performs one GET for a DirectRequest and stores the whole response body as a string in
 * result.message. Each run creates a new client with 10-second connect and socket timeouts and
 * shuts it down in finally. Non-2xx statuses become Fail_Server, 204 becomes No_Content without
 * reading a body, gzip-encoded bodies are unpacked through GZIPInputStream before decoding, and
 * any exception becomes Fail_Exception with the exception kept on the result.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Build;
import android.util.Log;

import com.melvirex.duowan.mobile.httpservice.HttpResultBase.Result;
import com.melvirex.duowan.mobile.utils.Logger2;

import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * Queries a URL and keeps the response body as text.
 */
public final class YyHttpQueryTask extends YyHttpTask
{
	private final static String USER_AGENT = "Android" + Build.VERSION.RELEASE;
	private int connectTimeoutMs = (int) TimeUnit.SECONDS.toMillis(10);
	private int socketTimeoutMs = (int) TimeUnit.SECONDS.toMillis(10);

	public final HttpResultBase getResult()
	{
		return result;
	}

    @Override
    protected final void execute() {
        Logger2.debug("YyHttpTaskQuery", "YyHttpTaskQuery.begin, url = %s timeout_connection:%d timeout_socket:%d", getUrl(), this.connectTimeoutMs, this.connectTimeoutMs);
        
        HttpClientFactory.ConfiguredHttpClient httpClient = null;
        try {
            // use basic params of HTTP
            BasicHttpParams httpParams = new BasicHttpParams();
            // set connect time out for 10 secs
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeoutMs);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutMs);
            httpClient = HttpClientFactory.createClient(httpParams);

            // set user agent name
            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);

            //create a HTTP GET request
            HttpGet httpGet = new HttpGet(getUrl());

            // execute the request object
            HttpResponse response = httpClient.executeRequest(httpGet);
            result.statusCode = response.getStatusLine().getStatusCode();
            // 204 is itself a 2xx code, so it is checked only after the success test and before
            // any read of the entity.
            if (!isSuccessCode(result.statusCode))
                result.result = Result.Fail_Server;
            else if (result.statusCode == 204) {
                result.result = Result.No_Content;
            } else {
                // read the response
                HttpEntity entity = response.getEntity();
                // Only a Content-Encoding of exactly "gzip" is unpacked, since equals is
                // case-sensitive; any other value is read as raw bytes.
                if (entity.getContentEncoding() != null
                        && entity.getContentEncoding().getValue()
                                .equals("gzip")){
                	Log.d("YyHttpTaskQuery", "Query result is GZip mode");
                    result.message = readStreamToString(new GZIPInputStream(
                            entity.getContent()));
                }
                else
                    result.message = readStreamToString(entity.getContent());
                // Success is set only after the body has been read completely, so a read failure
                // leaves the result as Fail_Exception instead.
                result.result = Result.Success;
            }
        } catch (Exception e) {
            result.result = Result.Fail_Exception;
            result.exception = e;
            Logger2.error("YyHttpTaskQuery", "YyHttpTaskQuery fail, url = %s, e = %s", getUrl(), e);
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager releases the connection even when reading
                // the body threw.
                httpClient.getConnectionManager().shutdown();
            }
        }

        Logger2.debug("YyHttpTaskQuery", "YyHttpQuery complete, statusCode = %d, result = %s", result.statusCode, result.result);
    }

	private YyHttpRequestWrapper.ErrorResult result = new YyHttpRequestWrapper.ErrorResult();
}
