package com.zalledor.karaokesound.processing;

/**
 * onInfo only ever receives a non-null value, because AudioExtractor handles null itself.
 */
public interface ExtractorListener {
    void onStart();
    void onInfo(com.github.hiteshsondhi88.libffmpeg.MediaInfo info);
}
