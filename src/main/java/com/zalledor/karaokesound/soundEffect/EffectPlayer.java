/*
 * Java front end to a native karaoke engine that plays a beat track and a recorded track together,
 * applies effects live, and renders an effect into a WAV file. The native library is loaded when
 * the class is loaded, and every public control forwards to a native method. start() initialises
 * the engine and polls its state every 50 ms on the main looper until it can signal a one-time
 * beat-ready callback. pause() and resume() mute and restore both volumes around a play/pause that
 * is sent 500 ms later. release() stops the polling and the engine.
 */
package com.zalledor.karaokesound.soundEffect;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalledor.karaokesound.StoragePaths;

import java.io.File;

public class EffectPlayer {

    private final String logTag = "EFFECT PLAYER";

    private boolean beatStarted = false;

    private BeatCallback beatCallback;

    private Handler handler;

    static {
        System.loadLibrary("SuperpoweredKaraoke");
    }

    private native void SuperpoweredKaraoke(
            int samplerate,
            int buffersize,
            String beatPath,
            String recordPath);

    private native void stop();

    private native int onPlayerBeatState();

    private native int onPlayerRecordState();

    private native int getPlayerBeatPosition();

    private native int getPlayerRecordPosition();

    private native int getPlayerBeatDuration();

    private native int getPlayerRecordDuration();

    private native boolean isEndBeat();

    private native boolean isEndRecord();

    private native void onPlayPause(boolean play);

    private native void onCrossfader(int value);

    private native void onFxReverbValue(int index, int value);

    private native void setEffect(int effect);

    private native void onClearReverb();

    private native void setNativeBeatVolume(int value);

    private native void setNativeRecordVolume(int value);

    private native void seek(int position);

    private native void applyEffect(String inputFilePath, String outputFilePath, int effect);

    /**
     * Renders the effect from the recorded WAV into the effect WAV on a background thread; the
     * listener's start and end hooks run on the thread that executes the task.
     */
    public class EffectTask extends AsyncTask<Void, Void, Void> {
        private int effectId = 0;

        private EffectListener listener;

        public EffectTask(EffectListener listener, int effectId) {
            this.listener = listener;
            this.effectId = effectId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onApplyStart();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            applyEffect(StoragePaths.getFilePath(StoragePaths.recordWavName), StoragePaths.getFilePath(StoragePaths.recordEffectWavName), effectId);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener != null) {
                listener.onApplyEnd();
            }
        }
    }

    /**
     * Deletes any previous effect output first, so the file that exists after onApplyEnd() is the
     * one this task produced.
     */
    public void applyEffectAsync(EffectListener listener, int effectId) {
        File file = new File(StoragePaths.getFilePath(StoragePaths.recordEffectWavName));
        if (file.exists()) {
            file.delete();
        }
        new EffectTask(listener, effectId).execute();
    }

    /**
     * beatStarted is reset and any pending poll is removed first, so a restart yields a fresh
     * beat-ready callback and only one poller runs.
     */
    public void start(String beatPath, String recordPath, BeatCallback callback) {

        beatStarted = false;

        if (handler != null) {
            handler.removeCallbacks(beatPoller);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }

        beatCallback = callback;

        // The engine is always opened at 44100 Hz with a 512-frame buffer, whatever rate the
        // recording has.
        SuperpoweredKaraoke(
                44100,
                512,
                beatPath,
                recordPath
        );

        handler.postDelayed(beatPoller, 50);
    }

    public int getRecordPosition() {
        return getPlayerRecordPosition();
    }

    public int getBeatDuration() {
        return getPlayerBeatDuration();
    }

    public int getRecordDuration() {
        return getPlayerRecordDuration();
    }

    public boolean isRecordEnded() {
        return isEndRecord();
    }

    /**
     * The callback fires only when both native state queries return 1 and the beat has not yet
     * been reported; polling then stops, otherwise it re-posts itself every 50 ms.
     */
    private Runnable beatPoller = new Runnable() {
        @Override
        public void run() {
            if (onPlayerRecordState() == 1) {

                if (onPlayerBeatState() == 1 && !beatStarted) {
                    beatStarted = true;
                    notifyBeatReady();
                } else {
                    handler.postDelayed(this, 50);
                }
            } else {
                handler.postDelayed(this, 50);
            }
        }
    };

    private int savedBeatVolume = -1;
    private int savedRecordVolume = -1;

    /**
     * Volumes are restored only when pause() saved them; -1 marks nothing saved and is reset after
     * restoring, so repeated resumes don't reapply stale values.
     */
    public void resume() {
        if (savedRecordVolume != -1) {
            setBeatVolume(savedBeatVolume);
            savedBeatVolume = -1;
        }

        if (savedRecordVolume != -1) {
            setRecordVolume(savedRecordVolume);
            savedRecordVolume = -1;
        }

        // new Handler() binds to the calling thread's looper, so pause() and resume() must be
        // called on a looper thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPlayPause(true);
            }
        }, 500);
    }

    public void pause() {
        // A second pause keeps the volumes saved by the first, which are not yet restored
        if (savedRecordVolume == -1) {
            savedBeatVolume = this.beatVolume;
            savedRecordVolume = this.recordVolume;
        }

        // Muting goes through the setters, so the stored fields become 0; the values saved above
        // are what resume() restores.
        setBeatVolume(0);
        setRecordVolume(0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPlayPause(false);
            }
        }, 500);
    }

    public void notifyBeatReady() {
        if (beatCallback != null)
            beatCallback.onBeatReady();
    }

    /**
     * Java-side copy of the last volume sent to the engine; pause() reads it to save the level
     * before muting.
     */
    private int beatVolume = 50;

    public void setBeatVolume(int volume) {
        beatVolume = volume;
        setNativeBeatVolume(volume);
    }

    private int recordVolume = 100;

    public void setRecordVolume(int volume) {
        recordVolume = volume;
        setNativeRecordVolume(volume);
    }

    public void seekTo(int val) {
        seek(val);
    }

    public void setEffectIndex(int effectIndex) {
        Log.e(this.logTag ,"settings effect" + effectIndex);
        setEffect(effectIndex);
    }

    public void clearEffect() {
        Log.e(this.logTag ,"clear effect");
        onClearReverb();
    }

    /**
     * Nulling the handler makes the next start() create a new one bound to the main looper.
     */
    public void release() {
        if (handler != null)
            handler.removeCallbacks(beatPoller);

        handler = null;
        stop();
    }

    public interface BeatCallback {
        void onBeatReady();
    }

    public interface EffectListener {
        void onApplyStart();

        void onApplyEnd();
    }
}
