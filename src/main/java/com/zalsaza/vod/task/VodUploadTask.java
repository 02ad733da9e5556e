/*
 * Uploads a local media file to a video-on-demand storage service from an Android background task,
 * and records timing and outcome statistics for each phase. UploadWorker.doInBackground reads the
 * file name, token and flags from its parameters. It sends files under 1 MiB through
 * uploadSmallFile, which reads the whole file into memory and streams it in one session. Larger
 * files go through uploadLargeFile, which sends 512 KiB parts, retries failed parts and can resume
 * an earlier upload. Both paths first obtain an upload token through VodInitializer, then fill the
 * task's shared VodStatistics and timing fields and report them as phases end. CallbackAdapter
 * hands progress and the final TaskResult to an UploadCallback, while release clears the running
 * flag that the upload loops and error handlers treat as a cancel.
 */
package com.zalsaza.vod.task;

import android.content.Context;

import com.zalsaza.vod.UploadCallback;
import com.zalsaza.vod.base.BaseVODClient;
import com.zalsaza.vod.base.FileUtils;
import com.zalsaza.vod.protocal.ServerProtocol;
import com.zalsaza.vod.protocal.UploadTokenClient;
import com.zalsaza.vod.protocal.VodClientFactory;
import com.zalsaza.vod.protocal.VodInitializer;
import com.zalsaza.vod.protocal.VodStatistics;
import com.zalsaza.vod.protocal.ZoneClient;
import com.zalsaza.vod.protocal.response.InitResult;
import com.zalsaza.vod.protocal.response.UploadOffsetResponse;
import com.zalsaza.vod.protocal.response.UploadPartResponse;
import com.zalsaza.vod.protocal.response.UploadStatResponse;
import com.zalsaza.vod.protocal.response.UploadTokenResponse;
import com.zalsaza.vod.protocal.response.VodResponse;
import com.zalsaza.vod.protocal.response.ZoneResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketException;

import org.json.JSONObject;

public final class VodUploadTask
{
    /**
     * Files strictly smaller than this many bytes (1,048,576) take the in-memory path; a file of
     * exactly 1 MiB goes through uploadLargeFile.
     */
    private int smallFileThreshold = 1*1024*1024;
    /**
     * uploadLargeFile rejects files of this many bytes (1,073,741,824) or more with 40102; any
     * size below it fits the int casts applied to file lengths later.
     */
    private int largeFileLimit = 1024*1024*1024;
    /**
     * Server settings: they supply the app id, version and user id for statistics and receive the
     * bucket from each init result. They also provide the upload host that download URLs are built
     * from, and are handed to both client factory methods.
     */
    private ServerProtocol uploadParams = null;

    /**
     * Parses the app id as an integer for VodStatistics, so a non-numeric id makes the constructor
     * throw NumberFormatException. One statistics object is created per task and used by the
     * workers and adapters created from it.
     */
    public VodUploadTask(Context context, ServerProtocol params) {
        uploadParams = params;
        this.context = context;
        statistics = new VodStatistics(context, uploadParams.getVersion(), Integer.parseInt(uploadParams.getAppId()), uploadParams.getUserId());
    }

    /**
     * Copies the init response's status, cvodid, file name and bucket into the statistics.
     * stepTime is measured from the current phase start and totalTime from the start of the whole
     * request; both timestamps are set in doInBackground, and startTime moves forward at each
     * phase.
     */
    private static void recordInitResult(VodUploadTask task, InitResult result)
    {
        task.statistics.httpCode = result.getStatusCode();
        task.statistics.stepTime = System.currentTimeMillis() - task.startTime;
        task.statistics.totalTime = System.currentTimeMillis() - task.requestStartTime;
        task.statistics.cvodId = result.getCvodId();
        task.statistics.fileName = result.getFileName();
        task.statistics.bucket = result.getBucket();
    }

    /**
     * Passes worker progress and the final result to the UploadCallback under this tag.
     */
    public final class CallbackAdapter extends TaskCallbackAdapter
    {
        /**
         * Passed back as the first argument of each listener progress call and returned as the
         * task name.
         */
        private String tag;
        private UploadCallback listener;

        public CallbackAdapter(String tag, UploadCallback listener) {
            this.tag = tag;
            this.listener = listener;
        }

        /**
         * Expects the Integer percentages the worker publishes; a progress value of any other type
         * fails the cast with ClassCastException.
         */
        @Override
        public final void onProgress(Object progress) {
            listener.onProgress(tag, ((Integer)progress).intValue());
        }

        /**
         * Marks the shared statistics failed and reports them only for a non-zero error code; the
         * success paths of both upload methods already call report before returning 0. Either way
         * the TaskResult goes to listener.onError, so the listener reads the error code to tell
         * success from failure.
         */
        @Override
        public final void onResult(TaskResult result) {
            if (result.getErrorCode() != 0) {
                statistics.result = VodStatistics.YCVODResultType.YCVODResultFailed.value();
                statistics.report();
            } else {
                statistics.result = VodStatistics.YCVODResultType.YVCODResultSuccess.value();
            }

            listener.onError(result);
        }

        @Override
        public final String getTaskName() {
            return tag;
        }
    }

    /**
     * Runs one upload on the background thread; its fields hold the connections and file handles
     * of the upload in progress so that release can close them.
     */
    public final class UploadWorker extends BackgroundTask
    {
        /**
         * Cleared by release and onTaskFinished and reset to true by doInBackground. The slice
         * loops stop on it, and while it is false the catch blocks turn an exception into the
         * cancel code 40301.
         */
        private boolean running = true;
        /**
         * Bytes read from the file per part in uploadLargeFile (524,288); also the upper bound of
         * each send slice there.
         */
        private final int chunkSize = 512 * 1024;
        /**
         * Zone connection for the large-file path, created by VodClientFactory.createZoneClient.
         */
        private ZoneClient uploader = null;
        private RandomAccessFile accessFile = null;
        /**
         * Token-based session for the small-file path.
         */
        private UploadTokenClient uploadSession = null;
        /**
         * Stream that reads a small file in one go; release closes it if it is still set.
         */
        private FileInputStream inputStream = null;
        /**
         * Payload handed back in the TaskResult: cvodid, plus url on success and zonehost when a
         * new zone was requested. A new object is created at the start of each doInBackground.
         */
        private JSONObject result = null;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Routes the background result through onTaskFinished, which also clears running; the
         * object is the TaskResult returned by doInBackground.
         */
        @Override
        protected final void onPostExecute(final Object result) {
            onTaskFinished((TaskResult)result);
        }

        @Override
        protected final void onTaskFinished(TaskResult result) {
            super.onTaskFinished(result);
            running = false;
        }

        /**
         * Sets running to false first, so a slice loop still sending stops after its current
         * slice, and an exception the upload raises afterwards is reported as 40301. Each resource
         * is closed only if set and is then set to null, so a second call finds nothing left to
         * close.
         */
        public final void release()
        {
            running = false;

            if (uploader != null) {
                uploader.disconnect();
                uploader = null;
            }

            if (accessFile != null) {
                // A close failure is only printed, so the remaining resources are still released.
                try {
                    accessFile.close();
                } catch(java.io.IOException e) {
                    e.printStackTrace();
                }

                accessFile = null;
            }

            if (uploadSession != null) {
                uploadSession.disconnect();
                uploadSession = null;
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch(java.io.IOException e) {
                    e.printStackTrace();
                }
                inputStream = null;
            }
        }

        /**
         * Reads filename, authtoken, deleteflag, remotefile, zonehost and isautotrans from the
         * first parameter set only, and resets the statistics and both timers before picking a
         * path. Any exception thrown here, whether by a parameter lookup or by either upload
         * method, ends in 40205 with its message recorded in statistics.
         */
        @Override
        protected final TaskResult doInBackground(TaskParams... params) {

            // Reset here so a worker that was released earlier does not stop at once when it runs
            // again.
            running = true;
            result = new JSONObject();

            statistics.reset();

            // requestStartTime stays fixed for the whole upload and feeds totalTime; startTime is
            // moved forward at each phase and feeds stepTime.
            startTime = requestStartTime = System.currentTimeMillis();
            String filename = null;
            String authtoken = null;
            Boolean deleteFlag = false;

            String appId = null;
            String fileType = null;
            String remoteFile = null;
            String zoneHost = null;
            String idType = null;
            Boolean isAutoTrans = false;
            TaskResult ret;

            TaskParams param = params[0];
            try {
                filename = param.getString("filename");
                authtoken = param.getString("authtoken");
                deleteFlag = param.getBoolean("deleteflag");
                appId = uploadParams.getAppId();

                remoteFile = param.getString("remotefile");
                zoneHost = param.getString("zonehost");

                // Support Auto Transcode
                isAutoTrans = param.getBoolean("isautotrans");
                // With auto transcode the video init call receives a null id type, otherwise "f";
                // audio and image inits pass their own fixed types and do not use this value.
                if (isAutoTrans) {
                    idType = null;
                } else {
                    idType = "f";
                }

                // A missing file fails with 40103 before any network call.
                if (!FileUtils.fileExists(filename)) {
                    int errorCode = 40103;
                    ret = new TaskResult(errorCode);
                } else {
                    fileType = FileUtils.getMimeType(filename);
                    BaseVODClient.getLogger().log("UploadFileTask", "-FileType--"+fileType);
                    statistics.contentType = fileType;
                    statistics.fileSize = FileUtils.getFileLength(filename);
                    statistics.autoTransfer = isAutoTrans?"t":"f";
                    {
                        // Classifies the file for statistics by MIME family; a null type, or one
                        // matching none of image, audio or video, leaves statistics.idType
                        // unchanged.
                        if (fileType != null && fileType.contains("image"))
                            statistics.idType = "p";
                        else if (fileType != null && fileType.contains("audio"))
                            statistics.idType = "a";
                        else if (fileType != null && fileType.contains("video"))
                            statistics.idType = "v";
                    }

                    // Example: a 700,000-byte file goes to uploadSmallFile, and a 1,048,576-byte
                    // file goes to uploadLargeFile.
                    if (statistics.fileSize < smallFileThreshold) {
                        ret = uploadSmallFile(filename, authtoken, uploadParams, deleteFlag, appId, fileType, idType);
                    } else {
                        ret = uploadLargeFile(filename, authtoken, remoteFile, zoneHost, uploadParams, deleteFlag, appId, fileType, idType);
                    }
                }
            } catch (Exception e) {
                // Any exception escaping the parameter reads or either upload path ends here as
                // 40205.
                statistics.httpMsg = e.toString();
                BaseVODClient.getLogger().log("UploadFileTask", "", e);

                ret = new TaskResult(40205, e);
            }


            return ret;
        }

        /**
         * Obtains an upload token, reads the whole file into one byte array, sends it through a
         * token session in one-percent slices, commits, and builds the download URL. Returns 0
         * with cvodid and url on success. Otherwise returns 40104 for an unsupported or unknown
         * MIME type, 40301 on cancel, and 40201, 40205 or a resultForStatus code on network or
         * server errors. The int size and the single buffer hold the whole file, and
         * doInBackground only calls this method for files below smallFileThreshold.
         */
        private TaskResult uploadSmallFile(String filename, String authtoken, ServerProtocol param, Boolean deleteFlag, String appId, String fileType, String idType) {
            InitResult initResult = null;
            UploadTokenResponse response = null;
            String key = null;
            String cvodid = null;
            String uploadId = null;
            String url = null;

            try {

                // The size is below 1 MiB on this path, so the int cast keeps the exact length.
                int filesize = (int)FileUtils.getFileLength(filename);
                boolean isSuccess = false;
                int connectCount = 0;

                statistics.result = -1;

                VodInitializer initializer = new VodInitializer();
                initializer.resetPort();
                // The condition connectCount++ < 0 is false on its first check (0 < 0), so the
                // body runs once; every path inside either sets isSuccess or returns.
                do
                {
                    try {
                        statistics.functionType = VodStatistics.YCVODFunctionType.YVCODFunctionUploadSmallFiles.value();
                        // Audio and image inits use their fixed id types with "f", while video
                        // uses idType from doInBackground. A null or other MIME type fails with
                        // 40104 before any request.
                        if (fileType == null) {
                            return new TaskResult(40104);
                        } else {
                            if (fileType.contains("audio")) {
                                initResult = initializer.init(appId, authtoken, "", "a", "f");
                            } else if (fileType.contains("image")) {
                                initResult = initializer.init(appId, authtoken, "", "p", "f");
                            } else if (fileType.contains("video")) {
                                initResult = initializer.init(appId, authtoken, "", null, idType);
                            } else {
                                return new TaskResult(40104);
                            }
                        }

                        initializer.fillStatistics(statistics);
                        statistics.host = initializer.getHost();
                        // Besides cvodid, file name and bucket, recordInitResult sets the same
                        // status and times that the lines below set again.
                        recordInitResult(VodUploadTask.this, initResult);

                        // cvodid goes into the result at once, so a later failure still hands it
                        // to the callback.
                        cvodid = initResult.getCvodId();
                        result.put("cvodid", cvodid);
                        uploadId = initResult.getUploadId();
                        initResult.getZone();
                        initResult.getToken();

                        statistics.totalTime = System.currentTimeMillis() - requestStartTime;
                        statistics.httpCode = initResult.getStatusCode();
                        statistics.stepTime = System.currentTimeMillis() - startTime;
                        // The returned file name is the storage key: beginUpload uses it, and the
                        // download URL ends with it.
                        key = initResult.getFileName();
                        // The bucket is stored on param, which is later handed to
                        // createUploadTokenClient.
                        param.setBucket(initResult.getBucket());

                        //report get bs2 token
                        statistics.reportType = VodStatistics.YCVODReportType.YVCODReportGetBs2Token.value();


                        BaseVODClient.getLogger().log("UploadFileTask", initResult.toString());
                        // A non-200 init passes 40208 to resultForStatus, which matches none of
                        // its statuses and so returns 40201 with the partial result.
                        if (initResult.getStatusCode() != 200) {
                            initializer.disconnect();
                            statistics.failStep = VodStatistics.YCVODFailStep.YVCODFailWhenGetBs2Token.value();
                            statistics.errorCode = 40208;
                            statistics.httpMsg = initResult.toString();
                            return resultForStatus(40208, result);
                        }

                        isSuccess = true;
                    } catch (SocketException e) {
                        // Network failures during init record failStep and 40208 in statistics but
                        // return 40201; other exceptions below return 40205.
                        BaseVODClient.getLogger().log("UploadFileTask", "", e);
                        statistics.failStep = VodStatistics.YCVODFailStep.YVCODFailWhenGetBs2Token.value();
                        statistics.errorCode = 40208;
                        return new TaskResult(40201, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseVODClient.getLogger().log("UploadFileTask", "", e);
                        statistics.failStep = VodStatistics.YCVODFailStep.YVCODFailWhenGetBs2Token.value();
                        statistics.errorCode = 40208;
                        return new TaskResult(40205, e);
                    }

                } while (!isSuccess && connectCount ++ < 0 );

                initializer.disconnect();

                //report init end
                statistics.result = VodStatistics.YCVODResultType.YVCODResultSuccess.value();
                // Reports the token phase as succeeded, then switches the report type to upload
                // end and restarts the phase timer for the transfer.
                statistics.report();


                statistics.reportType = VodStatistics.YCVODReportType.YCVODReportUploadEnd.value();


                startTime = System.currentTimeMillis();
                statistics.result = -1;

                byte[] data = null;
                File file = new File(filename);
                // One read fills the buffer allocated for the whole file; readSize, not filesize,
                // is the length declared and sent. A zero-length file gives a zero-length buffer,
                // so read returns 0 and the upload goes on with nothing to send.
                inputStream = new FileInputStream(file);
                int readSize = 0;
                if(inputStream != null){
                    data = new byte[filesize];
                    readSize = inputStream.read(data);
                    // -1 means the stream was already at its end although the buffer had a
                    // non-zero length; this returns 40103, the same code as a missing file.
                    if(readSize < 0){
                        inputStream.close();

                        publishProgress(0);
                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                        return new TaskResult(40103);
                    }
                    inputStream.close();
                }

                // The session is stored in the field so release can disconnect it during the
                // transfer.
                uploadSession = VodClientFactory.createUploadTokenClient(param, context);
                statistics.host = uploadSession.getHost();

                publishProgress(0);

                try {
                    uploadSession.beginUpload(readSize, FileUtils.getMimeType(filename), key, uploadId);
                    int offset = 0;
                    int uploadedSize = 0;

                    // Send the data in slices of one percent of the file so progress can be reported
                    int memLength = Math.max(filesize/100, 1);

                    // Example: filesize 500,000 gives memLength 5,000, so there are 100 slices and
                    // progress goes 1, 2, up to 100. Under 100 bytes memLength is 1, so each byte
                    // is its own slice. An empty file sends one zero-length slice, whose NaN
                    // percentage casts to 0. Clearing running stops the loop after the current
                    // slice.
                    do {
                        int len;
                        if(readSize-offset > memLength){
                            len = memLength;
                        } else{
                            len = readSize-offset;
                        }
                        uploadSession.uploadChunk(data, offset, len);
                        offset += len;
                        uploadedSize += len;

                        int percent = (int)((((float)uploadedSize) / filesize)*100);

                        publishProgress(percent);
                    } while (offset < readSize && running);

                    // A cancel detected after the loop returns 40301 without committing; the
                    // session is left for release to disconnect.
                    if(!running){
                        statistics.errorCode = 40301;
                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                        inputStream.close();
                        return new TaskResult(40301, result);
                    }

                    // commit ends the session, and its status is stored as both httpCode and
                    // errorCode.
                    response = uploadSession.commit();
                    statistics.totalTime = System.currentTimeMillis() - requestStartTime;
                    statistics.httpCode = response.getStatusCode();
                    statistics.errorCode = response.getStatusCode();
                    statistics.stepTime = System.currentTimeMillis() - startTime;
                    // Any status from 200 to 300 inclusive counts as success. Other statuses map
                    // through resultForStatus; for example, 403 becomes 40202 and 404 becomes
                    // 40103.
                    if (response.getStatusCode() >= 200 && response.getStatusCode() <= 300) {
                        statistics.result = VodStatistics.YCVODResultType.YVCODResultSuccess.value();
                    }else{
                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                        statistics.errorCode = 40201;
                        statistics.httpMsg = response.toString();
                        return resultForStatus(response.getStatusCode(), result);
                    }
                } catch (SocketException e) {
                    // release clears running before disconnecting, so a socket error during a
                    // cancelled transfer returns 40301 instead of 40201.
                    if(!running){
                        statistics.errorCode = 40301;
                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                        return new TaskResult(40301, result);
                    }
                    BaseVODClient.getLogger().log("UploadFileTask", "", e);
                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                    statistics.errorCode = 40201;
                    statistics.httpMsg = e.toString();
                    return new TaskResult(40201, e);
                } catch (Exception e) {
                    if(!running){
                        statistics.errorCode = 40301;
                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                        return new TaskResult(40301, result);
                    }
                    BaseVODClient.getLogger().log("UploadFileTask", "", e);
                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                    statistics.errorCode = 40201;
                    statistics.httpMsg = e.toString();
                    return new TaskResult(40205, e);
                }

                // The download URL joins the configured upload host and the storage key, and is
                // built only after a successful commit.
                url = param.getUploadHost() + ".bs2dl.vodstore.example/" + key;
                result.put("url", url);
                // The local file is deleted only after a successful commit, and only when the
                // caller asked for it.
                if (deleteFlag) {
                    FileUtils.deleteFile(filename);
                }

                UploadTokenClient.fillDns(statistics);
                uploadSession.disconnect();

            } catch (IOException e) {
                // The outer handlers cover the file read, session creation and result JSON writes;
                // after a cancel they too return 40301.
                if(!running){
                    statistics.errorCode = 40301;
                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                    return new TaskResult(40301, result);
                }
                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenCommitUplod.value();
                statistics.httpMsg = e.toString();
                return new TaskResult(40205, e);
            } catch (Exception e) {
                if(!running){
                    statistics.errorCode = 40301;
                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                    return new TaskResult(40301, result);
                }
                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenCommitUplod.value();
                statistics.httpMsg = e.toString();
                return new TaskResult(40201, e);
            } catch (OutOfMemoryError e) {
                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenCommitUplod.value();
                statistics.httpMsg = e.toString();
                return new TaskResult(40201, result);
            }

            // Final report of the transfer phase, whose result was set to success after the commit
            // check.
            statistics.report();
            return new TaskResult(0, result);
        }

        /**
         * Called for files of at least 1 MiB; sends them in 512 KiB parts through a zone server.
         * It runs token init, then resumes the upload named by remoteFile or requests a new zone,
         * then loops over the parts, then commits. A failed part is resent from the same buffer
         * after refreshing the server offset or the token, up to five tries per part. Returns 0
         * with cvodid, url and possibly zonehost. Error codes include 40102 too large, 40104
         * unsupported type, 40103 missing file, 40207 retries used up, 40208 token refresh refused
         * and 40301 cancelled.
         */
        private TaskResult uploadLargeFile(String filename, String authtoken, String remoteFile, String zoneHost, ServerProtocol param, Boolean deleteFlag, String appId, String fileType, String idType) {
            InitResult initResult = null;
            String key = null;
            String token = null;
            String zone = null;
            String cvodid = null;
            String uploadId = null;
            String url = null;
            long fileSize = 0;
            long offset = 0;
            ZoneResponse response = null;
            UploadPartResponse statusResponse = null;
            VodResponse chunkResponse = null;
            UploadStatResponse uploadStatusResponse = null;
            VodResponse commitResponse = null;
            UploadOffsetResponse offsetResponse = null;
            boolean isBreakPoint = false;

            try {

                // Example: a file of exactly 1,073,741,824 bytes returns 40102 before any request.
                if(FileUtils.getFileLength(filename) >= largeFileLimit){
                    return new TaskResult(40102, null);
                }

                VodInitializer initializer = new VodInitializer();
                initializer.resetPort();

                boolean isSuccess = false;
                int connectCount = 0;

                statistics.functionType = VodStatistics.YCVODFunctionType.YCVODFunctionUploadLagerFiles.value();

                //report get bs2 token
                statistics.reportType = VodStatistics.YCVODReportType.YVCODReportGetBs2Token.value();
                startTime = System.currentTimeMillis();
                statistics.result = -1;

                // Runs once, as in uploadSmallFile; remoteFile is passed to init here, where the
                // small-file path passes an empty string.
                do {
                    try {
                        if (fileType != null) {
                            if (fileType.contains("audio")) {
                                initResult = initializer.init(appId, authtoken, remoteFile, "a", "f");
                            } else if (fileType.contains("image")) {
                                initResult = initializer.init(appId, authtoken, remoteFile, "p", "f");
                            } else if (fileType.contains("video")) {
                                initResult = initializer.init(appId, authtoken, remoteFile, null, idType);
                            } else {
                                return new TaskResult(40104);
                            }
                        } else {
                            return new TaskResult(40104);
                        }

                        // A null init result returns 40201 while statistics record 40208.
                        if (initResult == null) {
                            statistics.failStep = VodStatistics.YCVODFailStep.YVCODFailWhenGetBs2Token.value();
                            statistics.httpMsg = "init get token failed";
                            statistics.errorCode = 40208;
                            return new TaskResult(40201);
                        }

                        BaseVODClient.getLogger().log("UploadFileTask", initResult.toString());

                        // cvodid, uploadId, zone, token and key from this response feed the zone
                        // requests, the part loop and the commit. Token refreshes in the loop
                        // replace uploadId, zone and token but keep cvodid and key.
                        cvodid = initResult.getCvodId();
                        result.put("cvodid", cvodid);
                        uploadId = initResult.getUploadId();
                        zone = initResult.getZone();
                        token = initResult.getToken();
                        key = initResult.getFileName();
                        param.setBucket(initResult.getBucket());
                        isSuccess = true;

                        recordInitResult(VodUploadTask.this, initResult);

                        initializer.fillStatistics(statistics);
                        statistics.host = initializer.getHost();
                        statistics.httpCode = initResult.getStatusCode();
                        statistics.stepTime = System.currentTimeMillis() - startTime;
                        statistics.totalTime = System.currentTimeMillis() - requestStartTime;
                        if (initResult.getStatusCode() != 200) {
                            initializer.disconnect();
                            statistics.failStep = VodStatistics.YCVODFailStep.YVCODFailWhenGetBs2Token.value();
                            statistics.errorCode = 40208;
                            statistics.httpMsg = initResult.toString();
                            return resultForStatus(40208, result);
                        }

                        statistics.result = VodStatistics.YCVODResultType.YVCODResultSuccess.value();
                    } catch (Exception e) {
                        // Any init exception ends the method here with a result built from the
                        // exception and the partial result.
                        statistics.failStep = VodStatistics.YCVODFailStep.YVCODFailWhenGetBs2Token.value();
                        statistics.errorCode = 40208;
                        statistics.httpMsg = e.toString();
                        e.printStackTrace();
                        BaseVODClient.getLogger().log("UploadFileTask", "", e);
                        return new TaskResult(e, result);
                    }
                } while (!isSuccess && connectCount++ < 0);

                initializer.disconnect();
                // Reports the token phase, then starts timing the initialize phase (resume or zone
                // request).
                statistics.report();

                statistics.reportType = VodStatistics.YCVODReportType.YCVODReportInitialize.value();
                startTime = System.currentTimeMillis();

                statistics.result = -1;

                // Any remoteFile other than the empty string, null included, is treated as a
                // resume: its value becomes the returned cvodid and the upload status is queried
                // below.
                if (!"".equals(remoteFile)) {
                    result.put("cvodid", remoteFile);
                } else {
                    result.put("cvodid", cvodid);
                }

                // Checked again after the token round trip; a missing file returns 40103, and no
                // file handle is open yet at this point.
                if (!FileUtils.fileExists(filename)) {
                    return new TaskResult(40103);
                }

                // The int cast keeps the exact size because it is below largeFileLimit; fileSize
                // is the divisor for every progress percentage.
                fileSize = (int) FileUtils.getFileLength(filename);
                // A file that vanished after the check makes this constructor throw
                // FileNotFoundException, which the outer catch returns as 40103.
                accessFile = new RandomAccessFile(filename,"r");

                byte[] data = null;

                if (accessFile != null) {
                    // One 512 KiB buffer is reused for every part; on a retry it still holds the
                    // last part read.
                    data = new byte[chunkSize];
                } else {
                    data = null;
                }
                // Stored in the field so release can disconnect it while the loop runs.
                uploader = VodClientFactory.createZoneClient(param, context);
                statistics.host = uploader.getHost();
                if (!"".equals(remoteFile)) {
                    // Resume: asks the server how far the earlier upload got, then reads the last
                    // stored part. A non-200 status from either call closes the file and returns
                    // through resultForStatus.
                    uploadStatusResponse = uploader.getUploadStatus(token, key);
                    if (uploadStatusResponse.getStatusCode() != 200) {
                        uploader.disconnect();
                        accessFile.close();
                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenGetFileUploadStatus.value();
                        return resultForStatus(uploadStatusResponse.getStatusCode(), result);
                    } else {
                        uploader.disconnect();
                        statusResponse = uploader.getLastPart(token, key, uploadStatusResponse);
                        if (statusResponse.getStatusCode() != 200) {
                            uploader.disconnect();
                            accessFile.close();
                            result.put("cvodid", "");
                            statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenGetFileUploadlastPartnum.value();
                            return resultForStatus(statusResponse.getStatusCode(), result);
                        } else {

                            isBreakPoint = true;
                            /*设置上传参数*/
                            uploader.setRemoteFile(zoneHost);
                            uploader.setFilename(statusResponse.getFilename());
                            // The upload continues with the part after the last stored one, using
                            // the stored upload id and file name and the zone host supplied by the
                            // caller.
                            uploader.setPartNumber(statusResponse.getPartNumber() + 1);
                            uploader.setUploadId(statusResponse.getUploadId());
                            uploader.setMimeType(FileUtils.getMimeType(filename));
                            // Continue reading the file where the earlier upload stopped
                            accessFile.seek(statusResponse.getCurrentSize());
                            // offset starts at the stored size so percentages continue from there.
                            // With 2,097,152 of 10,485,760 bytes stored, the first 104,857-byte
                            // slice reports 21%.
                            offset = statusResponse.getCurrentSize();

                            statistics.httpCode = statusResponse.getStatusCode();
                            statistics.stepTime = System.currentTimeMillis() - startTime;
                            statistics.totalTime = System.currentTimeMillis() - requestStartTime;
                            statistics.partNumber = statusResponse.getPartNumber();
                            statistics.curUploadPartNum = statusResponse.getPartNumber() + 1;
                            uploader.disconnect();
                        }
                    }
                }

                if (!isBreakPoint) {
                    /*获取上传跳转的域名*/
                    response = uploader.requestZone(key, FileUtils.getMimeType(filename), zone);
                    statistics.httpCode = response.getStatusCode();
                    statistics.stepTime = System.currentTimeMillis() - startTime;
                    statistics.totalTime = System.currentTimeMillis() - requestStartTime;
                    statistics.uploadId = response.getUploadId();

                    // On refusal the cvodid is cleared from the result and 40209 is returned
                    // directly, without resultForStatus.
                    if (response.getStatusCode() != 200) {
                        uploader.disconnect();
                        accessFile.close();
                        result.put("cvodid", "");

                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenInitialize.value();
                        statistics.errorCode = 40209;
                        statistics.httpMsg = response.toString();
                        return new TaskResult(40209, result);
                    }
                    result.put("zonehost", response.getZone());
                }

                publishProgress(0);

                // Ends the initialize phase with a success report and starts the part-upload phase
                // timer.
                ZoneClient.fillDns(statistics);

                statistics.result = VodStatistics.YCVODResultType.YVCODResultSuccess.value();
                statistics.report();

                statistics.reportType = VodStatistics.YCVODReportType.YCVODReportUploadFile.value();
                startTime = System.currentTimeMillis();

                statistics.result = -1;

                int bytesRead = 0;
                boolean nextChunk = true;
                int retryCount = 0;

                // Each pass reads the next part unless retrying, sends it in slices and confirms
                // it with finishChunk. A read that returns -1 at end of file, or 0, leads to the
                // commit branch.
                do {
                    // A failed chunk is sent again from the buffer without reading further
                    if (nextChunk) {
                        bytesRead = accessFile.read(data);
                    }

                    if (bytesRead > 0) {
                        try {
                            statistics.curUploadPartNum = (int) uploader.getPartCount();
                            statistics.partNumber = (int) uploader.getPartCount();
                            // While getPartCount is below 1 the cvodid is cleared from the result,
                            // and it is restored when the count is 1, so a failure before that
                            // hands back an empty id.
                            if(uploader.getPartCount() < 1){
                                result.put("cvodid", "");
                            } else if(uploader.getPartCount() == 1){
                                result.put("cvodid", cvodid);
                            }

                            // Announces the part length and current upload id before the part's
                            // bytes are sent in slices.
                            uploader.uploadChunkInfo(bytesRead, uploadId);
                            // Slice length is one percent of the file, capped at chunkSize.
                            // Example: a 10,485,760-byte file gives 104,857-byte slices, so a full
                            // 524,288-byte part goes out as five slices of 104,857 and one of 3
                            // bytes. From 52,428,800 bytes up, each slice is a whole part.
                            int memLength   =  (int)(fileSize/100);

                            if(memLength < chunkSize){
                                memLength = (int)(fileSize/100);
                            } else{
                                memLength = chunkSize;
                            }

                            int pos = 0;
                            do {
                                int len;
                                if(bytesRead-pos > memLength){
                                    len = memLength;
                                } else{
                                    len = bytesRead-pos;
                                }
                                uploader.uploadChunk(data, pos, len);
                                pos += len;
                                offset += len;

                                int percent = 0;
                                // Percentage of the whole file sent so far; for example, 5 after
                                // the first full part of a 10,485,760-byte file (524,288 /
                                // 10,485,760 = 5%).
                                percent = (int)((float)offset/fileSize * 100);

                                publishProgress(percent);
                            } while (pos < bytesRead && running);

                            // Resyncing with the file pointer after every part means a resent part
                            // only raises the percentages of its own slices, not those that
                            // follow.
                            offset = accessFile.getFilePointer();

                            // A cancel during the slices returns 40301 before finishChunk, so the
                            // part is not confirmed.
                            if (!running) {
                                statistics.errorCode = 40301;
                                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                                accessFile.close();
                                return new TaskResult(40301, result);
                            }

                            chunkResponse = uploader.finishChunk();
                            // The part's status is kept in statistics.unusedCount.
                            statistics.unusedCount = chunkResponse.getStatusCode();

                            // For a failed part, the server offset is fetched unless the status is
                            // 407. A 200 offset response sets the uploader's offset unless it is
                            // -1; otherwise a new token is requested. The same buffered part is
                            // then resent.
                            if (chunkResponse.getStatusCode() != 200) {
                                BaseVODClient.getLogger().log("UploadFileTask", chunkResponse.toString());
                                offsetResponse = null;
                                // A 407 skips the offset query and goes straight to a token
                                // refresh.
                                if (chunkResponse.getStatusCode() != 407){
                                    offsetResponse = uploader.getUploadOffset(token);
                                }
                                if ((offsetResponse != null ) && (offsetResponse == null || offsetResponse.getStatusCode() == 200)) {
                                    if (offsetResponse.getOffset() != -1) {
                                        uploader.setOffset(offsetResponse.getOffset());
                                    }
                                } else {
                                    // The server offset is unknown, fetch a new token before retrying
                                    initResult = null;
                                    // An image type matches neither branch here, so initResult
                                    // stays null and the method returns 40201; a null MIME type
                                    // uses id type "f".
                                    if (fileType != null) {
                                        if (fileType.contains("audio")) {
                                            initResult = initializer.init(appId, authtoken, cvodid, "a", "f");
                                        } else if (fileType.contains("video")) {
                                            initResult = initializer.init(appId, authtoken, cvodid, null, idType);
                                        }
                                    } else {
                                        initResult = initializer.init(appId, authtoken, cvodid, null, "f");
                                    }

                                    if (initResult == null) {
                                        return new TaskResult(40201);
                                    }

                                    BaseVODClient.getLogger().log("UploadFileTask", initResult.toString());

                                    // A refused refresh resends the same part while retryCount is
                                    // below 5; from 5 it fails with 40208.
                                    if(initResult.getStatusCode() != 200){
                                        if(retryCount < 5){
                                            retryCount++;
                                            nextChunk = false;
                                            continue;
                                        }

                                        initializer.disconnect();
                                        statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                                        statistics.httpMsg = initResult.toString();
                                        statistics.httpCode = initResult.getStatusCode();
                                        statistics.errorCode = 40208;
                                        return new TaskResult(40208, result);
                                    }

                                    // The refreshed uploadId goes to the next uploadChunkInfo
                                    // call, while zone and token serve later offset queries and
                                    // the commit.
                                    uploadId = initResult.getUploadId();
                                    zone = initResult.getZone();
                                    token = initResult.getToken();

                                    initializer.disconnect();
                                }

                                // retryCount counts failed tries of the current part and is reset
                                // when a part succeeds. Example: five failures in a row raise it
                                // to 1, 2, 3, 4 and 5, and the fifth returns 40207, so a part is
                                // sent at most five times.
                                retryCount++;
                                statistics.retryCount = retryCount;
                                if (retryCount >= 5) {
                                    uploader.disconnect();
                                    accessFile.close();

                                    /*设置失败的步骤*/
                                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                                    statistics.httpCode = chunkResponse.getStatusCode();
                                    statistics.errorCode = 40207;
                                    return new TaskResult(40207, result);
                                }

                                // The next pass skips the read and resends the bytes still held in
                                // data.
                                nextChunk = false;

                                continue;
                            }

                            // Success clears the retry counter and lets the next pass read a new
                            // part.
                            retryCount = 0;
                            nextChunk = true;

                        } catch (SocketException e) {
                            // A socket error while sending a part reconnects the initializer for a
                            // token refresh while fewer than five tries have been counted; from 5
                            // the file is closed and 40207 is returned. Socket errors from the
                            // file read or the commit branch lie outside this try and reach the
                            // outer handler.
                            if(retryCount < 5){
                                // Renew the token and send the same chunk again
                                initializer.connect();
                                initResult = null;
                                // As in the status-failure path, an image type leaves initResult
                                // null and returns 40201.
                                if (fileType != null) {
                                    if (fileType.contains("audio")) {
                                        initResult = initializer.init(appId, authtoken, cvodid, "a", "f");
                                    } else if (fileType.contains("video")) {
                                        initResult = initializer.init(appId, authtoken, cvodid, null, idType);
                                    }
                                } else {
                                    initResult = initializer.init(appId, authtoken, cvodid, null, "f");
                                }

                                if (initResult == null) {
                                    return new TaskResult(40201);
                                }

                                BaseVODClient.getLogger().log("UploadFileTask", initResult.toString());

                                if (initResult.getStatusCode() != 200) {
                                    initializer.disconnect();
                                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                                    statistics.httpMsg = initResult.toString();
                                    statistics.httpCode = initResult.getStatusCode();
                                    statistics.errorCode = 40208;
                                    return new TaskResult(40208, result);
                                }

                                uploadId = initResult.getUploadId();
                                zone = initResult.getZone();
                                token = initResult.getToken();
                                initializer.disconnect();

                                retryCount++;
                                statistics.retryCount = retryCount;
                                nextChunk = false;
                                continue;
                            }

                            uploader.disconnect();
                            accessFile.close();
                            statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenUploadFile.value();
                            statistics.errorCode = 40207;
                            return new TaskResult(40207, result);
                        }
                    } else {
                        // End of file: the upload phase is reported as done, and the commit then
                        // runs under a fresh phase timer.
                        statistics.host = uploader.getHost();
                        ZoneClient.fillDns(statistics);
                        statistics.stepTime = System.currentTimeMillis() - startTime;
                        statistics.totalTime = System.currentTimeMillis() - requestStartTime;
                        statistics.result = VodStatistics.YCVODResultType.YVCODResultSuccess.value();
                        statistics.report();
                        statistics.result = -1;

                        startTime = System.currentTimeMillis();
                        // The commit uses the zone from the latest token response.
                        commitResponse = uploader.commitUpload(zone);
                        url = param.getUploadHost() + ".bs2dl.vodstore.example/" + key;
                        // The new cvodid replaces a resumed remoteFile id stored earlier, and url
                        // is set even if the commit then fails.
                        result.put("cvodid", cvodid);
                        result.put("url", url);
                        uploader.disconnect();
                        accessFile.close();

                        // A failed commit clears the cvodid only when no part was counted, and
                        // maps the status through resultForStatus; for example, 401 becomes 40100.
                        // The source file is deleted only after a 200 commit.
                        if (commitResponse.getStatusCode() != 200) {
                            if(uploader.getPartCount() < 1){
                                result.put("cvodid", "");
                            }

                            statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenCommitUplod.value();
                            statistics.httpMsg = commitResponse.toString();
                            statistics.errorCode = 40201;
                            return resultForStatus(commitResponse.getStatusCode(), result);
                        }

                        if (deleteFlag) {
                            FileUtils.deleteFile(filename);
                        }

                        statistics.httpCode = commitResponse.getStatusCode();
                        statistics.stepTime = System.currentTimeMillis() - startTime;
                        statistics.totalTime = System.currentTimeMillis() - requestStartTime;

                        // The last report switches to the upload-end type, so a successful large
                        // upload sends four reports: token, initialize, upload file and upload
                        // end.
                        statistics.reportType = VodStatistics.YCVODReportType.YCVODReportUploadEnd.value();
                        statistics.result = VodStatistics.YCVODResultType.YVCODResultSuccess.value();
                        statistics.report();
                        return new TaskResult(0, result);
                    }
                } while(true);

            } catch (SocketException e) {
                // Outer handlers: while running is false, the socket, null-pointer and general
                // handlers return the cancel code 40301 with the partial result; the
                // file-not-found and out-of-memory handlers do not check it.
                if(!running){
                    statistics.errorCode = 40301;
                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                    return new TaskResult(40301, result);
                }

                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenRequest.value();
                statistics.errorCode = 40201;
                statistics.stepTime = System.currentTimeMillis() - startTime;
                statistics.totalTime = System.currentTimeMillis() - requestStartTime;
                statistics.httpMsg = e.toString();
                return new TaskResult(e, result);
            } catch (NullPointerException e) {
                if (!running) {
                    statistics.errorCode = 40301;
                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                    return new TaskResult(40301, result);
                }

                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenRequest.value();
                statistics.errorCode = 40205;
                statistics.httpMsg = e.toString();
                return new TaskResult(e, result);
            } catch (FileNotFoundException e) {
                // Raised when the RandomAccessFile cannot be opened; returns 40103.
                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenRequest.value();
                statistics.errorCode = 40103;
                statistics.httpMsg = e.toString();
                return new TaskResult(40103, result);
            } catch (OutOfMemoryError e) {
                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailOutOfMemory.value();
                statistics.errorCode = 40205;
                statistics.httpMsg = e.toString();
                return new TaskResult(e, result);
            } catch (Exception e) {
                e.printStackTrace();
                if(!running){
                    statistics.errorCode = 40301;
                    statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailUserCancel.value();
                    return new TaskResult(40301, result);
                }
                statistics.failStep = VodStatistics.YCVODFailStep.YCVODFailWhenRequest.value();
                statistics.errorCode = 40205;
                statistics.httpMsg = e.toString();
                return new TaskResult(e, result);
            }
        }
    }

    /**
     * Maps an HTTP status to a task code: 401 and 407 to 40100, 404 to 40103, 403 to 40202.
     * Anything else, including the 40208 some callers pass, maps to 40201. The value becomes the
     * result's payload.
     */
    private static TaskResult resultForStatus(int status, Object value) {
        if (status == 407 || status == 401) {
            return new TaskResult(40100, value);
        } else if (status == 404) {
            return new TaskResult(40103, value);
        } else if (status == 403) {
            return new TaskResult(40202, value);
        } else {
            return new TaskResult(40201, value);
        }
    }

    /**
     * Shared by this task's workers and adapters and reset at the start of each upload; each
     * upload method fills it phase by phase.
     */
    private VodStatistics statistics = null;
    /**
     * Passed to the client factory methods when a worker creates its connections.
     */
    private Context context = null;
    /**
     * Start of the current phase, moved forward at each phase change; stepTime is measured from
     * it.
     */
    private long startTime = 0;
    /**
     * Start of the whole upload, set once in doInBackground; totalTime is measured from it.
     */
    private long requestStartTime = 0;
}
