/*
 * Receives AudioExtractor's start signal and the MediaInfo found for a probed file.
 */
package com.zalledor.karaokesound.processing;

import com.github.hiteshsondhi88.libffmpeg.MediaInfo;

public interface ExtractorListener {
    void onStart();
    void onInfo(MediaInfo info);
}
