/*
 * Combines an audio file and a video file into one new MP4 with mp4parser. merge builds a
 * throwaway instance holding both paths. doMerge reads each existing file, groups the tracks by
 * handler type and joins each group into one appended track. It then writes the result to a
 * time-named file in the working directory and returns that file's path, or an empty string if any
 * step throws.
 */
package com.yy.ent.yycvsdk.video;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class VideoAudioMerger {
    /**
     * Always two entries, audio first and video second; this order decides whose samples come
     * first when same-kind tracks are appended.
     */
    private ArrayList<String> inputPaths;
    private String outputDir;

    private VideoAudioMerger(String audio, String video, String workingPath) {
        this.inputPaths = new ArrayList();
        this.outputDir = workingPath;
        MLog.info("MergVideoAudio", "workingPath=%s", new Object[]{workingPath});
        this.inputPaths.add(audio);
        this.inputPaths.add(video);
    }

    public static String merge(String audio, String video, String workingPath) {
        return new VideoAudioMerger(audio, video, workingPath).doMerge();
    }

    private String doMerge() {
        int fileCount = this.inputPaths.size();
        MLog.info("MergVideoAudio", "begin VideoAudioMerg fileCount=%d", new Object[]{Integer.valueOf(fileCount)});
        String filePath = "";
        try {
            Movie[] inputMovies = new Movie[fileCount];
            for (int i = 0; i < fileCount; i++) {
                File f = new File(this.inputPaths.get(i));
                // A missing input is skipped without an error and leaves a null slot that the
                // track loop passes over.
                if (f.exists()) {
                    inputMovies[i] = MovieCreator.build(f.getAbsolutePath());
                }
            }
            List videoTracks = new LinkedList();
            List audioTracks = new LinkedList();
            for (Movie m : inputMovies) {
                if (m == null) {
                    continue;
                }
                for (Track t : m.getTracks()) {
                    // soun and vide are the MP4 handler types for audio and video; tracks of any
                    // other kind are dropped.
                    if (t.getHandler().equals("soun")) {
                        audioTracks.add(t);
                    }
                    if (t.getHandler().equals("vide")) {
                        videoTracks.add(t);
                    }
                    if (t.getHandler().equals("")) {
                    }
                }
            }
            Movie result = new Movie();
            // AppendTrack plays grouped tracks one after another. For example, a 10 s audio file
            // plus a video carrying its own 10 s sound gives one 20 s audio track, not a mix.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack((Track[]) audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack((Track[]) videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container out = new DefaultMp4Builder().build(result);
            File outputdir = new File(this.outputDir);
            outputdir.mkdirs();
            // The name is the current epoch time in milliseconds followed by .mp4.
            String fileName = System.currentTimeMillis() + ".mp4";
            File outputFile = new File(outputdir, fileName);
            FileOutputStream stream = new FileOutputStream(outputFile);
            FileChannel fc = stream.getChannel();
            fc.position(0);
            out.writeContainer(fc);
            fc.close();
            stream.close();
            // Set only after the channel and stream are closed, so an exception anywhere earlier
            // leaves the returned path empty.
            filePath = outputdir + "/" + fileName;
            String tag = "MergVideoAudio";
            String format = "finish VideoAudioMerg filePath=%s";
            Object[] args = new Object[1];
            args[0] = filePath;
            MLog.info(tag, format, args);
        } catch (Exception e) {
            MLog.error("MergVideoAudio", e);
        }
        return filePath;
    }
}
