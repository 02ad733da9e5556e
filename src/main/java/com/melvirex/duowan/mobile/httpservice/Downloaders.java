/*
 * Streams an HTTP response body into a temporary file beside the target path, updating and
 * reporting progress as bytes arrive, then renames the temporary file onto the target. The plain
 * and gzip downloaders both hand the stream to the same shared routine, so neither one unpacks it.
 * The progress object's downloaded count on entry decides whether the temporary file is appended
 * to or started over.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.melvirex.duowan.mobile.httpservice.HttpResultBase.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Downloaders
{
	public static abstract class StreamDownloader
	{
		protected static Result writeToFile(InputStream inStream, String filePathString, HttpProgress progress) throws IOException
		{
			String downloadTempFile = YyHttpDaemonService.getTempPath(filePathString);
			FileOutputStream outputStream = null;
			try
			{
				// A positive progress.downloaded means a resumed download, so the new bytes are
				// appended to the partial file; a count of zero truncates it.
				outputStream = new FileOutputStream(downloadTempFile, progress.downloaded > 0);
				byte[] bytes = new byte[4096];
				int readLen = 0;
				int percent = -1;
				// Reads 4096 bytes at most per pass until read returns end of stream, adding each
				// chunk's length to the shared progress before writing it.
				while ((readLen = inStream.read(bytes)) > 0)
				{
					progress.downloaded += readLen;
					int newPerCent = progress.getPercent();
					// A report is sent only when getPercent returns a value different from the one
					// after the previous chunk, rather than once for every read.
					if (percent != newPerCent)
					{
						percent = newPerCent;
						HttpStatsReporter.reportProgress(progress);
					}
					outputStream.write(bytes, 0, readLen);
				}
			} finally
			{ // just for safety
				if (outputStream != null)
				{
					outputStream.close();
				}
			}

			// Rename from blah.tmp to blah.
			File source = new File(downloadTempFile);
			File dest = new File(filePathString);
			source.renameTo(dest);
			return Result.Success;
		}
	}

	public final static class PlainDownloader extends StreamDownloader
	{
		public static Result download(InputStream inStream, String filePathString, HttpProgress progress) throws IOException
		{
			return writeToFile(inStream, filePathString, progress);
		}
	}

	public final static class GzipDownloader extends StreamDownloader
	{
		public static Result download(InputStream inStream, String filePathString, HttpProgress progress) throws IOException
		{
			return writeToFile(inStream, filePathString, progress);
		}
	}
}
