/*
 * Declares no methods; AudioRecorder holds a field of this type that stays null.
 */
package com.zalledor.karaokesound.recorder.audio;

public interface RecordListener {
}
