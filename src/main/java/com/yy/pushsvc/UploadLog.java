/*
 * Copies the lines of an original log whose leading timestamp falls inside a begin–end range into
 * a destination file, zips that file and passes the zip to MediaUploader.uploadByHttp. A caller
 * parses the range with handleUploadLogDate, then configures an instance through setOriLog,
 * setDstLog, setLogBeginTime, setLogEndTime and setDstZip before the inherited FileHelper line
 * traversal runs. The traversal callbacks share mFileWriter: OnTraverseFileByLineStart opens it,
 * onHandleLine writes the matching lines, and onTraverseFileByLineFinish closes it, compresses the
 * file and uploads it. uploadLogDirectly skips filtering and zips the original log whole.
 */
package com.yy.pushsvc;

import android.util.Log;

import com.melvirex.duowan.mobile.im.im.UploadImCommon;
import com.melvirex.duowan.mobile.im.media.MediaUploader;
import com.yy.base.CompositeKey;
import com.yy.base.FileHelper;
import com.yy.base.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class UploadLog extends FileHelper {
    private static final String TAG = "UploadLog";
    
    public static ArrayList<String> mFileToRemove = new ArrayList<String>();

	/**
	 * 原始日志相关信息
	 */
	private String mOriLogPath = null;
	private String mOriLogName = null;
	private File mOriLog = null;

	/**
	 * 要上传的日志相关信息
	 */
	private String mDstLogPath = null;
	private String mDstLogName = null;
	private File mDstLog = null;
	private FileWriter mFileWriter = null;
	private String mZipPath = null;
	private String mZipName = null;
	/**
	 * 开始、结束时间
	 */
	private CompositeKey mBeginTime = null;
	private CompositeKey mEndTime = null;
	/**
	 * 目标文件名原始文件名列表
	 */
	private String[] mOriLogs = null;

	public UploadLog() {
		super();
	}

    /**
     * Expects exactly five space-separated tokens: begin date, begin time, a separator token that
     * is ignored, end date and end time. For "1-2-3 4:5:6 x 7-8-9 10:11:12" it returns the keys
     * (1,2,3,4,5,6) and (7,8,9,10,11,12). Any other token count returns null. A badly shaped half
     * leaves a null element in the returned array, so callers must check both elements.
     */
    public static CompositeKey[] handleUploadLogDate(String date) {
        CompositeKey[] info = new CompositeKey[2];
        String[] strs = date.split(" ");
        if (strs.length != 5) {
            info = null;
        } else {
            String strBegin = strs[0];
            String strBeginTime = strs[1];
            String strEnd = strs[3];
            String strEndTime = strs[4];
            info[0] = timeStringToDateInfo(strBegin, strBeginTime);
            info[1] = timeStringToDateInfo(strEnd, strEndTime);
        }
        return info;
    }

    /**
     * Splits "a-b-c" and "h:m:s" into the six CompositeKey fields. Parts beyond the third are
     * ignored, and fewer than three parts gives null. A non-numeric part makes Integer.valueOf
     * throw NumberFormatException, which is not caught here.
     */
    private static CompositeKey timeStringToDateInfo(String strBegin,
        String strBeginTime) {
        CompositeKey ret = null;
        CompositeKey time = new CompositeKey();

        String[] dateStr = strBegin.split("-");
        if (dateStr.length >= 3) {
            time.first = Integer.valueOf(dateStr[0]);
            time.second = Integer.valueOf(dateStr[1]);
            time.third = Integer.valueOf(dateStr[2]);
            String[] timeStr = strBeginTime.split(":");
            if (timeStr.length >= 3) {
                time.fourth = Integer.valueOf(timeStr[0]);
                time.fifth = Integer.valueOf(timeStr[1]);
                time.sixth = Integer.valueOf(timeStr[2]);
                ret = time;
                String sTime = "" + time.first + "-" + time.second + "-" + time.third + "-" + time.fourth + "-" + time.fifth + "-" + time.sixth;
                Log.i("StateConnected", "time="+sTime);
            } else {
                ret = null;
            }
        } else {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Inserts the range before the last dot of the source name, so "push.log" with begin
     * (1,2,3,4,5,6) and end (7,8,9,10,11,12) becomes
     * "push_from_1-2-3-4-5-6_to_7-8-9-10-11-12.log". A name without a dot gets the same suffix and
     * no extension. Fields are appended without padding, and both keys must be non-null.
     */
    public static String uploadFileName(String aSrcName, CompositeKey beginTime, CompositeKey endTime) {
        StringBuffer fileName = new StringBuffer();
        int i = aSrcName.lastIndexOf(".");
        if (i == -1) {
            fileName.append(aSrcName);
            fileName.append("_");
            fileName.append("from_");
            fileName.append(beginTime.first);
            fileName.append("-");
            fileName.append(beginTime.second);
            fileName.append("-");
            fileName.append(beginTime.third);
            fileName.append("-");
            fileName.append(beginTime.fourth);
            fileName.append("-");
            fileName.append(beginTime.fifth);
            fileName.append("-");
            fileName.append(beginTime.sixth);
            
            fileName.append("_to_");
            fileName.append(endTime.first);
            fileName.append("-");
            fileName.append(endTime.second);
            fileName.append("-");
            fileName.append(endTime.third);
            fileName.append("-");
            fileName.append(endTime.fourth);
            fileName.append("-");
            fileName.append(endTime.fifth);
            fileName.append("-");
            fileName.append(endTime.sixth);
        } else {
            // Only the text from the last dot counts as the extension, so "a.b.txt" keeps "a.b" as
            // its stem.
            String fName = aSrcName.substring(0, i);
            String ext = aSrcName.substring(i, aSrcName.length());
            fileName.append(fName);
            fileName.append("_");
            fileName.append("from_");
            fileName.append(beginTime.first);
            fileName.append("-");
            fileName.append(beginTime.second);
            fileName.append("-");
            fileName.append(beginTime.third);
            fileName.append("-");
            fileName.append(beginTime.fourth);
            fileName.append("-");
            fileName.append(beginTime.fifth);
            fileName.append("-");
            fileName.append(beginTime.sixth);
            
            fileName.append("_to_");
            fileName.append(endTime.first);
            fileName.append("-");
            fileName.append(endTime.second);
            fileName.append("-");
            fileName.append(endTime.third);
            fileName.append("-");
            fileName.append(endTime.fourth);
            fileName.append("-");
            fileName.append(endTime.fifth);
            fileName.append("-");
            fileName.append(endTime.sixth);
            
            fileName.append(ext);
        }
        return fileName.toString();
    }
    
    @Override
    public HandleAction onHandleLine(String line) {
	// A line without a parseable leading timestamp falls through as CONTINUE and is not copied.
	HandleAction ret = HandleAction.CONTINUE;
	// mFileWriter is non-null only between OnTraverseFileByLineStart and
	// onTraverseFileByLineFinish, so a call outside that window returns RETURN.
	if (mDstLog != null && mOriLog != null && line != null
	    && mFileWriter != null) {
		CompositeKey tempTime = getTimeFromLine(line);
		if (tempTime != null) {
			// Both bounds are inclusive. setLogBeginTime and setLogEndTime must be called before
			// the traversal starts.
			if (tempTime.compareKeys(mBeginTime) >= 0
			    && tempTime.compareKeys(mEndTime) <= 0) {
				try {
					mFileWriter.write(line + "\n");
					// Flushing after every line keeps everything written so far on disk, even if a
					// later write fails and BREAK is returned.
					mFileWriter.flush();
				} catch (IOException e) {
					Log.e(TAG, "error while FileWriter.write");
					e.printStackTrace();
					ret = HandleAction.BREAK;
				}
			} else if (tempTime.compareKeys(mEndTime) > 0) {
				ret = HandleAction.BREAK;
			}
		}

	} else {
		Log.e(TAG, "onHandleLine invalid");
		ret = HandleAction.RETURN;
	}
	return ret;
}
	
    /**
     * Compresses the whole original log, without time filtering, into mZipPath/mZipName, so
     * setOriLog and setDstZip must be called first. It returns true once the zip exists and the
     * upload call has been made, without checking the upload's own outcome. It returns false when
     * the original path is unset or compression produced no file.
     */
    public boolean uploadLogDirectly() {
	boolean ret = false;

	if (mOriLogPath != null && mOriLogName != null) {
		FileUtils.compressFiles(mOriLogPath, mOriLogName, mZipPath,
		    mZipName);
		if (!FileUtils.fileExists(mZipPath + File.separator
		    + mZipName)) {
			Log.e(TAG, mZipPath + File.separator + mZipName
			    + " not exist");
		} else {
			MediaUploader.uploadByHttp(mZipPath + File.separator
			    + mZipName, UploadImCommon.MediaType.SCREEN_SHOT);
			ret = true;
		}

	}
	return ret;
}
	
    /**
     * Passes the source log to the inherited setFile, which sets the file the line traversal
     * reads. When the file is missing, setFile gets null and false is returned, so the caller can
     * stop before traversing.
     */
    public boolean setOriLog(String aOriLogPath, String aOriLogName) {
		this.mOriLogPath = aOriLogPath;
		this.mOriLogName = aOriLogName;
		mOriLog = FileUtils.fileExists(aOriLogPath + File.separator + aOriLogName) ? new File(aOriLogPath + File.separator + aOriLogName) : null;
		
		if (mOriLog == null) {
			Log.e(TAG, "mOriLog getFile " + aOriLogPath + File.separator + aOriLogName + " fali");
			setFile(null);
			return false;
		} else {
			setFile(mOriLog);
			return true;
		}
	}
	
    /**
     * The created file is the one OnTraverseFileByLineStart opens for appending and
     * onTraverseFileByLineFinish compresses. A false return means FileUtils.createFile gave null.
     */
    public boolean setDstLog(String aDstLogPath, String aDstLogName) {
		this.mDstLogPath = aDstLogPath;
		this.mDstLogName = aDstLogName;
		mDstLog = FileUtils.createFile(aDstLogPath, aDstLogName);
		if (mDstLog == null) {
			Log.e(TAG, "mDstLog alwaysCreateFile " + aDstLogPath + File.separator + aDstLogName + " fali");
		}
		return mDstLog == null ? false : true;
	}
	
    public void setLogBeginTime(CompositeKey aBeginTime) {
		this.mBeginTime = aBeginTime;
	}
	
    public void setLogEndTime(CompositeKey aEndTime) {
		this.mEndTime = aEndTime;
	}
	
    public void setDstZip(String aZipPath, String aZipName) {
		this.mZipPath = aZipPath;
		this.mZipName = aZipName;
	}
	
    /**
     * Reads the timestamp from the first two space-separated tokens, so "1-2-3 4:5:6 text" gives
     * (1,2,3,4,5,6). Lines with too few tokens or parts return null, and non-integer parts throw
     * NumberFormatException.
     */
    private CompositeKey getTimeFromLine(String line) {
		CompositeKey ret = null;
		String[] timestr = line.split(" ");
		
		if (timestr.length >= 2) {
			String strDate = timestr[0];
			String strTime = timestr[1];
			CompositeKey time = new CompositeKey();
			
			String[] dateStr = strDate.split("-");
			if (dateStr.length >= 3) {
				time.first = Integer.valueOf(dateStr[0]);
				time.second = Integer.valueOf(dateStr[1]);
				time.third = Integer.valueOf(dateStr[2]);
				String[] pTimeStr = strTime.split(":");
				if (pTimeStr.length >= 3) {
					time.fourth = Integer.valueOf(pTimeStr[0]);
					time.fifth = Integer.valueOf(pTimeStr[1]);
					time.sixth = Integer.valueOf(pTimeStr[2]);
					ret = time;
				}
			}
		}
		return ret;
	}

    @Override
    public void onTraverseFileByLineFinish() {
	Log.i(TAG, "UploadLogonTraverseFileByLineFinish");
	// The writer is closed before compressing so that buffered content reaches the file. Setting
	// it to null makes any later onHandleLine call return RETURN.
	try {
		if (mFileWriter != null) {
			mFileWriter.close();
			mFileWriter = null;
		}
	} catch (IOException e) {
		Log.i(TAG, "UploadLogFileWriter.close error");
		e.printStackTrace();
	}
	// This runs even when the writer was never opened, and then compresses whatever the
	// destination file already holds.
	FileUtils.compressFiles(mDstLogPath, mDstLogName, mZipPath, mZipName);
	if (!FileUtils.fileExists(mZipPath + File.separator + mZipName)) {
		Log.e(TAG, mZipPath + File.separator + mZipName + " not exist");
	} else {
		MediaUploader.uploadByHttp(mZipPath + File.separator + mZipName,
		    UploadImCommon.MediaType.SCREEN_SHOT);
	}
}

    @Override
    public HandleAction onError() {
	Log.e(TAG, "onError!!!");
	return null;
}

    @Override
    public HandleAction OnTraverseFileByLineStart() {
	Log.i(TAG, "UploadLogOnTraverseFileByLineStart");
	HandleAction ret = HandleAction.CONTINUE;
	// Opens the writer in append mode, so any content already in the destination file stays ahead
	// of the copied lines. NOTHING marks a successful start. Missing files or an open failure
	// return RETURN and leave mFileWriter null.
	if (mDstLog != null && mOriLog != null) {
		try {
			mFileWriter = new FileWriter(mDstLog, true);
			ret = HandleAction.NOTHING;
		} catch (IOException e) {
			Log.e(TAG, "UploadLog new FileWriter error");
			e.printStackTrace();
			ret = HandleAction.RETURN;
		}
	} else {
		Log.e(TAG, "onHandleLine invalid");
		ret = HandleAction.RETURN;
	}
	return ret;
}
}
