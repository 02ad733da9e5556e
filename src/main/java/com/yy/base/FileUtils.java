/*
 * Static helpers for files given as a directory plus a name: existence check, creating a fresh
 * empty file, deleting, and zipping one file into a new archive through ZipArchiver.
 */
package com.yy.base;

import android.util.Log;

import java.io.File;

/**
 * 文件工具类
 * 
 * 
 */
public final class FileUtils
{

	/**
	 * 判断文件是否存在
	 * 
	 * @return 返回结果
	 */
	public static boolean fileExists(String filePathName)
	{
		boolean ret = false;
		// Null or empty paths, and any exception from the check, yield false.
		if (filePathName != null && filePathName.length() > 0)
		{
			try
			{
				ret = new File(filePathName).exists();
			}
			catch (Exception e)
			{
			}
		}
		return ret;
	}

	public static File createFile(String dirPath, String fileName)
	{
		if (dirPath == null || fileName == null)
		{
			return null;
		}
		File dir = new File(dirPath);

		// A failed mkdirs is only logged; the method still goes on to create the file.
		if (!dir.exists())
		{
			try
			{
				Log.i("FileUtils", "dir " + dirPath + " not exist");
				boolean createDir = dir.mkdirs();
				if (!createDir)
				{
					Log.e("FileUtils", "unalble to create dir " + dirPath);
				}
			}
			catch (Exception e)
			{
				Log.e("FileUtils", "error while create dir " + dirPath + ": " + e.getMessage());
				return null;
			}
		}

		File f = new File(dirPath + File.separator + fileName);
		// An existing file is deleted first so the result starts empty; the delete's outcome is
		// not checked.
		if (f.exists())
		{
			Log.i("FileUtils", "delete file " + dirPath + File.separator + fileName);
			f.delete();
		}

		try
		{
			boolean create = f.createNewFile();
			if (!create)
			{
				Log.e("FileUtils", "unalble to create file " + dirPath + File.separator + fileName);
			}
			// Returned even when createNewFile reports false; null comes back only for null
			// arguments or an exception.
			return f;
		}
		catch (Exception e)
		{
			Log.e("FileUtils", "error while create file " + dirPath + File.separator + fileName + ": " + e.getMessage());
			return null;
		}
	}

	public static void deleteFile(String dirPath, String fileName)
	{
		File f = new File(dirPath + File.separator + fileName);
		f.delete();
	}

	public static void compressFiles(String srcDir, String srcFile, String dstDir, String dstFile)
	{
		// Creating the target first clears any earlier file of that name; a null result stops
		// before zipping.
		File zFile = createFile(dstDir, dstFile);
		if (zFile == null)
		{
			Log.e("FileUtils", "unable to create zip file " + dstDir + File.separator + dstFile);
			return;
		}

		ZipArchiver archiver = new ZipArchiver(srcDir + File.separator + srcFile, dstDir + File.separator + dstFile);
		archiver.writeZip();
	}

}
