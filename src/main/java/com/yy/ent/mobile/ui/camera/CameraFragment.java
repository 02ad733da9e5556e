/*
 * Drives a music-backed video recording screen. onCreateView starts the camera through
 * CameraHelper, sizes its surface to the display and asks MusicService for recommended tracks.
 * Results and download outcomes come back through the @UIHandler methods, which fill the list,
 * store the downloaded track's paths and preview it with MusicPlayer. The record button first runs
 * a countdown on endTime, and startRecord, which also answers the "startRecord" message, begins
 * capture and schedules TimeBarUpdater to follow the track's length. When the music ends,
 * onComplete stops capture and shows a saving dialog, and onFileSaved opens PreviewActivity with
 * the track details. Boolean flags shared by all these methods decide what each button press and
 * lifecycle call does.
 */
package com.yy.ent.mobile.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ext.ui.TimerTextView;
import com.yy.ent.cherry.ext.util.asynctask.ScheduledTask;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.camera.CameraHelper;
import com.yy.ent.mobile.camera.lyric.LyricView;
import com.yy.ent.mobile.camera.music.MusicPlayerListener;
import com.yy.ent.mobile.config.StoragePaths;
import com.yy.ent.mobile.service.FeedbackService;
import com.yy.ent.mobile.service.MusicService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.dialog.DialogManager;
import com.yy.ent.mobile.ui.discover.MusicPlayer;
import com.yy.ent.mobile.ui.musiclist.MusicListActivity;
import com.yy.ent.mobile.util.PrefsManager;
import com.yy.ent.mobile.vo.MusicInfo;
import com.yy.ent.show.ui.R;
import com.yy.ent.yycvsdk.RecordListener;
import com.yy.ent.yycvsdk.video.VideoEncoderException;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

@ContentView(R.layout.view_camera_controoller)
public class CameraFragment extends ShowFragment implements MusicPlayerListener, RecordListener{

    private static final String TAG = "CameraFragment";

    private View rootView;
    LeaveActivityPopup	leavePopup;
    CameraHelper		cameraHelper;
    private DialogManager dialogManager;
    /**
     * True until capture begins: startRecord clears it, the leave popup's continue button clears
     * it, and the popup's default branch sets it back. While true and not started, the record
     * button starts the countdown instead of recording.
     */
    boolean				preRecord = true;
    /**
     * Set when the countdown begins or capture starts. Once true, downLoadMusicSuccess ignores
     * further downloads and closeWindow shows the leave popup instead of finishing at once.
     */
    boolean				started = false;
    /**
     * Set by resetRecord and stopRecording, cleared by startRecord and onComplete. Together with
     * recordCompleted it makes the next record press restart capture rather than reset it.
     */
    boolean				recordStopped = false;
    private boolean destroyed = false;
    boolean				recordReset = false;
    /**
     * Cleared in onDestroy so a late onComplete does not open the saving dialog on a destroyed
     * fragment.
     */
    private boolean showSavingDialog = true;
    /**
     * True when the track came from the recommendation list. In that case the record press hands
     * the paths to cameraHelper, and downLoadMusicSuccess does not preview-play the track.
     */
    private boolean		recommendedMusic = true;
    /**
     * True only for downloads started by downLoadMusic; the recommend path sets it false.
     * downLoadMusicSuccess passes the paths to cameraHelper only when it is true.
     */
    private boolean		downloading = false;
    /**
     * Set by onComplete and releaseCamera. It makes a second onComplete return at once and stops
     * onPause from saving the camera state again.
     */
    private boolean		released = false;
    /**
     * Set when the music ends during onComplete; after that a record press restarts capture.
     */
    boolean				recordCompleted = false;
    private boolean 	fromMusicPage = true;
    /**
     * True from the moment the countdown begins until startRecord runs. onPause stops the timer
     * but leaves this set, so onResume can restart the countdown.
     */
    private boolean 	countdownActive = false;
    /**
     * The progress task is scheduled and the time bar's max is set only on a start while this is
     * true. stopRecording sets it back so the next start schedules them again.
     */
    private boolean 	firstRecord = true;
    /**
     * List row of the track being downloaded, or -1 when none. Opening the music page resets it,
     * and downLoadMusicSuccess highlights this row in the adapter.
     */
    private int			selectedPosition = -1;
    /**
     * Set by the "show_music_title" message. A value of 0 shows the track title during the
     * countdown; any other value hides it.
     */
    private int titleMode = 1;
    private MusicPlayer musicPlayer;
    /**
     * Saved by pauseMusic. playMusic seeks to it once and then clears it to 0, so the next resume
     * continues where the pause left off.
     */
    private int musicPosition = 0;//当前播放歌曲的进度
    /**
     * Handle to the repeating TimeBarUpdater task. cancelTask cancels it and sets it to null, so a
     * second cancel is a no-op.
     */
    private ScheduledFuture<?> progressTask;
    /**
     * downPath, fileName, title, musicId and musicUrl are all written together in
     * downLoadMusicSuccess. Recording and the preview extras depend on the first two being
     * non-null files that exist.
     */
    private String downPath;
    private String fileName;
    private String title;
    private String musicId;
    private String musicUrl;
    @Inject
    FeedbackService feedbackService;
    @Inject
    UserService userService;
    @Inject
    VideoService videoServices;
    @Inject
    private MusicService musicService;
    /**
     * Injected from the same view id as progressBar below, so both fields refer to one bar.
     */
    @ViewInject(R.id.progressbar)
    ProgressBar timeBar;

    private PullToRefreshListView listView;
    private EndlessListScrollListener scrollListener;
    private MusicListAdapter musicListAdapter;
    private DisplayMetrics displayMetrics;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout and fills the @ViewInject fields, so camera, endTime
        // and btnStartRecord are usable from here on.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        videoServices.getBuildToken("mp4");
        musicPlayer = MusicPlayer.getInstance();//初始化音乐播放器
        View parentView = rootView;
        endTime.setTimes(4L);
        listView = (PullToRefreshListView) parentView.findViewById(R.id.pull_refresh_list);
        // The list loads more items only when pulled at its end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.q();
        musicListAdapter = new MusicListAdapter(getActivity());
        listView.setAdapter(musicListAdapter);
        scrollListener = new EndlessListScrollListener((StatusLayout) parentView.findViewById(R.id.statustype_container));
        // PauseOnScrollListener wraps scrollListener, so the endless-load listener still gets
        // scroll events while image loading follows the scroll state.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(), false, false, scrollListener));
        cameraHelper = new CameraHelper();
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PrefsManager.getInstance();
        // The readiness flag stored by saveCameraState on an earlier run is read back here and
        // handed to startWithMusic.
        boolean isCameraReady = PrefsManager.isCameraState();
        MLog.info(TAG,isCameraReady+"");
        // This fragment is passed as both the music listener and the record listener. A negative
        // result means the device is unsupported, so the record button is hidden and recording
        // can't be started.
        int config = cameraHelper.startWithMusic(getActivity(), displayMetrics.widthPixels, displayMetrics.heightPixels, isCameraReady, this, this);
        if (config < 0) {
            toast(R.string.str_camera_unsupport);
            btnStartRecord.setVisibility(View.GONE);
        }
        View videoView = cameraHelper.getView();
        LyricView lyricView = cameraHelper.getLyricView();
        // Stretches the camera container to the full display size in pixels before the video and
        // lyric views are added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) camera.getLayoutParams();
        MLog.info(TAG,"before mSurface.height="+camera.getHeight()+",mSurface.width="+camera.getWidth());
        layoutParams.height=displayMetrics.heightPixels;
        layoutParams.width=displayMetrics.widthPixels;
        MLog.info(TAG,"before mSurface.height="+layoutParams.height+",mSurface.width="+layoutParams.width);
        camera.setLayoutParams(layoutParams);

        // The video and lyric views are added only when both exist; otherwise the container stays
        // empty.
        if (videoView != null && lyricView != null) {
            camera.addView(videoView);
            camera.addView(lyricView);
        }

        // The answer arrives later through getRecommendMusicFinish ("recommend_music").
        musicService.getRecommendMusic();//获取推荐的音乐
        // When the activity did not ask for a random track, the track it named is downloaded at
        // once. The recommended list is still loaded for browsing.
        recommendedMusic = getActivity(CameraActivity.class).needRandomMusic();
        if (!recommendedMusic) {
            String musicName = getActivity(CameraActivity.class).getMusicName();
            String url = getActivity(CameraActivity.class).getMusicUrl();
            String musicId = getActivity(CameraActivity.class).getMusicId();
            downLoadMusic(musicName, url, musicId);
        }

        return rootView;
    }


    /**
     * The popup is dismissed first in every case. Continue clears preRecord and stays on the
     * camera; reset releases the camera before finishing the activity, so the SDK is freed before
     * the window goes.
     */
    private View.OnClickListener leaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            leavePopup.dismiss();
            switch (v.getId()) {
                case R.id.create_dialog_leave_continue:
                    preRecord = false;//继续返回Camera，退出LeaveActivityPopup
                    break;

                case R.id.create_dialog_leave_reset:
                    releaseCamera();
                    getActivity(CameraActivity.class).finish();
                    break;

                default:
                    preRecord = true;
                    break;
            }
        }
    };

    /**
     * Touch handling for recording is delegated to CameraRecordTouchListener, which gets this
     * fragment.
     */
    public View.OnTouchListener touchListener = new CameraRecordTouchListener(this);

    private View.OnClickListener clickListener = new CameraLeaveClickListener(this);

    /**
     * startRecord removes any pending posting of this runnable, so a stop that was scheduled
     * earlier cannot fire after capture restarts.
     */
    private Runnable stopRunnable = new CameraStopRunnable(this);

    @Override
    public final void onFileSaved(String path) {
        try {
            if (dialogManager != null) {
                dialogManager.dismiss();
            }
            MLog.info(TAG, "onRecordCompleted videoFilePath=" + path);
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("musicid",musicId);
            bundle.putString("url",downPath);
            bundle.putString("title",title);
            bundle.putString("musicUrl",musicUrl);
            intent.putExtras(bundle);
            cameraHelper.destroy();
            startActivity(intent);
            getActivity(CameraActivity.class).finish();
        } catch (Exception e) {
            MLog.error(TAG,e);
        }
    }
    /**转换摄像头**/
    private boolean frontCamera = false;//默认后置

    @ViewInject(R.id.btn_close)
    private CircleImageView btnClose;
    @ViewInject(R.id.re_close)
    private RelativeLayout reClose;
    @ViewInject(R.id.layout_music)
    private RelativeLayout layoutMusic;
    @ViewInject(R.id.btn_startRecord)
    CircleImageView btnStartRecord;
    @ViewInject(R.id.title)
    private TextView musicTitle;
    @ViewInject(R.id.camera)
    private RelativeLayout camera;
    @ViewInject(R.id.music)
    private CircleImageView btnMusic;
    @ViewInject(R.id.btn_switcher)
    private CircleImageView btnSwitcher;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.end_time)
    TimerTextView endTime;

    @OnClick({R.id.btn_close, R.id.re_close, R.id.btn_switcher, R.id.music, R.id.btn_startRecord})
    public void onClick(View v) {
        // Every exit path must pair this with onClickEventExit, which is why the early return
        // below calls it before returning.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.re_close:
                MLog.info(TAG, "------------btn_close-------------");
                closeWindow();
                break;

            case R.id.btn_switcher:
                MLog.info(TAG, "------------btn_switcher-------------");
                frontCamera = !frontCamera;
                // The renderer closes this camera and opens the other one.
                ((CameraSurfaceView) cameraHelper.getView()).getRenderer().switchCamera();
                break;

            case R.id.music:
                MLog.info(TAG, "------------music-------------");
                selectedPosition = -1;
                Intent intentMusic = new Intent(getActivity(), MusicListActivity.class);
                intentMusic.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentMusic);
                fromMusicPage = true;
                pauseMusic();
                break;
            case R.id.btn_startRecord:
                MLog.info(TAG, "------------btn_startRecord-------------");
                // Recording needs both the downloaded audio and its companion file on disk;
                // without them nothing starts and a hint is shown.
                if (downPath == null || fileName == null || !fileExists(downPath) || !fileExists(fileName)) {
                    toast(R.string.str_camera_not_select_music);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                /**未开始录制，开始录制**/
                if (preRecord && !started) {
                    if (recommendedMusic) {
                        cameraHelper.setMusicPaths(downPath, fileName);
                        toast(R.string.str_camera_random_music);
                        MLog.info(TAG, "start record random music audioPath=", downPath);
                    }
                    endTime.setVisibility(View.VISIBLE);
                    // A press while the countdown is already running changes nothing beyond
                    // keeping the timer visible.
                    if (!endTime.isRun()) {
                        started = true;
                        countdownActive = true;
                        layoutMusic.setVisibility(View.INVISIBLE);
                        // The preview player is released and nulled, so later playMusic and
                        // pauseMusic calls do nothing for it.
                        releaseMusicPlayer();
                        endTime.beginRun();
                        btnStartRecord.setImageResource(R.drawable.btn_camera_begining);
                        // The button stays disabled during the countdown; startRecord enables it
                        // again.
                        btnStartRecord.setEnabled(false);
                        if (titleMode == 0) {
                            musicTitle.setVisibility(View.VISIBLE);
                            musicTitle.setText(title);
                        } else {
                            musicTitle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // After a stop or a completed track, a press restarts capture. A press while
                    // capturing resets the take instead.
                    if (recordCompleted || recordStopped) {//重新开始录制
                        reClose.setVisibility(View.VISIBLE);
                        startRecord();
                        btnStartRecord.setImageResource(R.drawable.btn_camera_stop);
                    } else {
                        resetRecord();//结束录制，重置录制
                    }
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Before any start, the camera is released and the activity finishes at once. Once started,
     * the leave popup with its reset button is shown at the bottom of rootView.
     */
    private void closeWindow() {
        MLog.info(TAG, "------------closeWindow-------------");
        if (!started) {
            releaseCamera();
            getActivity(CameraActivity.class).finish();
            return;
        } else {
            if (!preRecord && started && downPath != null) {
                String currentFileName = fileName;
            }
            leavePopup = new LeaveActivityPopup(getActivity(), clickListener);
            leavePopup.showResetButton();
            leavePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 重置录制
     */
    final void resetRecord() {
        recordStopped = true;
        cameraHelper.reset();
        btnStartRecord.setImageResource(R.drawable.btn_camera_record_selector);
        btnSwitcher.setVisibility(View.VISIBLE);
    }

    /**
     * 结束录制
     */
    final void stopRecording() {
        recordReset = true;
        firstRecord = true;
        recordStopped = true;
        btnStartRecord.setImageResource(R.drawable.btn_camera_record_selector);
        btnSwitcher.setVisibility(View.VISIBLE);
        if (cameraHelper != null) {
            cameraHelper.onStop();
        }
        cancelTask();
        timeBar.setProgress(0);
	}

	/**音乐播放完成*/
	@Override
	public final void onComplete() {
		MLog.info(TAG,"------------onAudioPlayCompleted-------------");
		if (released) return;
		try {
			if (!cameraHelper.isRecording()) {
				recordStopped = false;
				recordCompleted = true;
				cancelTask();
				cameraHelper.stopRecord();
				saveCameraState();//保存摄像头状态
				released = true;
				if (showSavingDialog) {
					dialogManager = getProgressDialog();//获取ProgressDialog
					if (dialogManager != null) {
						dialogManager.dismiss();
						String showLoading = getString(R.string.str_camera_saving);
						dialogManager.showLoading(showLoading);
					}
				}
				btnStartRecord.setEnabled(false);
			}
		} catch (Exception e) {
			MLog.error(TAG, e);
		}

	}

	/**
	 * 开始录制
	 */
	@UIHandler("startRecord")
	public void startRecord() {
		MLog.info(TAG, "startRecord musicId="+musicId+",title="+title);
		try {
			getHandler().removeCallbacks(stopRunnable);
			btnStartRecord.setImageResource(R.drawable.btn_camera_stop);
			btnStartRecord.setEnabled(true);
			layoutMusic.setVisibility(View.INVISIBLE);
			btnSwitcher.setVisibility(View.INVISIBLE);
			endTime.setVisibility(View.INVISIBLE);
			cameraHelper.startRecord();
			preRecord = false;
			started = true;
			countdownActive = false;

			recordStopped = false;
			recordReset = false;
			if (firstRecord) {
				reClose.setVisibility(View.VISIBLE);
				firstRecord = false;
				timeBar.setMax(cameraHelper.getMusicDuration());
				cancelTask();
				progressTask = ScheduledTask.getInstance().schedule(new TimeBarUpdater(this), 0L, 10L);//进度条根据音乐时间更新
			}
		} catch (Exception e) {
			MLog.error(TAG, e);
		}
	}

	/**
	 * 视频录制界面获取推荐音乐 Music_and_Recommend_List
	 *
	 * @param musicList 推荐播放列表
	 * @param music 随机播放一首音乐
	 */
	@UIHandler("recommend_music")
	public void getRecommendMusicFinish(List<MusicInfo> musicList, MusicInfo music) {
		boolean need2DownRandomMusic = getActivity(CameraActivity.class).needRandomMusic();
		if (need2DownRandomMusic) {
			downloading = false;
			String title = music.getTitle();
			String uri = music.getMusicUri();
			String musicId = music.getMusicid();
			MLog.info(TAG, "downBackgroundMusic title=" + title + ",uri=" + uri+ ",musicId=" + musicId);
			// Only a track with both a title and a URI is downloaded.
			if (title != null && uri != null) {
				fromMusicPage = false;
				recommendedMusic = true;
				try {
					musicService.downAndSaveHttpFile(uri, musicId, title,StoragePaths.downMusicDir);
				} catch (IOException e) {
					MLog.error(TAG, e);
				}
			}
		}
		musicListAdapter.getMusicList().clear();
		musicListAdapter.getMusicList().addAll(musicList);
		musicListAdapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		scrollListener.onLoadComplete();
	}

	/**
	 * MusicListActivity Music_and_Recommend_List
	 */
    private ProgressBar downloadProgress;
	@UIHandler("download_music")
	public void downLoadMusic(MusicInfo music, ProgressBar pd, int position) {
        downloadProgress = pd;
        selectedPosition = position;
		if (music != null) {
			recommendedMusic = false;
			String musicName = music.getTitle();
			String url = music.getMusicUri();
			String musicId = music.getMusicid();
			downLoadMusic(musicName, url, musicId);
		}
	}

	@UIHandler("download_music_from_music")
	public void downLoadMusic(String musicName, String url,String musicId) {
		MLog.info(TAG, "downLoadMusic title="+musicName+",uri="+url+",musicId="+musicId);
		if (musicName != null && url != null) {
			fromMusicPage = false;
			recommendedMusic = false;
			try {
				downloading = true;
				musicService.downAndSaveHttpFile(url, musicId,musicName,StoragePaths.downMusicDir);
			} catch (IOException e) {
                  MLog.error(TAG , e) ;
              }
        }
    }

	/**
	 * MusicService downAndSaveHttpFile
	 * @param path 歌曲下载路径
	 * @param destFileName 配音文件名称
	 * @param musicUrl 背景音乐URl
	 * @param musicId 背景音乐ID
	 * @param musicName 背景音乐名字
	 */
	@UIHandler("download_music_success")
	public void downLoadMusicSuccess(String path, String destFileName,String musicUrl,String musicId, String musicName) {
		MLog.info(TAG, "downLoadMusicSuccess downPath="+path+",fileName="+destFileName+",url="+musicUrl+
				",musicId="+musicId+",title="+musicName);
        if (!started) {
            downPath = path;
            fileName = destFileName;
			title = musicName;
			this.musicId = musicId;
			this.musicUrl = musicUrl;
            if (downloadProgress != null) {
				downloadProgress.setVisibility(View.INVISIBLE);//下载进度消失
			}
			if (downloading) {
				cameraHelper.setMusicPaths(downPath, fileName);
			}
            musicListAdapter.selectPosition(selectedPosition);
            musicListAdapter.notifyDataSetChanged();
			if (!recommendedMusic) {
				playMusic(downPath);
            }
		}
	}

	/**
	 * play the selected music
	 * @param path
	 */
	private void playMusic(String path) {
		if (musicPlayer !=null	) {
			musicPlayer.prepare(path);
			musicPlayer.start();
			musicPlayer.seek(musicPosition);
            musicPosition = 0;
        }
	}

	/**
	 * show title of music
	 * @param musicMode 0 == music mode
	 */
	@UIHandler("show_music_title")
	public void showMusicTitle(int musicMode) {
		this.titleMode = musicMode;
	}

	/**
	 * 释放音乐播放器
	 */
	final void releaseMusicPlayer() {
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
    }

	/**
	 * 暂停音乐播放器
	 */
	private void pauseMusic() {
		if (musicPlayer != null) {
			musicPlayer.pause();
			musicPosition = musicPlayer.getPosition();
		}
	}
    @UIHandler("dowmload_music_fail")
    public void downLoadMusicFailRes() {
		toast(R.string.str_camera_download_music_fail);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		showSavingDialog = false;
		releaseMusicPlayer();
		cancelTask();
	}

	/**
	 * Stores the helper's readiness, which onCreateView reads back on the next start.
	 */
	private void saveCameraState() {
		PrefsManager.getInstance();
		PrefsManager.setCameraState(cameraHelper.isReady());
	}

	public final void onBackPressed() {
		closeWindow();
	}

	/**
	 * 页面销毁后释放摄像头；closeWindow 已释放时跳过
	 */
	final void doDestoryTask() {
		if (cameraHelper != null) {
			releaseCamera();
		}
	}

	/**
	 * Any running record is cancelled first. With a downloaded track the helper is fully released,
	 * otherwise only the SDK is freed. The helper is then nulled, so the lifecycle methods below
	 * skip it.
	 */
	public final void releaseCamera() {
		saveCameraState();
		released = true;
		if (cameraHelper != null) {
			cameraHelper.cancelRecord();
			if (downPath != null && fileName != null) {
				cameraHelper.release();
			} else {
				cameraHelper.releaseSdk();

			}
			cameraHelper = null;
		}
	}

	/**
	 * Cancels the progress task with interruption and zeroes the time bar.
	 */
	public final void cancelTask() {
		MLog.info(TAG,"cancelTask");
		if (progressTask != null) {
			progressTask.cancel(true);
			progressTask = null;
		}
        if (timeBar != null) {
            timeBar.setProgress(0);
        }
	}

	@Override
	public void onResume() {
		// The SDK's surface view resumes (YyCvSdk.onResume), unless releaseCamera
		// already cleared the helper.
		if (cameraHelper != null) {
			cameraHelper.onResume();
		}
		super.onResume();
		MLog.info(TAG, "onResume start to play background music----");
        // Replays the downloaded track from the position saved on pause.
        if (downPath != null) {
            playMusic(downPath);
        }
        // Restarts a countdown that onPause stopped midway.
        if (endTime != null && countdownActive) {
            endTime.beginRun();
        }
    }

	@Override
	public void onPause() {
		// State is saved only while the camera has not been released; after release the saved
		// value stays as it was.
		if (!released) {
			saveCameraState();
		}
		if (cameraHelper != null) {
			cameraHelper.onPause();
		}
        //暂停播放音乐
		pauseMusic();
		// Stops the countdown but leaves countdownActive set so onResume restarts it.
		if (endTime != null && endTime.isRun()) {
			endTime.stopRun();
		}
		super.onPause();
	}


	@Override
	public final void onRecordStateChanged(boolean state) {
		if (!state) {
			try {
				toast(R.string.str_camera_open_fail);
			} catch (Exception e) {
				MLog.error(TAG,e);

			}
		}
	}

	@Override
	public final void onPublishStateChanged(boolean state) {
		if (!state) {//不支持，隐藏或不能按录制按钮
			try {
				toast(R.string.str_camera_unsupport_code);
				btnStartRecord.setEnabled(false);
				btnStartRecord.setVisibility(View.GONE);
			} catch (Exception e) {
				MLog.error(TAG,e);
			}
		}
	}

	@Override
	public final void onDecoderStopped() {

	}

	@Override
	public final void onEncoderReady() {

	}

	@Override
	public final void onEncodeError(VideoEncoderException e, boolean started) {
		if (started) {
			stopRecording();
			toast(R.string.str_camera_record_error);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				try {
					if (CameraFragment.this.dialogManager != null) {
						CameraFragment.this.dialogManager.dismiss();
					}
				} catch (Exception e) {
					MLog.error(TAG,e);
				}
			}
		}, 500L);
	}

	@Override
	public final void onError() {
		if (started) {
			stopRecording();
		}
	}

}
