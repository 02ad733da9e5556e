/*
 * Makes a 100×150 thumbnail bitmap from a video file and saves it as a PNG in the saved-files
 * directory. createVideoThumbnail sets the static imageName from the video's file name, and
 * saveBitmapToFile then uses it. So createVideoThumbnail must run before saveBitmapToFile for the
 * same video.
 */
package com.yy.ent.mobile.ui.storage;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description 获取给定视频的缩略图，并可将缩略图保存到本地
 */
public final class VideoThumbUtils {

    private static String imageName; // 缩略图名称
    private static final Object TAG = "PhotoUtils";

    /**
     * 将得到的图片存到本地
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        String path = null;
        // savedDir and imageName are joined by plain concatenation, with no separator added.
        File imageFile = new File(StoragePaths.savedDir + imageName);

        FileOutputStream fos = null;
        try {
            // createNewFile leaves an existing file in place; the stream opened next truncates it
            // for the new PNG.
            imageFile.createNewFile();

            fos = new FileOutputStream(imageFile);
            if (imageFile.exists()) {
                MLog.verbose("getBitmapPath", "create a bitmap for video");
                if (bitmap != null) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            }
        } catch (IOException io1) {
            MLog.error("PhotoUtils", "", io1);
        }
        // Flush and close run even after a write error. A null bitmap still leaves an empty file,
        // and its path is returned.
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        } catch (IOException io2) {
            MLog.error("PhotoUtils", "", io2);
        }

        if (imageFile.exists())
            path = imageFile.getPath();

        return path;
    }

    public static Bitmap createVideoThumbnail(String vfile) {
        Bitmap bitmap = null;

        imageName = getThumbName(vfile);

        if (!FP.empty(vfile)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(vfile, 2);

            // 将image转成100×150
            Bitmap levelImage = ThumbnailUtils.extractThumbnail(bitmap, 100, 150, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            // Extraction recycles the source frame. If it yields null, for example when no frame
            // was decoded, bitmap keeps its previous value.
            if (levelImage != null) {
                bitmap = levelImage;
            }
        }

        return bitmap;
    }

    private static String getThumbName(String videoPath) {
        try {
            if (!FP.empty(videoPath)) {
                // With no '/', start is -1 and the name begins at index 0. For example,
                // /v/clip.mp4 gives clip.png and /v/clip.mov gives clip.mov.png.
                int start = videoPath.lastIndexOf("/");
                // Drops ".mp4" after the last '/'. When it is missing, the whole file name is kept.
                int end = videoPath.indexOf(".mp4", start + 1);
                if (end < 0) {
                    end = videoPath.length();
                }

                imageName = videoPath.substring(start + 1, end) + ".png";
            }
        } catch (Exception e) {
            MLog.error(TAG, e);
        }

        // An empty path leaves the previous imageName unchanged and returns it.
        return imageName;
    }

}
