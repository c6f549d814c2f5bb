package com.zalledor.karaokesound.processing;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class AudioExtractor {
    private Context context;
    private com.github.hiteshsondhi88.libffmpeg.f_2 ffmpeg;
    private final String tag = "Extractor";
    private ExtractorListener listener;

    public AudioExtractor(Context context) {
        this.context = context;
        ffmpeg = new com.github.hiteshsondhi88.libffmpeg.f_2(context.getApplicationContext());
        // initFfmpeg runs here and again on every extract call.
        initFfmpeg();
    }

    private void initFfmpeg() {
        try {
            ffmpeg.a(new com.github.hiteshsondhi88.libffmpeg.l() {
                @Override
                public void c() {

                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.a.b_2 e) {
            e.printStackTrace();
        }
    }

    public void setListener(ExtractorListener listener) {
        this.listener = listener;
    }

    /**
     * inputPath is final so the anonymous callback can rerun extract with it.
     */
    public void extract(final String inputPath) throws FileNotFoundException {
        initFfmpeg();
        File input = new File(inputPath);
        if (!input.exists()) {
            throw new FileNotFoundException("Input not found");
        }
        // The path is passed as a single argument so spaces in it stay intact
        String[] command = {"-i", inputPath, "-f", "null"};
        try {
            ffmpeg.a(command, new com.github.hiteshsondhi88.libffmpeg.e_2() {
                @Override
                public void a() {
                    Log.e(tag, "start");
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void a(com.github.hiteshsondhi88.libffmpeg.a_2 info) {
                    // Rerunning extract throws FileNotFoundException if the input has since
                    // vanished; that exception is only printed.
                    if (info == null) {
                        // No media info returned: run the probe again
                        try {
                            extract(inputPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(tag, "info - " + info.a());
                        // A listener must be set before extract, because this call has no null
                        // check.
                        listener.onInfo(info);
                    }
                }

                @Override
                public void b(String message) {
                    Log.e(tag, "progress - " + message);
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.a.a_2 e) {
            e.printStackTrace();
        }

    }

}
