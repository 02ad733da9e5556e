package com.yy.ent.cherry.ext.file;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.yy.ent.cherry.ext.file.data.DefaultFileDataParam;
import com.yy.ent.cherry.ext.file.data.FileGetRequest;
import com.yy.ent.cherry.ext.file.data.FilePutRequest;
import com.yy.ent.cherry.ext.file.data.FilePutResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileRequestManagerTest {

    @Test
    public void putThenGetReturnsTheStoredBytesAndMissingKeyIsAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileRequestManager.instance().init(context);
        byte[] data = "segment-0".getBytes("UTF-8");

        FilePutRequest put = new FilePutRequest(context, new DefaultFileDataParam("video", "key-1"), data);
        final AtomicReference<Object> saved = new AtomicReference<Object>();
        put.setSuccessListener(new FileResponseListener<FilePutResult>() {
            @Override
            public void onResponse(FilePutResult response) {
                saved.set(response);
            }
        });
        FileRequestManager.instance().submitFileRequest(put);
        await(saved);
        assertTrue(((FilePutResult) saved.get()).getSavedPath().isFile());

        FileGetRequest get = new FileGetRequest(context, new DefaultFileDataParam("video", "key-1"));
        final AtomicReference<Object> read = new AtomicReference<Object>();
        get.setSuccessListener(new FileResponseListener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                read.set(response);
            }
        });
        FileRequestManager.instance().submitFileRequest(get);
        await(read);
        byte[] got = (byte[]) read.get();
        assertArrayEquals(data, java.util.Arrays.copyOf(got, data.length));

        FileGetRequest missing = new FileGetRequest(context, new DefaultFileDataParam("video", "no-such-key"));
        final AtomicReference<Object> error = new AtomicReference<Object>();
        missing.setErrorListener(new FileResponseErrorListener() {
            @Override
            public void onErrorResponse(FileRequestException e) {
                error.set(e);
            }
        });
        FileRequestManager.instance().submitFileRequest(missing);
        await(error);

        // a file that cannot be written (a folder stands at its path) is an error, not saved
        FilePutRequest unwritable = new FilePutRequest(context, new DefaultFileDataParam("video", "key-2"), data);
        assertTrue(unwritable.getDataFile("key-2").mkdir());
        final AtomicReference<Object> notSaved = new AtomicReference<Object>();
        unwritable.setSuccessListener(new FileResponseListener<FilePutResult>() {
            @Override
            public void onResponse(FilePutResult response) {
                notSaved.set(response);
            }
        });
        unwritable.setErrorListener(new FileResponseErrorListener() {
            @Override
            public void onErrorResponse(FileRequestException e) {
                notSaved.set(e);
            }
        });
        FileRequestManager.instance().submitFileRequest(unwritable);
        await(notSaved);
        assertTrue(notSaved.get() instanceof FileRequestException);
    }

    private static void await(AtomicReference<Object> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", ref.get());
    }
}
