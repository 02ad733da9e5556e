/*
 * Process-wide registry of the file paths a recording session produces, with methods that delete
 * those files and forget their paths. Camera and preview recordings are stored as names relative
 * to baseDir and joined to it by plain string concatenation. The merged and saved video paths are
 * used as given. Each delete step removes the file if present and then clears the field, so a
 * repeated call finds nothing to do.
 */
package com.yy.ent.yycvsdk.video;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;

public class VideoEncoderManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes only a fully constructed
     * manager.
     */
    private static volatile VideoEncoderManager instance;
    private String baseDir;
    private String cameraRecordFile;
    private String cameraRecordPath;
    private String mergedAudioVideoPath;
    private String previewRecordPath;
    private String savedVideoPath;
    private String tempName;
    private String sdkLogPath;
    private String savedImagePath;

    private VideoEncoderManager() {
        this.cameraRecordPath = null;
        this.cameraRecordFile = null;
        this.mergedAudioVideoPath = null;
        this.previewRecordPath = null;
        this.savedVideoPath = null;
    }

    /**
     * Writes the same field as setRecordVideoPath; whichever is called last wins.
     */
    public final void setBaseDir(String dir) {
        this.baseDir = dir;
    }

    public final String getBaseDir() {
        return this.baseDir;
    }

    /**
     * The directory recordings go to; the app start hands it in with a trailing separator.
     */
    public final void setRecordVideoPath(String dir) {
        this.baseDir = dir;
    }

    public final void setSdkLogPath(String path) {
        this.sdkLogPath = path;
    }

    public final void setSavedImagePath(String path) {
        this.savedImagePath = path;
    }

    public final void setTempName(String name) {
        this.tempName = name;
    }

    public final void setCameraRecordPath(String path) {
        this.cameraRecordPath = path;
    }

    public final String getCameraRecordPath() {
        return this.cameraRecordPath;
    }

    public final String getCameraRecordFile() {
        return this.cameraRecordFile;
    }

    public final void setCameraRecordFile(String path) {
        this.cameraRecordFile = path;
    }

    public final String getMergedAudioVideoPath() {
        return this.mergedAudioVideoPath;
    }

    public final void setMergedAudioVideoPath(String path) {
        this.mergedAudioVideoPath = path;
    }

    public final String getPreviewRecordPath() {
        return this.previewRecordPath;
    }

    public final void setPreviewRecordPath(String path) {
        this.previewRecordPath = path;
    }

    public final void setSavedVideoPath(String path) {
        this.savedVideoPath = path;
    }

    /**
     * The delete result is ignored, so a file that cannot be removed is not reported and the
     * caller still clears its path.
     */
    private static void deleteFile(String path) {
        if (!FP.empty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static VideoEncoderManager getInstance() {
        if (instance == null) {
            synchronized (VideoEncoderManager.class) {
                if (instance == null) {
                    instance = new VideoEncoderManager();
                }
            }
        }
        return instance;
    }

    public final void deleteCameraRecordVideo() {
        if (!FP.empty(this.cameraRecordFile)) {
            String path = this.cameraRecordFile;
            // A base of rec/ and a file cam.mp4 target rec/cam.mp4; a base of rec would target
            // reccam.mp4 instead.
            MLog.info("SavePathManager", "delCameraRecordVideo path=[%s]", new Object[]{this.baseDir + path});
            deleteFile(this.baseDir + path);
            // Cleared even if the delete failed, so the same path is never tried again.
            this.cameraRecordFile = null;
        }
    }

    public final void deleteSavedVideo() {
        if (!FP.empty(this.savedVideoPath)) {
            String path = this.savedVideoPath;
            MLog.info("SavePathManager", "delSavedVideo savePath=[%s]", new Object[]{path});
            deleteFile(path);
            this.savedVideoPath = null;
        }
    }

    /**
     * Removes the camera, merged and preview files but not the saved video, which only
     * deleteSavedVideo removes.
     */
    public final void deleteAllTempVideos() {
        MLog.info("SavePathManager", "delAllTempVideo");
        deleteCameraRecordVideo();
        if (!FP.empty(this.mergedAudioVideoPath)) {
            String path = this.mergedAudioVideoPath;
            MLog.info("SavePathManager", "delMergAudioVideo path=[%s]", new Object[]{path});
            deleteFile(path);
            this.mergedAudioVideoPath = null;
        }
        if (!FP.empty(this.previewRecordPath)) {
            String path = this.previewRecordPath;
            MLog.info("SavePathManager", "delPreviewRecordVideo path=[%s]", new Object[]{this.baseDir + path});
            deleteFile(this.baseDir + path);
            this.previewRecordPath = null;
        }
    }

    public static void onTempVideosFinishRecord() {
        MLog.info("SavePathManager", "delTempVideosFinishRecord");
    }

    /**
     * The recording was published: its temporary files are no longer needed.
     */
    public static void releasePublished() {
        // Static entry that goes through the singleton, creating it if needed.
        getInstance().deleteAllTempVideos();
    }

    /**
     * Leaving without publishing drops the camera recording; the other paths are forgotten by
     * release.
     */
    public final void releaseUnpublished() {
        deleteCameraRecordVideo();
    }

    /**
     * Forgets the four tracked paths without touching the files, so anything not deleted earlier
     * stays on disk; baseDir and the other settings are kept.
     */
    public final void release() {
        MLog.info("SavePathManager", "release");
        this.cameraRecordFile = null;
        this.mergedAudioVideoPath = null;
        this.previewRecordPath = null;
        this.savedVideoPath = null;
    }
}
