/*
 * Records microphone audio as 16-bit PCM to a raw temp file, then wraps it into a WAV file on a
 * background task. The constructor picks a working sample rate and sizes the buffer, and also
 * creates the writer thread. start() begins capture and launches that thread, which loops reading
 * into the shared buffer and appending to the temp file until stop() clears the recording flag.
 * stop() must run before convertToWav(), because it joins the writer thread, which closes the temp
 * file, and then releases the AudioRecord. The conversion copies the raw bytes after a WAV header
 * and then deletes the temp file.
 */
package com.zalledor.karaokesound.recorder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalledor.karaokesound.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
    /**
     * Runs the raw-to-WAV conversion off the UI thread; the callback's start and end hooks run on
     * the thread that executes the task.
     */
    private class ConvertTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (convertCallback != null) {
                convertCallback.onConvertStart();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Conversion must finish before the delete, since both resolve the same temp path
            // through getTempPath().
            convertRawToWav(getTempPath(), getOutputPath());
            deleteTempFile();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (convertCallback != null) {
                convertCallback.onConvertEnd();
            }
        }
    }

    public interface ConvertCallback {
        void onConvertEnd();

        void onConvertStart();
    }

    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public ConvertCallback convertCallback;
    private String outputPath;
    /**
     * Candidates are tried in this order after the requested rate. The first whose minimum buffer
     * size is accepted and whose AudioRecord initializes is kept.
     */
    private static int[] sampleRates = new int[]{44100, 22050, 11025, 8000};
    private AudioRecord audioRecord = null;
    private int bufferSize = 0;
    private byte[] buffer;
    private int channelMode;
    /**
     * Written by stop() on the caller's thread and read by the writer loop on its own thread, so
     * volatile makes the change visible to that loop.
     */
    private volatile boolean recording = false;
    /**
     * While set, the writer keeps draining the AudioRecord but discards each buffer, so paused
     * spans leave no gap of silence in the file; they are simply absent.
     */
    private boolean paused = false;
    private Thread thread = null;
    private RecordListener listener = null;
    /**
     * Starts as the requested rate; createAudioRecord() overwrites it with the rate actually
     * opened, which the WAV header later uses.
     */
    public int sampleRate;
    private boolean stopped = false;
    private boolean available = true;

    public AudioRecorder(int channelMode, int sampleRate, ConvertCallback callback) {
        this.sampleRate = sampleRate;
        this.convertCallback = callback;
        this.channelMode = channelMode;
        audioRecord = createAudioRecord();

        if (audioRecord == null) {
            available = false;
        }

        // Sized from the bufferSize left by the last attempt in createAudioRecord(), which is the
        // accepted minimum when a rate succeeded.
        buffer = new byte[bufferSize];
        // A Thread can be started only once, so this recorder instance supports a single
        // start/stop cycle.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeRecording();
            }
        }, "AudioRecorder Thread");
    }

    private AudioRecord createAudioRecord() {
        // Index -1 tries the requested rate before the fixed list, e.g. a request for 48000 that
        // fails falls through to 44100, then 22050 and so on.
        for (int i = -1; i < sampleRates.length; i++) {
            int tempSampleRate = i < 0 ? sampleRate : sampleRates[i];
            // Any exception from sizing or constructing the AudioRecord is swallowed and the loop
            // moves to the next candidate rate.
            try {
                if (channelMode == 1) {
                    bufferSize = AudioRecord.getMinBufferSize(
                            tempSampleRate,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                } else {
                    bufferSize = AudioRecord.getMinBufferSize(
                            tempSampleRate,
                            AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT);
                }
                if (bufferSize == AudioRecord.ERROR_BAD_VALUE)
                    continue;
                this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        tempSampleRate, channelMode == 1 ? AudioFormat.CHANNEL_IN_MONO : channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                    continue;
                // The WAV header takes the rate the recording has
                sampleRate = tempSampleRate;
                return audioRecord;
            } catch (Exception e) {
            }
        }
        // Reached when no rate worked; the constructor then marks the recorder unavailable and
        // start() becomes a no-op.
        return null;
    }

    private String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * Creates the app folder if needed and always yields the same fixed file name inside it, so
     * the writer, the converter and deleteTempFile() all address one file.
     */
    private String getTempPath() {
        String root = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(root, StoragePaths.folderName);
        if (!dir.exists())
            dir.mkdirs();
        File tempFile = new File(root, "record_temp.raw");
        if (tempFile.exists())
            tempFile.delete();
        return dir.getAbsolutePath() + "/" + "record_temp.raw";
    }

    public void start() {
        if (audioRecord == null) {
            return;
        }
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            this.audioRecord.startRecording();
        }
        this.recording = true;

        // Exceptions from starting the thread, such as IllegalThreadStateException on a second
        // start(), are swallowed.
        try {
            this.thread.start();
        } catch (Exception e) {
        }
    }

    private void writeRecording() {
        String tempPath = getTempPath();

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(tempPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileOutputStream == null) {
            return;
        }
        // Each pass blocks in read() until the AudioRecord delivers data; the loop ends after
        // stop() clears the flag, and only then is the stream closed.
        while (this.recording) {
            // A read returning ERROR_INVALID_OPERATION is not written.
            if (AudioRecord.ERROR_INVALID_OPERATION != this.audioRecord.read(this.buffer, 0, this.bufferSize)) {
                try {
                    if (!paused){
                        fileOutputStream.write(this.buffer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits for the writer thread to close the temp file, then releases the AudioRecord and nulls
     * it, so a later start() returns immediately.
     */
    public void stop() {
        if (this.audioRecord != null) {
            this.recording = false;
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                this.audioRecord.stop();
            }
            try {
                // Joining guarantees the writer has left its loop and closed the temp file before
                // the AudioRecord is released under it.
                this.thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.audioRecord.release();
            this.audioRecord = null;
            this.thread = null;
        }
    }

    /**
     * Call after stop(); the task reads the temp file, so it must already be closed and complete.
     */
    public void convertToWav() {
        new ConvertTask().execute();
    }

    private void deleteTempFile() {
        new File(getTempPath()).delete();
    }

    private void convertRawToWav(String inputPathstr, String outputPathstr) {
        int channels = channelMode == 1 ? 1 : 2;
        // Bytes per second of 16-bit audio, e.g. 44100 Hz stereo gives 44100 * 16 * 2 / 8 =
        // 176400.
        long byteRate = sampleRate * 16 * channels / 8;
        // The copy chunk is ten record buffers; only the bytes each read returns are written.
        byte[] data = new byte[bufferSize * 10];
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(inputPathstr);
            FileOutputStream fileOutputStream = new FileOutputStream(outputPathstr);
            long size = fileInputStream.getChannel().size();
            // The RIFF chunk size is the data size plus 36, the header length of 44 minus the
            // 8-byte RIFF id and size fields.
            writeWavHeader(fileOutputStream, size, size + 36, sampleRate, channels, byteRate);
            int read;
            while ((read = fileInputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, read);
            }
            fileInputStream.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes exactly 44 bytes, with each numeric field split into four bytes, lowest byte first.
     */
    private void writeWavHeader(FileOutputStream fileOutputStream, long dataSize, long chunkSize, long longSampleRate, int channels, long byteRate) throws IOException {
        fileOutputStream.write(new byte[]{82, 73, 70, 70, (byte) (chunkSize & 255), (byte) ((chunkSize >> 8) & 255), (byte) ((chunkSize >> 16) & 255), (byte) ((chunkSize >> 24) & 255), 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, (byte) channels, 0, (byte) (longSampleRate & 255), (byte) ((longSampleRate >> 8) & 255), (byte) ((longSampleRate >> 16) & 255), (byte) ((longSampleRate >> 24) & 255), (byte) (byteRate & 255), (byte) ((byteRate >> 8) & 255), (byte) ((byteRate >> 16) & 255), (byte) ((byteRate >> 24) & 255), 4, 0, 16, 0, 100, 97, 116, 97, (byte) (dataSize & 255), (byte) ((dataSize >> 8) & 255), (byte) ((dataSize >> 16) & 255), (byte) ((dataSize >> 24) & 255)}, 0, 44);
    }

    /**
     * Only toggles the flag the writer loop checks; the AudioRecord keeps capturing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
