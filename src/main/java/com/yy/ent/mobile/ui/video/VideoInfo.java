/*
 * Describes one video item. It adds owner, naming, review and upload state codes, a width*height
 * dpi string, type tags and local snapshot bookkeeping to the base media fields. getSnapshotDir
 * builds and creates a per-videoId snapshot folder. checkAllSnapshot checks that folder against
 * mSnapshotTimes, trims the list to the snapshots actually present and caches the result in
 * hasAllSnapshot. Static helpers validate dpi strings and turn state codes into a show flag and a
 * display label, and instances sort by videoId in descending order.
 */
package com.yy.ent.mobile.ui.video;

import com.yy.ent.cherry.ext.util.BasicFileUtils;
import com.yy.ent.cherry.ext.util.StringUtils;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.ui.storage.ShenquPaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoInfo extends BaseVideoInfo implements CacheEventListener,
        Serializable, Comparable<VideoInfo> {

    /**
     * State codes 0 to 15 here and 100 to 105 below share the state field; shouldShowState and
     * mapStateString are the methods in this class that read them.
     */
    public static final int        STATE_PENDING           = 0;
    public static final int        STATE_DELETED           = 1;
    public static final int        STATE_NOT_AUDITTING     = 2;       //审核中
    public static final int        STATE_REJECTED          = 3;       //审核未通过
    public static final int        STATE_NOT_AUDITTED      = 4;
    public static final int        STATE_STAND_BY          = 5;
    public static final int        STATE_WHILE_LIST_ACCEPTED = 6;
    public static final int        STATE_NOT_TRANSCODING   = 7;
    public static final int        STATE_CTS_FAIL          = 8;
    public static final int        STATE_NOT_UPLOAD        = 9;
    public static final int        STATE_NOT_UPLOADING     = 10;
    public static final int        STATE_NOT_UPLOADED      = 11;
    public static final int        STATE_UPLOAD_ERROR      = 12;
    public static final int        STATE_EXPIRE            = 13;      //过期
    public static final int        STATE_POST_WEB_ERROR    = 14;
    public static final int        STATE_POST_WEB_SUCCESS  = 15;

    //审核态
    public static final int        STATE_AUTO_PENDING      = 100;
    public static final int        STATE_REPORT_PENDING    = 101;
    public static final int        STATE_AUTO_PENDING_NOPASS  = 102;
    public static final int        STATE_AUTO_PENDING_PASS = 103;
    public static final int        STATE_REPORT_PENDING_PASS  = 104;
    public static final int        STATE_REPORT_PENDING_FAIL  = 105;


    public long                    ownerId;
    public String                  ownername               = "";
    public int                     shareIndex              = -1;
    public long                    resId;
    public String                  name;
    public String                  title;
    public String                  describe;
    public int                     state;

    public String                  axis                    = "0.5,0.5";

    /**
     * Expected as width*height, for example "720*1280"; getAspectRatio and checkDPI split it on
     * the asterisk.
     */
    public String                  dpi;
    public String                  resurl;

    /**
     * The default "1" equals VALUE_VIDEOTYPE_YY below.
     */
    public String                  videoType               = "1";     //视频类型， 3-本地视频

    public int                     duration;
    public int                     Bitrate;
    public long                    size;

    public String                  orgvmd5;
    public String                  topicName;

    public boolean shouldDelete = false;

    public String screenShot;
    /**
     * Folder name for snapshots under ShenquPaths.getShenquDir(), and the extension used for every
     * snapshot file name.
     */
    public static final String LABEL_SNAPSHOT = "labelsnapshot";
    public static final String LABEL_SNAPSHOT_EXT = "jpeg";

    public static final String VALUE_VIDEOTYPE_YY = "1";
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";
    //本地视频已经被转码
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";

    //快照时间列表
    public List<Long> mSnapshotTimes = new ArrayList<Long>();
    //保存至本地的快照目录
    public String mSnapshotDir;
    /**
     * Set by checkAllSnapshot, which returns it unchanged when mSnapshotTimes is empty.
     */
    public boolean hasAllSnapshot = false;

    /**
     * Returns height divided by width from dpi, so "720*1280" gives 1280 / 720 ≈ 1.78. It falls
     * back to 4 / 3 when dpi is empty, has fewer than two parts, or the width parses to 0.
     */
    public double getAspectRatio() {
        double ratio = 4d / 3d;
        if (!StringUtils.isEmpty(dpi)) {
            String[] dpis = dpi.split("\\*");
            if (dpis.length > 1) {
                int width = StringUtils.safeParseInt(dpis[0]);
                int height = StringUtils.safeParseInt(dpis[1]);
                if (width != 0) {
                    ratio = (double) height / (double) width;
                }
            }
        }
        return ratio;
    }

    //检查快照文件是否齐全，缺失时只保留缺失前的快照时间
    public boolean checkAllSnapshot() {
        // Walks the times in order and expects snapshot file i + 1 for time i; at the first
        // missing file it keeps only the earlier times. For example, three times with 00001.jpeg
        // and 00002.jpeg present and 00003.jpeg missing leave two times and return false.
        if (mSnapshotTimes.size() > 0) {
            List<Long> indices = new ArrayList<Long>();
            // getSnapshotDir creates the folder if it is missing, so this check has that side
            // effect.
            String snapshotPath = getSnapshotDir();
            for (int i = 0; i < mSnapshotTimes.size(); i++) {
                String path = snapshotPath + File.separator + getSnapshotDirName(i + 1);
                if (!BasicFileUtils.isFileExisted(path)) {
                    hasAllSnapshot = false;
                    // The list is replaced rather than edited, so any reference to the old list
                    // held elsewhere keeps every time.
                    mSnapshotTimes = indices;
                    return hasAllSnapshot;
                } else {
                    indices.add(mSnapshotTimes.get(i));
                }
            }

            hasAllSnapshot = true;
            return hasAllSnapshot;
        }
        return hasAllSnapshot;
    }

    /**
     * Zero-pads the 1-based index to five digits, so 3 gives "00003.jpeg".
     */
    public String getSnapshotDirName(int i) {
        return String.format("%05d", i) + "." + LABEL_SNAPSHOT_EXT;
    }

    /**
     * Recomputes the path from videoId on every call, stores it in mSnapshotDir and creates the
     * folders; the path ends with a separator.
     */
    public String getSnapshotDir() {
        mSnapshotDir = ShenquPaths.getShenquDir() + File.separator + LABEL_SNAPSHOT + File.separator + videoId + File.separator;
        File file = new File(mSnapshotDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return mSnapshotDir;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "ownerId=" + ownerId +
                ", ownername='" + ownername + '\'' +
                ", shareIndex=" + shareIndex +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", state=" + state +
                ", axis='" + axis + '\'' +
                ", dpi='" + dpi + '\'' +
                ", resurl='" + resurl + '\'' +
                ", videoType='" + videoType + '\'' +
                ", duration=" + duration +
                ", Bitrate=" + Bitrate +
                ", size=" + size +
                ", orgvmd5='" + orgvmd5 + '\'' +
                ", topicName='" + topicName + '\'' +
                ", shouldDelete=" + shouldDelete +
                ", screenShot='" + screenShot + '\'' +
                ", mSnapshotTimes=" + mSnapshotTimes +
                ", mSnapshotDir='" + mSnapshotDir + '\'' +
                ", hasAllSnapshot=" + hasAllSnapshot +
                "} " + super.toString();
    }

    @Override
    public int compareTo(VideoInfo another) {
        // Treats a null other, or an other with a null id, as equal.
        if (another == null || another.videoId == null) {
            return 0;
        }

        // The operands are swapped, so sorting orders videoId strings descending: "b" comes before
        // "a".
        return another.videoId.compareTo(videoId);
    }

    /**
     * True only when dpi has at least two asterisk-separated parts whose first two both parse to
     * positive values. "720*1280" passes, while "720" and "0*1280" fail.
     */
    public static boolean checkDPI(String dpi) {
        boolean ok = false;
        if (!StringUtils.isEmpty(dpi)) {
            String[] dpis = dpi.split("\\*");
            if (dpis.length >= 2) {
                int width = StringUtils.safeParseInt(dpis[0]);
                int height = StringUtils.safeParseInt(dpis[1]);
                if (width > 0 && height > 0) {
                    ok = true;
                }
            }
        }

        return ok;
    }

    /**
     * True for every code listed below; STATE_DELETED, STATE_EXPIRE and any unknown code give
     * false.
     */
    public static boolean shouldShowState(int state) {
        boolean show = false;
        // Logs on every call.
        MLog.info("VideoInfo", "tracer-videoinfo shouldShowState state=" + state);
        switch (state) {
            case STATE_PENDING:
            case STATE_NOT_AUDITTING:
            case STATE_REPORT_PENDING:
            case STATE_AUTO_PENDING:

            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY:
            case STATE_WHILE_LIST_ACCEPTED:

            case STATE_UPLOAD_ERROR:
            case STATE_POST_WEB_ERROR:

            case STATE_REPORT_PENDING_FAIL:
            case STATE_AUTO_PENDING_NOPASS:
            case STATE_REJECTED:

            case STATE_REPORT_PENDING_PASS:
            case STATE_AUTO_PENDING_PASS:

            case STATE_NOT_UPLOAD:
            case STATE_NOT_UPLOADED:
            case STATE_NOT_UPLOADING:

            case STATE_NOT_TRANSCODING:
            case STATE_CTS_FAIL:

            case STATE_POST_WEB_SUCCESS:
                show = true;
                break;

        }
        return show;
    }

    /**
     * Picks the display label for a state. Every review-related code and any code not listed fall
     * to the same label 审核中. The others name an upload or transcoding stage: STATE_CTS_FAIL gives
     * 转码失败 and STATE_POST_WEB_SUCCESS gives 上传完成.
     */
    public static String mapStateString(int state) {
        MLog.info("VideoInfo", "tracer-videoinfo mapStateString state=" + state);
        String stateString;
        switch (state) {
            case STATE_PENDING:
            case STATE_REPORT_PENDING:
            case STATE_AUTO_PENDING:
                stateString = "审核中";
                break;
            case STATE_NOT_AUDITTING:
                stateString = "审核中";
                break;
            case STATE_REJECTED:
                stateString = "审核中";
                break;
            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY:
            case STATE_WHILE_LIST_ACCEPTED:
                stateString = "审核中";
                break;

            case STATE_NOT_UPLOAD:
                stateString = "未上传";
                break;
            case STATE_NOT_TRANSCODING:
                stateString = "转码中";
                break;
            case STATE_CTS_FAIL:
                stateString = "转码失败";
                break;
            case STATE_NOT_UPLOADING:
            case STATE_NOT_UPLOADED:
                stateString = "上传中";
                break;
            case STATE_UPLOAD_ERROR:
            case STATE_POST_WEB_ERROR:
                stateString = "上传失败";
                break;
            case STATE_POST_WEB_SUCCESS:
                stateString = "上传完成";
                break;
            case STATE_REPORT_PENDING_PASS:
            case STATE_AUTO_PENDING_PASS:
                stateString = "审核中";
                break;
            case STATE_REPORT_PENDING_FAIL:
            case STATE_AUTO_PENDING_NOPASS:
                stateString = "审核中";
                break;

            // STATE_DELETED, STATE_EXPIRE and unknown codes also land here.
            default:
                stateString = "审核中";
                break;
        }
        return stateString;
    }
}
