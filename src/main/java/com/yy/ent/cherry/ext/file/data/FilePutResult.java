/*
 * Plain result of a put: the config's directory name and key, plus the file that was written,
 * filled by FilePutRequest.parseDataToResponse.
 */
package com.yy.ent.cherry.ext.file.data;

import java.io.File;

public class FilePutResult {
	protected String mDataDir;
	protected String mDataKey;

	/**
	 * The file the data went to. FilePutRequest hashes the key into this file's name, so the name
	 * can differ from mDataKey.
	 */
	protected File mSavedPath;

	public String getDataDir() {
		return mDataDir;
	}

	public void setDataDir(String mDataDir) {
		this.mDataDir = mDataDir;
	}

	public String getDataKey() {
		return mDataKey;
	}

	public void setDataKey(String mDataKey) {
		this.mDataKey = mDataKey;
	}

	public File getSavedPath() {
		return mSavedPath;
	}

	public void setSavedPath(File mSavedPath) {
		this.mSavedPath = mSavedPath;
	}

	@Override
	public String toString() {
		return "FilePutResult{" +
		  "mDataDir='" + mDataDir + '\'' +
		  ", mDataKey='" + mDataKey + '\'' +
		  ", mSavedPath=" + mSavedPath +
		  '}';
	}
}
