/*
 * Uses ffmpeg to mix the beat and a vocal recording into one stereo WAV, and to lay a mixed MP3
 * under the recorded video as mix.mp4. All files sit in the StoragePaths folder. Both operations
 * check their inputs, delete the old output, start the command and return; start, error and
 * completion reach a MixerListener later. The mix.wav written here is the file Mp3Encoder reads
 * when its base name equals this prefix, and the mix.mp3 it writes is what muxAudioVideo takes.
 */
package com.zalledor.karaokesound.processing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.zalledor.karaokesound.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class AudioMixer {
    private Context context;
    private FFmpeg ffmpeg;
    private final String tag = "Mixer";
    private MixerListener listener;
    private float beatVolume = 1.0f;
    private float vocalVolume = 2.0f;
    /**
     * Null or empty means no prefix. It applies to mix.wav, mix.mp3, mix.mp4 and record.mp4, but
     * not to beat.wav or the record WAVs; for example, prefix "a_" gives a_mix.wav.
     */
    private String prefix;

    public AudioMixer(Context context) {
        this.context = context;
        ffmpeg = FFmpeg.getInstance(context.getApplicationContext());
        initFfmpeg();
    }

    public void setPrefix(String prefix){
        this.prefix = prefix;
    }
    private void initFfmpeg() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void setListener(MixerListener listener) {
        this.listener = listener;
    }

    private File getBeatWavFile() {
        return new File(StoragePaths.getFilePath(StoragePaths.beatWavName));
    }

    /**
     * isEffect picks record_effect.wav instead of record.wav.
     */
    private File getRecordFile(boolean isEffect) {
        String name = isEffect ? StoragePaths.recordEffectWavName : StoragePaths.recordWavName;
        return new File(StoragePaths.getFilePath(name));
    }

    /**
     * checkExist true deletes an existing file so the path can serve as an output. False leaves
     * the file in place so it can be read as an input.
     */
    private File getMixMp3File(boolean checkExist) {
        String path = TextUtils.isEmpty(prefix)? StoragePaths.getFilePath(StoragePaths.mixMp3Name) : StoragePaths.getFilePath(prefix+StoragePaths.mixMp3Name);
        File file = new File(path);
        if (file.exists() && checkExist) {
            file.delete();
        }
        return file;
    }

    /**
     * Same rule as getMixMp3File, applied to the prefixed mix.wav.
     */
    private File getMixWavFile(boolean checkExist) {
        String path = TextUtils.isEmpty(prefix)? StoragePaths.getFilePath(StoragePaths.mixWavName) : StoragePaths.getFilePath(prefix+StoragePaths.mixWavName);
        File file = new File(path);
        if (file.exists() && checkExist) {
            file.delete();
        }
        return file;
    }

    private File getMixMp4File(boolean checkExist) {
        String path = TextUtils.isEmpty(prefix)? StoragePaths.getFilePath(StoragePaths.mixMp4Name) : StoragePaths.getFilePath(prefix+StoragePaths.mixMp4Name);
        File file = new File(path);
        if (file.exists() && checkExist) {
            file.delete();
        }
        return file;
    }

    private File getRecordMp4File() {
        String path = TextUtils.isEmpty(prefix)? StoragePaths.getFilePath(StoragePaths.recordMp4Name) : StoragePaths.getFilePath(prefix+StoragePaths.recordMp4Name);
        return new File(path);
    }

    /**
     * The inputs are the unprefixed beat.wav and the chosen record WAV. Each is scaled by its own
     * volume filter before amix combines them, and -ac 2 makes the output stereo. Locale.US keeps
     * a dot as the decimal mark: 0.8 becomes volume=0.800000 whatever the device language.
     */
    public void mixRecording(boolean isEffect, double beatVol, double vocalVol, boolean shortest) throws FileNotFoundException {
        File beat = getBeatWavFile();
        File vocal = getRecordFile(isEffect);
        // The old mix is deleted here, before the input check, so a missing input still leaves no
        // old mix behind.
        File mix = getMixWavFile(true);
        if (!beat.exists() || !vocal.exists()) {
            throw new FileNotFoundException("Input not found");
        }
        if (mix.exists()) {
            mix.delete();
        }
        try {
            // shortest: true ends the mix with the shorter input, false with the longer one
            String command = shortest ?
                    String.format(Locale.US, "-i %s -i %s -filter_complex [0:a]volume=%f:precision=fixed[a1];" +
                                    "[1:a]volume=%f:precision=fixed[a2];[a1][a2]amix=inputs=2:duration=shortest -ac 2 %s",
                            beat.getCanonicalPath(), vocal.getCanonicalPath(), beatVol, vocalVol, mix.getCanonicalPath()) :
                    String.format(Locale.US, "-i %s -i %s -filter_complex [0:a]volume=%f:precision=fixed[a1];" +
                                    "[1:a]volume=%f:precision=fixed[a2];[a1][a2]amix=inputs=2:duration=longest -ac 2 %s",
                            beat.getCanonicalPath(), vocal.getCanonicalPath(), beatVol, vocalVol, mix.getCanonicalPath());
            // The command is split on spaces into arguments, so the filter graph holds no spaces,
            // and each path must also contain none to stay a single argument.
            ffmpeg.execute(command.split(" "), new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e(tag, "start");
                    if (listener!=null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.e(tag, message);
                    if (listener!=null) {
                        listener.onError();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    if (listener!=null){
                        listener.onComplete();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new FileNotFoundException("Input not found");
        }

    }

    /**
     * Defaults to ending the mix when the shorter input ends.
     */
    public void mixRecording(boolean isEffect, double beatVol, double vocalVol) throws FileNotFoundException {
        mixRecording(isEffect, beatVol, vocalVol, true);
    }

    /**
     * Combines record.mp4's picture and the prefixed mix.mp3 into mix.mp4, copying both streams
     * without re-encoding; the camera's own sound track is left out. Both inputs must exist, and
     * any old output is deleted first.
     */
    public void muxAudioVideo() throws FileNotFoundException {
        // The MP3 is an input, so false keeps it; the output is fetched with true so any old
        // mix.mp4 is removed.
        File mp3 = getMixMp3File(false);
        File mp4 = getRecordMp4File();
        File output = getMixMp4File(true);
        if (!mp3.exists() || !mp4.exists()) {
            throw new FileNotFoundException("Input not found");
        }
        if (output.exists()) {
            output.delete();
        }
        try {
            String command =String.format("-i %s -i %s -map 0:v -map 1:a -c:v copy -c:a copy %s",
                            mp4.getCanonicalPath(), mp3.getCanonicalPath(), output.getCanonicalPath());
            ffmpeg.execute(command.split(" "), new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e(tag, "start");
                    if (listener!=null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.e(tag, message);
                    if (listener!=null) {
                        listener.onError();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    Log.e(tag, "finish");
                    // Both inputs are deleted only on success, so calling again without new inputs
                    // throws FileNotFoundException.
                    mp3.delete();
                    mp4.delete();
                    if (listener!=null){
                        listener.onComplete();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new FileNotFoundException("Input not found");
        }

    }
}
