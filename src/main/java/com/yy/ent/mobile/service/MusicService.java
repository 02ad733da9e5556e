/*
 * Fetches recommended music and lyrics over HTTP and downloads tracks to local storage, reporting
 * results to the UI as named events. The main path is downAndSaveHttpFile: when both the .mp3 and
 * the .txt for a name already exist it reports success at once; otherwise it creates the music
 * file and chains two asynchronous steps, the mp3 download and then the lyric request, and the
 * lyric step runs only after the mp3 succeeds. A failure in either step sends
 * "dowmload_music_fail". downMusic is a separate single-file download named by a hash of the URL.
 */
package com.yy.ent.mobile.service;

import android.os.Environment;
import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.ProgressInfo;
import com.yy.ent.cherry.ext.http.ProgressListener;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.util.MD5Utils;
import com.yy.ent.cherry.ext.util.YYFileUtils;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.StoragePaths;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.vo.ProtocolMusic;

import java.io.File;
import java.io.IOException;

public class MusicService extends BaseService {
	private static final String TAG = "MusicService";

	public MusicService() {
	}

	public void getRecommendMusic() {
		final DefaultRequestParam params = new DefaultRequestParam();
		MLog.info(TAG, "recommendMusic send");
		httpGet(UriProvider.RECOMMEND_MUSIC, params, new ResponseListener<String>() {
			@Override
			public void onResponse(final String json) {
				MLog.info(TAG, "recommendMusic send back" + json.toString());
				ProtocolMusic musicVo = JsonParser.parseJsonObject(json, ProtocolMusic.class);
				// A null parse result or result field is skipped here, so no notice is sent for it.
				if (musicVo != null && "0".equals(musicVo.getResult())) {
					notifyUI("recommend_music", musicVo.getData().getRecommend(), musicVo.getData().getBackground());
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {

			}
		});
	}

	public void getgetLyricByMusicId(String musicId) {
		final RequestParam params = new DefaultRequestParam();
		params.put("musicid", musicId);
		MLog.info(TAG, "getgetLyricByMusicId send");
		httpGet(UriProvider.SONG_LYRIC, params, new ResponseListener<String>() {
			@Override
			public void onResponse(final String json) {
				// The lyric text is only logged here; no event carries it to the UI.
				MLog.info(TAG, "getgetLyricByMusicId send back" + json.toString());
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {
			}
		});
	}

	public void downMusic(String url) {
		final String musicPath;
		// If hashing the URL fails, the name falls back to the URL's hash code, so each URL keeps
		// its own file.
		String fileName = null;
		try {
			fileName = MD5Utils.getFileMd5String(url);
		} catch (IOException e) {
			e.printStackTrace();
			fileName = Integer.toHexString(url.hashCode());
		}
		// The final path is captured in a final local so the success event can report it; a
		// fallback name such as "1a2b" gives downMusicDir + "1a2b.mp3".
		musicPath = StoragePaths.downMusicDir + fileName + ".mp3";
		download(url, musicPath, new ResponseListener<String>() {
			@Override
			public void onResponse(final String response) {
				Cherry.notityUI("music_is_down", musicPath);
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {
				// Download errors on this path are only logged and send no UI event.
				Log.i("downAndSaveHttpFile", "error" + error.toString());
			}
		}, new ProgressListener() {
			@Override
			public void onProgress(ProgressInfo progress) {

			}
		}, false);
	}

	/**
	 * 判断本地文件是否存在，否则下载保存
	 *
	 * @param url
	 * @param fileName
	 * @param localDirPath 文件保存的本地路径
	 * @param lyric
	 */
	public void downAndSaveHttpFile(String url, String fileName, String lyric, String localDirPath) throws IOException {
		// fileName is passed on as the music id for the lyric request, and lyric as the title in
		// the success event.
		final String musicPath, lyricPath;

		// Both files share one base name: localDirPath "/m/" and fileName "42" give "/m/42.mp3"
		// and "/m/42.txt", so the directory argument must end with a separator.
		musicPath = localDirPath + fileName + ".mp3";
		lyricPath = localDirPath + fileName + ".txt";

		// Both files must exist for a cache hit; an mp3 without its lyric file goes through the
		// whole download again.
		if (isLocalFile(musicPath) && isLocalFile(lyricPath)) {
			// Reports the cached paths at once, with no network request.
			Cherry.notityUI("download_music_success", musicPath, lyricPath, url, fileName, lyric);

			// 如果歌词文件为空
			if (isEmptyFile(lyricPath)) {
				notifyUI("show_music_title", 0);
			} else {
				notifyUI("show_music_title", 1);
			}
		} else {
			try {
				// A failure to pre-create the file is only printed, and the download is still
				// attempted.
				YYFileUtils.createFile(musicPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 下载mp3
			downLoadMusic(url, musicPath, fileName, lyric, lyricPath);
		}
	}

	/**
	 * 下载音乐和歌词字幕
	 * @param url 音乐的下载地址
	 * @param musicPath 保存音乐的本地地址
	 * @param musicId 音乐的ID
	 * @param title 音乐的名字
	 * @param lyricPath 字幕的本地地址
	 */
	private void downLoadMusic(final String url, final String musicPath, final String musicId, final String title, final String lyricPath) {
		// 下载mp3
		download(url, musicPath, new ResponseListener<String>() {
			@Override
			public void onResponse(final String response) {
				// The lyric request starts only after the mp3 arrives, so a failed mp3 download
				// never creates a lyric file.
				MLog.info(TAG, "download mp3 s=" + response);

				// 下载lrc
				downLoadLyric(musicPath, url, musicId, title, lyricPath);
			}
		}, new ResponseErrorListener() {

			@Override
			public void onErrorResponse(final RequestError error) {
				MLog.error(TAG, error.toString());
				// The lyric error path sends the same event name, so listeners see one failure
				// event for either step.
				notifyUI("dowmload_music_fail");
			}
		}, new ProgressListener() {
			@Override
			public void onProgress(ProgressInfo progress) {

			}
		}, false);
	}

	/**
	 * 下载歌词字幕
	 * @param downPath  保存音乐的本地地址
	 * @param url 音乐的下载地址
	 * @param musicId 音乐的ID
	 * @param title 音乐的名字
	 * @param fileName 字幕保存的本地地址
	 */
	final void downLoadLyric(final String downPath, final String url, final String musicId, final String title, final String fileName) {
		final RequestParam params = new DefaultRequestParam();
		// The request is keyed by the music id alone; the title is only carried through to the
		// success event.
		params.put("musicid", musicId);

		final File file = new File(fileName);
		try {
			// The lyric file is created before the request and removed again if the request
			// fails, so a later cache check fetches the lyrics again.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		httpGet(UriProvider.SONG_LYRIC, params, new ResponseListener<String>() {
			@Override
			public void onResponse(final String response) {
				// Events are sent only when saving succeeds; a failed save sends neither the title
				// flag nor the success event.
				if (YYFileUtils.saveToFile(response, fileName)) {
					// An empty body is written as an empty file, which the cache check in
					// downAndSaveHttpFile later reads as title flag 0.
					if (response.equals("")) {
						notifyUI("show_music_title", 0);
					} else {
						notifyUI("show_music_title", 1);
					}
					Cherry.notityUI("download_music_success", downPath, fileName, url, musicId, title);
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(final RequestError error) {
				file.delete();
				MLog.error(TAG, error.toString());
				notifyUI("dowmload_music_fail");
			}
		});
	}

	private boolean createLocalDirectory(String directoryPath) {
		String status = Environment.getExternalStorageState();
		// Returns true only when external storage is mounted and the directory did not exist yet,
		// in which case mkdirs is called; an existing directory or unmounted storage gives false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File directory = new File(directoryPath);
			if (!directory.exists() && !directory.isDirectory()) {
				Log.d("file", "creat directory");
				directory.mkdirs();
				return true;
			}
		}
		return false;
	}

	private boolean isLocalFile(String FilePath) {
		File file = new File(FilePath);
		return file.exists();
	}

	/**
	 * 是否是一个空的文件
	 * @param FilePath
	 * @return
	 */
	private boolean isEmptyFile(String FilePath) {
		// A missing file counts as not empty, and any error while checking is logged and also
		// gives false.
		boolean flag = false;
		try {
			File file = new File(FilePath);
			if (file.exists() && file.length() == 0) {
				flag = true;
			}
		} catch (Throwable t) {
			MLog.error(TAG, t);
		}
		return flag;
	}

}
