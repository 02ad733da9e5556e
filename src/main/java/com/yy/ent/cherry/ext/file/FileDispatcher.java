package com.yy.ent.cherry.ext.file;

import com.yy.ent.cherry.util.log.MLog;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that takes requests from the shared queue and runs each one fully on this thread:
 * perform, parse, mark delivered, then post the response.
 */
public class FileDispatcher extends Thread {

    /**
     * The queue of file requests.
     */
    private final BlockingQueue<FileRequest> mRequestQueue;


    /**
     * The processor this dispatcher works for.
     */
    private FileProcessor mRequestProcessor;

    /**
     * Used to tell the dispatcher to die.
     */
    private volatile boolean mQuit = false;

    /**
     * Creates a new file dispatcher thread.  You must call {@link #start()}
     * in order to begin processing.
     *
     * @param queue     Queue of incoming requests for triage
     */
    public FileDispatcher(
            BlockingQueue<FileRequest> queue,String fileThreadName,
            FileProcessor fileRequestHandler) {
        super(fileThreadName + "FileDispatcher");
        this.mRequestQueue = queue;
        this.mRequestProcessor = fileRequestHandler;
    }

    /**
     * Forces this dispatcher to quit immediately.  If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        // The flag is set before interrupt() so that the interrupted take() sees it and the loop
        // returns instead of continuing.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Runs at background priority so file I/O does not compete with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            FileRequest<?> request;
            try {
                // Take a request from the queue.
                request = mRequestQueue.take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // An interrupt without quit() is ignored and the thread waits for the next
                // request.
                continue;
            }
            try {
                MLog.verbose(FileRequestLogTag.TAG, "%s queue take", request);
                // If the request was cancelled already, do not perform the
                // file.
                if (request.isCanceled()) {
                    // A request cancelled while it waited is finished without being performed and
                    // gets no callback from this loop.
                    request.finish("FileRequest discard cancelled");
                    continue;
                }

                // Perform the file request.
                FileResponseData responseData = request.performRequest();
                MLog.verbose(FileRequestLogTag.TAG, "FileRequest perform complete");

                // Parse the response here on the worker thread.
                request.parseDataToResponse(responseData);
                MLog.verbose(FileRequestLogTag.TAG, "FileRequest parse complete");

                // Mark it as delivered.
                request.markDelivered();

                // And finally, post the response to the listener.
                request.postResponse();
            } catch (FileRequestException e) {
                // Every Exception and Error from one request becomes a FileRequestException sent
                // to the request's error path, so a single failing request never stops the thread.
                parseAndDeliverNetworkError(request, e);
            } catch (Exception e) {
                MLog.error(FileRequestLogTag.TAG, "Unhandled exception " + e.toString(), e);
                FileRequestException volleyError = new FileRequestException(e);
                parseAndDeliverNetworkError(request, volleyError);
            } catch (Error e) {
                MLog.error(FileRequestLogTag.TAG, "Unhandled error " + e.toString(), e);
                FileRequestException volleyError = new FileRequestException(e);
                parseAndDeliverNetworkError(request, volleyError);
            }
        }
    }

    private void parseAndDeliverNetworkError(FileRequest<?> request, FileRequestException error) {
        request.postError(error);
    }
}
