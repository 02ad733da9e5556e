/*
 * Writes a zip archive at zipPath holding the constructor's single source file followed by each
 * path in extraFiles. Every file is streamed in 2048-byte chunks into its own entry, named after
 * the part of its path after the last "/". Any exception is printed and ends the write.
 */
package com.yy.base;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 
 * 压缩
 * 
 */
public final class ZipArchiver
{
	private String[] sourceFiles; // 原文件
	private String zipPath; // 目标zip文件路径
	private List<String> extraFiles = new ArrayList<String>(); // 其他被压缩的文件

	public ZipArchiver(String sourceFile, String extraFile)
	{
		sourceFiles = new String[] { sourceFile };
		// The second constructor argument becomes the output archive path.
		zipPath = extraFile;
	}

	/**
	 * 写入zip文件
	 */
	public final void writeZip()
	{
		try
		{
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipPath);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

			byte bFile[] = new byte[2048];

			if (sourceFiles != null)
			{
				for (int i = 0; i < sourceFiles.length; i++)
				{
					Log.v("Compress", "Adding: " + sourceFiles[i]);
					FileInputStream fi = new FileInputStream(sourceFiles[i]);
					origin = new BufferedInputStream(fi, 2048);
					// Only the last path segment is kept, e.g. "/sdcard/logs/a.txt" becomes entry
					// "a.txt".
					ZipEntry zEntry = new ZipEntry(sourceFiles[i].substring(sourceFiles[i].lastIndexOf("/") + 1));
					out.putNextEntry(zEntry);
					int count;

					while ((count = origin.read(bFile, 0, 2048)) != -1)
					{
						out.write(bFile, 0, count);
					}
					origin.close();
				}
			}

			for (String extraFile : extraFiles)
			{
				Log.v("Compress", "Adding: " + extraFile);
				FileInputStream fi = new FileInputStream(extraFile);
				origin = new BufferedInputStream(fi, 2048);
				ZipEntry zEntry = new ZipEntry(extraFile.substring(extraFile.lastIndexOf("/") + 1));
				out.putNextEntry(zEntry);
				int count;

				while ((count = origin.read(bFile, 0, 2048)) != -1)
				{
					out.write(bFile, 0, count);
				}
				origin.close();
			}

			// Closing the zip stream writes the archive's central directory and closes the file
			// stream; the archive is incomplete until this runs.
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
