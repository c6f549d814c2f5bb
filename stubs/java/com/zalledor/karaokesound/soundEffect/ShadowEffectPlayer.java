/*
 * Stand-in for the Superpowered engine behind EffectPlayer's native methods (the native library
 * libSuperpoweredKaraoke, which can't be had): a Robolectric shadow of EffectPlayer, registered
 * for every run (robolectric.properties: shadows=com.zalledor.karaokesound.soundEffect.ShadowEffectPlayer).
 * Registering it makes Robolectric instrument EffectPlayer, so its natives come here and its
 * System.loadLibrary is skipped (the static initializer below does nothing).
 *
 * It plays nothing. The beat and the recording count as loaded (state 1) when their files can be
 * read, so EffectPlayer's poller calls onBeatReady; otherwise the state is -1 (open failed).
 * Durations are the WAV data lengths in ms; positions follow the clock (SystemClock) while
 * playing, from the last seek, up to the duration, where isEnd* becomes true. Volumes, effects,
 * reverb and crossfader are kept and have no audible effect. applyEffect renders the effect file
 * as the app expects it: the input, unchanged, copied to the output path.
 */
package com.zalledor.karaokesound.soundEffect;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

@Implements(value = EffectPlayer.class, isInAndroidSdk = false)
public class ShadowEffectPlayer {

    private int beatState;
    private int recordState;
    private int beatDuration;
    private int recordDuration;
    private boolean playing;
    private int positionAtStart;
    private long playStartedAt;
    private int beatVolume;
    private int recordVolume;
    private int effect;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void SuperpoweredKaraoke(int samplerate, int buffersize, String beatPath, String recordPath) {
        beatDuration = wavDurationMs(beatPath);
        recordDuration = wavDurationMs(recordPath);
        beatState = beatDuration >= 0 ? 1 : -1;
        recordState = recordDuration >= 0 ? 1 : -1;
        playing = false;
        positionAtStart = 0;
    }

    @Implementation
    protected void stop() {
        playing = false;
        positionAtStart = 0;
        beatState = 0;
        recordState = 0;
    }

    @Implementation
    protected int onPlayerBeatState() {
        return beatState;
    }

    @Implementation
    protected int onPlayerRecordState() {
        return recordState;
    }

    @Implementation
    protected int getPlayerBeatPosition() {
        return Math.min(position(), Math.max(beatDuration, 0));
    }

    @Implementation
    protected int getPlayerRecordPosition() {
        return Math.min(position(), Math.max(recordDuration, 0));
    }

    @Implementation
    protected int getPlayerBeatDuration() {
        return Math.max(beatDuration, 0);
    }

    @Implementation
    protected int getPlayerRecordDuration() {
        return Math.max(recordDuration, 0);
    }

    @Implementation
    protected boolean isEndBeat() {
        return beatState == 1 && position() >= beatDuration;
    }

    @Implementation
    protected boolean isEndRecord() {
        return recordState == 1 && position() >= recordDuration;
    }

    @Implementation
    protected void onPlayPause(boolean play) {
        if (play == playing) {
            return;
        }
        if (play) {
            playStartedAt = SystemClock.uptimeMillis();
        } else {
            positionAtStart = position();
        }
        playing = play;
    }

    @Implementation
    protected void onCrossfader(int value) {
    }

    @Implementation
    protected void onFxReverbValue(int index, int value) {
    }

    @Implementation
    protected void setEffect(int effect) {
        this.effect = effect;
    }

    @Implementation
    protected void onClearReverb() {
        effect = 0;
    }

    @Implementation
    protected void setNativeBeatVolume(int value) {
        beatVolume = value;
    }

    @Implementation
    protected void setNativeRecordVolume(int value) {
        recordVolume = value;
    }

    @Implementation
    protected void seek(int position) {
        positionAtStart = Math.max(position, 0);
        playStartedAt = SystemClock.uptimeMillis();
    }

    /** Renders the effect file: the input, unchanged, copied to the output path. */
    @Implementation
    protected void applyEffect(String inputFilePath, String outputFilePath, int effect) {
        File input = new File(inputFilePath);
        if (!input.isFile()) {
            return;
        }
        File output = new File(outputFilePath);
        File partial = new File(outputFilePath + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(input);
            out = new FileOutputStream(partial);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            if (!partial.renameTo(output)) {
                partial.delete();
            }
        } catch (IOException e) {
            partial.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private int position() {
        long played = playing ? SystemClock.uptimeMillis() - playStartedAt : 0;
        return (int) Math.min(Integer.MAX_VALUE, positionAtStart + played);
    }

    /** The WAV's data length in ms, or -1 when the file can't be read as a WAV. */
    private static int wavDurationMs(String path) {
        if (path == null) {
            return -1;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            byte[] head = new byte[12];
            file.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return -1;
            }
            long byteRate = 0;
            while (true) {
                byte[] chunk = new byte[8];
                file.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndianInt(chunk, 4) & 0xffffffffL;
                if (id.equals("fmt ")) {
                    byte[] format = new byte[16];
                    file.readFully(format);
                    byteRate = littleEndianInt(format, 8) & 0xffffffffL;
                    file.seek(file.getFilePointer() + size - 16 + (size & 1));
                } else if (id.equals("data")) {
                    long available = file.length() - file.getFilePointer();
                    long length = size == 0 || size > available ? available : size;
                    return byteRate == 0 ? -1 : (int) (length * 1000 / byteRate);
                } else {
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(file);
        }
    }

    private static int littleEndianInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
