/*
 * Stand-in for com.naman14.androidlame.AndroidLame (AndroidLame, not served here). The native
 * LAME is replaced by the served pure-Java LAME port de.sciss:jump3r.
 *
 * encodeFile(wavPath, mp3Path) encodes a whole WAV file to an MP3 file and returns 0 on success,
 * non-zero on failure (-1 unreadable or unwritable file, -2 input that is not 16-bit PCM). The
 * input's sample rate and channel count come from its WAV header (a file without a RIFF header
 * is taken as raw 16-bit PCM at the builder's input rate and channel count); output sample rate,
 * bitrate, quality (the VBR quality when VBR is on), channel mode and VBR on/off come from the
 * builder. close() ends the encoder's use.
 */
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.sound.sampled.AudioFormat;

public class AndroidLame {

    private final LameBuilder builder;
    private boolean closed;

    public AndroidLame() {
        this(new LameBuilder());
    }

    public AndroidLame(LameBuilder builder) {
        this.builder = builder;
    }

    public int encodeFile(String wavPath, String mp3Path) {
        if (closed) {
            return -1;
        }
        DataInputStream in = null;
        OutputStream out = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(wavPath)));
            int sampleRate = builder.inSampleRate;
            int channels = builder.outChannel;
            int bitsPerSample = 16;
            long dataLength = Long.MAX_VALUE;

            byte[] head = new byte[12];
            int headLength = readFully(in, head, head.length);
            byte[] pending = null;
            if (headLength == 12 && tag(head, 0).equals("RIFF") && tag(head, 8).equals("WAVE")) {
                // Walk the chunks up to "data", reading the format from "fmt ".
                while (true) {
                    byte[] chunkHead = new byte[8];
                    in.readFully(chunkHead);
                    String id = tag(chunkHead, 0);
                    long size = littleEndianInt(chunkHead, 4) & 0xffffffffL;
                    if (id.equals("data")) {
                        dataLength = size == 0 || size == 0xffffffffL ? Long.MAX_VALUE : size;
                        break;
                    }
                    byte[] chunk = new byte[(int) size + (int) (size & 1)];
                    in.readFully(chunk);
                    if (id.equals("fmt ")) {
                        int format = littleEndianShort(chunk, 0);
                        channels = littleEndianShort(chunk, 2);
                        sampleRate = littleEndianInt(chunk, 4);
                        bitsPerSample = littleEndianShort(chunk, 14);
                        if (format != 1 && format != 0xfffe) {
                            return -2;
                        }
                    }
                }
            } else {
                pending = headLength > 0 ? copyOf(head, headLength) : null;
            }
            if (bitsPerSample != 16 || channels < 1 || channels > 2) {
                return -2;
            }

            int channelMode = channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : channelMode(builder.mode);
            // Every VbrMode but VBR_OFF just switches VBR on; the VBR kind and abrMeanBitrate are
            // not passed on, whereas LAME tells VBR_RH, VBR_MTRH and ABR apart and targets the
            // mean bitrate for ABR.
            boolean vbr = builder.vbrMode != LameBuilder.VbrMode.VBR_OFF;
            AudioFormat source = new AudioFormat(sampleRate, 16, channels, true, false);
            // jump3r takes one quality: the VBR quality when VBR is on, else the algorithm quality.
            LameEncoder encoder = new LameEncoder(source, builder.outBitrate, channelMode,
                    vbr ? builder.vbrQuality : builder.quality, vbr);
            if (builder.outSampleRate > 0) {
                encoder.setFormat(source, new AudioFormat(builder.outSampleRate, 16, channels, true, false));
            }
            out = new BufferedOutputStream(new FileOutputStream(mp3Path));
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int frameSize = 2 * channels;
            long remaining = dataLength;
            int carried = 0;
            if (pending != null) {
                System.arraycopy(pending, 0, pcm, 0, pending.length);
                carried = pending.length;
            }
            while (remaining > 0) {
                int want = (int) Math.min(pcm.length - carried, remaining);
                int read = readFully(in, pcm, carried, want);
                remaining -= read;
                int length = carried + read;
                int usable = length - length % frameSize;
                if (usable > 0) {
                    int written = encoder.encodeBuffer(pcm, 0, usable, mp3);
                    if (written < 0) {
                        encoder.close();
                        return written;
                    }
                    out.write(mp3, 0, written);
                }
                carried = length - usable;
                System.arraycopy(pcm, usable, pcm, 0, carried);
                if (read < want) {
                    break;
                }
            }
            int written = encoder.encodeFinish(mp3);
            if (written > 0) {
                out.write(mp3, 0, written);
            }
            encoder.close();
            out.flush();
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public void close() {
        // Only marks this object so that later encodeFile calls return -1; no native encoder is
        // freed, unlike AndroidLame, whose close releases its LAME context.
        closed = true;
    }

    private static int channelMode(LameBuilder.Mode mode) {
        switch (mode) {
            case STEREO:
                return LameEncoder.CHANNEL_MODE_STEREO;
            case JSTEREO:
                return LameEncoder.CHANNEL_MODE_JOINT_STEREO;
            case MONO:
                return LameEncoder.CHANNEL_MODE_MONO;
            default:
                return LameEncoder.CHANNEL_MODE_AUTO;
        }
    }

    private static int readFully(InputStream in, byte[] buffer, int length) throws IOException {
        return readFully(in, buffer, 0, length);
    }

    private static int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int read = in.read(buffer, offset + total, length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private static byte[] copyOf(byte[] bytes, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, 0, copy, 0, length);
        return copy;
    }

    private static String tag(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    private static int littleEndianShort(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
    }

    private static int littleEndianInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
