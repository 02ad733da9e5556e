/*
 * Builds two audio-only mp4 files with mp4parser, joins them with VideoAudioMerger.merge and reads
 * the result back to check that it holds one sound track carrying the samples of both inputs.
 */
package com.yy.ent.yycvsdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAudioMergerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An mp4 with one AAC track of the given number of ADTS frames. */
    private File segment(String name, int frames) throws Exception {
        // Each frame is a 7-byte ADTS header with no CRC followed by 32 zero payload bytes, 39
        // bytes in all.
        int length = 7 + 32;
        byte[] adts = new byte[frames * length];
        for (int i = 0; i < frames; i++) {
            int o = i * length;
            adts[o] = (byte) 0xFF;
            adts[o + 1] = (byte) 0xF1;           // MPEG-4, no CRC
            adts[o + 2] = (byte) 0x50;           // AAC LC, 44100 Hz
            // The 13-bit frame length spans bytes 3 to 5. For 39 the top two bits are 0, byte 4 is
            // 39 >> 3 = 4, and byte 5 starts with 39 & 7 = 7, giving 0xE0 | 0x1F = 0xFF.
            adts[o + 3] = (byte) (0x80 | (length >> 11)); // 2 channels
            adts[o + 4] = (byte) (length >> 3);
            // These low five bits and the top six bits of byte 6 set the buffer fullness to all
            // ones; the last two bits of byte 6, both 0, mean one raw block per frame.
            adts[o + 5] = (byte) (((length & 7) << 5) | 0x1F);
            adts[o + 6] = (byte) 0xFC;
        }
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new MemoryDataSourceImpl(adts)));
        Container container = new DefaultMp4Builder().build(movie);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            container.writeContainer(out.getChannel());
        }
        return file;
    }

    @Test
    public void joinsTwoSegmentsIntoOneTrack() throws Exception {
        File first = segment("a.mp4", 5);
        File second = segment("b.mp4", 3);
        // The test does not create this output folder.
        File outDir = new File(tmp.getRoot(), "out");

        String joined = VideoAudioMerger.merge(first.getPath(), second.getPath(), outDir.getPath());

        assertFalse(joined.isEmpty());
        assertEquals(outDir.getPath(), new File(joined).getParent());
        List<Track> tracks = MovieCreator.build(joined).getTracks();
        assertEquals(1, tracks.size());
        assertEquals("soun", tracks.get(0).getHandler());
        // Five plus three ADTS frames give eight samples, one per frame, in a single track.
        assertEquals(8, tracks.get(0).getSamples().size());
    }
}
