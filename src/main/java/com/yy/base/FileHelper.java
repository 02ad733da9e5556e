/*
 * Reads a file line by line and drives a subclass through callbacks: after setFile,
 * traverseFileByLine calls OnTraverseFileByLineStart once, onHandleLine per line, then
 * onTraverseFileByLineFinish. A null, missing or empty file, or any exception while reading, goes
 * to onError instead, and its return value is ignored. A RETURN from the start or line callback
 * exits at once without the finish callback.
 */
package com.yy.base;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件读取助手
 * 
 */
public abstract class FileHelper 
{
	public static enum HandleAction 
	{
		NOTHING, BREAK, CONTINUE, RETURN;
	}
	
	private static final String LOG_TAG = "FileHelper";
	
	private File mFile = null;
	
	public FileHelper()
	{
		
	}
	
	public void setFile(File file)
	{
		mFile = file;
	}
	
	public void traverseFileByLine()
    {
		if (null == mFile)
		{
			onError();
			return;
		}
		
		// A zero-length file counts as an error, not as an empty traversal.
		if (false == mFile.exists() || 0 >= mFile.length())
		{
			Log.i(LOG_TAG, "file exist=" + mFile.exists() + ", file length=" + mFile.length());
			onError();
			return;
		}
		
		FileInputStream fis	 = null; // in for stream
		BufferedReader reader = null; // in for buffer
		
		try 
		{
			fis = new FileInputStream(mFile);
			
			// The stream is opened before the start callback, so a file that cannot be opened
			// fails before the callback runs.
			switch (OnTraverseFileByLineStart())
            {
			case RETURN:
				return;

			default:
				break;
            }
			
			reader = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			readLoop:
			while ((line = reader.readLine()) != null)
			{
				switch (onHandleLine(line))
                {
				case CONTINUE:
					// CONTINUE and NOTHING both go on to the next line; BREAK and RETURN stop early.
					continue;
				case BREAK:
					break readLoop;
				case RETURN:
					return;
				case NOTHING:
                default:
	                break;
                }
			}
			
			// Reached after end of file or BREAK; a RETURN skips this, and the finally block then
			// closes the stream.
			reader.close();
			fis.close();
			onTraverseFileByLineFinish();
		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG, String.valueOf(e.getMessage()));
			onError();
			e.printStackTrace();
		}
		finally
		{
			if (fis != null)
			{
				try 
				{
					fis.close();
				}
				catch (IOException ioe) 
				{
					ioe.printStackTrace();
				}
			}
		}
    }
	
	/**
	 * 按行读取前的准备工作
	 * @return 返回处理结果
	 */
	public abstract HandleAction OnTraverseFileByLineStart();
	
	/**
	 * 按行读取完毕之后
	 */
	public abstract void onTraverseFileByLineFinish();
	
	/**
	 * 处理每行数据
	 * @param line 如题
	 * @return 返回哪种处理结果
	 */
	public abstract HandleAction onHandleLine(String line);
	
	/**
	 * 读取出错时用户可以做一些资源释放之类的操作
	 * @return 返回处理结果
	 */
	public abstract HandleAction onError();
	
}
