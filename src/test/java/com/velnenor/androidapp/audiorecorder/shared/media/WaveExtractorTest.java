/*
 * Writes bytes to a temporary file, opens it through a SeekableChannel over a read-only
 * ParcelFileDescriptor, and checks that WaveExtractor reads the format fields of a 44-byte WAV
 * header without moving the channel, and that it rejects a file too short to hold one.
 */
package com.velnenor.androidapp.audiorecorder.shared.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.ParcelFileDescriptor;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaveExtractorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SeekableChannel open(byte[] content) throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return new SeekableChannel(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Test
    public void readsTheFormatOfAWaveFile() throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + 400).order(ByteOrder.LITTLE_ENDIAN);
        // A stereo 16-bit PCM header: the RIFF size 436 is the 444-byte file minus 8, byte rate
        // 176400 is 44100 times block align 4, which is 2 channels of 2 bytes, and the data chunk
        // holds 400 bytes.
        wav.put("RIFF".getBytes()).putInt(36 + 400).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(400);
        SeekableChannel channel = open(wav.array());

        WaveExtractor extractor = new WaveExtractor(channel);

        assertEquals(2, extractor.getChannelCount());
        assertEquals(44100, extractor.getSampleRate());
        assertEquals(16, extractor.getBitsPerSample());
        assertEquals(400, extractor.getNumBytes());
        // Reading the header leaves the channel at position 0.
        assertEquals(0, channel.position());
    }

    @Test(expected = IOException.class)
    public void refusesAFileShorterThanTheHeader() throws IOException {
        // Twenty bytes cannot hold the 44-byte header, so construction throws.
        new WaveExtractor(open(new byte[20]));
    }
}
