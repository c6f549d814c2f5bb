/*
 * Bound service that owns one MediaPlayer and reports playback through EventBus Rank events. play
 * discards any old player, builds a new one and prepares the post's media asynchronously;
 * onPrepared then starts it and records a view. The other methods act on whatever player exists,
 * swallow MediaPlayer state errors and fall back to false or 0. PlayerBinder forwards every call
 * to the service, so clients work through the binder alone.
 */
package com.ixnenex.singrecordapp.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.ixnenex.singrecordapp.event.Rank;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.entity.Post;

import org.greenrobot.eventbus.EventBus;

public class PlayerService extends Service implements MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;
    private final IBinder binder = new PlayerBinder();
    private boolean ready = false;
    /**
     * The post from the latest play call, read by getPost and by onPrepared for the view count.
     */
    private Post post;

    @Override
    public void onCreate() {
        Log.d("VideoService", "onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the last client unbinds, the player is stopped and released, so playback ends with
        // the binding even though the service stays started.
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ex) {
            }
            mediaPlayer = null;
        }

        return true; // Indicates that onRebind should be used
    }

    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Rank events: 0 once preparation is under way, 2 if release or setup throws. Because finally
     * runs after the catch's return, a failed release posts 2 and then, if setup works, 0 as well.
     */
    public void play(Post post) {
        this.post = post;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            EventBus.getDefault().post(new Rank(2));
            return;
        } finally {
            // A new player is prepared even when releasing the old one failed
            try {
                initPlayer();
                String url = AppUtils.getImageUrl(post.getMediaPath());
                mediaPlayer.setDataSource(url);
                // Preparation runs in the background and ends in onPrepared, where playback
                // starts.
                mediaPlayer.prepareAsync();
                EventBus.getDefault().post(new Rank(0));
            } catch (Exception ex) {
                ex.printStackTrace();
                EventBus.getDefault().post(new Rank(2));
            }
        }
    }

    public Post getPost() {
        return post;
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    /**
     * Start and pause both post Rank 3, and only when the player call didn't throw.
     */
    public void start() {
        if (hasPlayer()) {
            try {
                mediaPlayer.start();
                EventBus.getDefault().post(new Rank(3));
            } catch (Exception ex) {
            }
        }
    }

    public void pause() {
        if (hasPlayer()) {
            try {
                mediaPlayer.pause();
                EventBus.getDefault().post(new Rank(3));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * MediaPlayer throws in states such as idle or error; those become 0 here, as does a missing
     * player.
     */
    public int getDuration() {
        if (hasPlayer()) {
            try {
                return mediaPlayer.getDuration();
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (hasPlayer()) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (hasPlayer()) {
            try {
                mediaPlayer.seekTo(msec);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Without a player the first call throws inside the try, so nothing is released and Rank 5
     * isn't posted.
     */
    public void stop() {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            EventBus.getDefault().post(new Rank(5));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        EventBus.getDefault().post(new Rank(1));
        EventBus.getDefault().post(new Rank(3));
        PostHelper.increaseViewCount(post.getObjectId());
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Returned from onBind, so a client reaches the service only through these forwarding methods
     * or getService.
     */
    public class PlayerBinder extends Binder {

        public PlayerService getService() {
            return PlayerService.this;
        }

        public MediaPlayer getPlayer() {
            return getService().getMediaPlayer();
        }

        public void play(Post post) {
            getService().play(post);
        }

        public Post getPost() {
            return getService().getPost();
        }

        public boolean isPlaying() {
            return getService().isPlaying();
        }

        public boolean hasPlayer() {
            return getService().hasPlayer();
        }

        public void start() {
            getService().start();
        }

        public void pause() {
            getService().pause();
        }

        public int getDuration() {
            return getService().getDuration();
        }

        public int getCurrentPosition() {
            return getService().getCurrentPosition();
        }

        public void seekTo(int msec) {
            getService().seekTo(msec);
        }

        public void stop() {
            getService().stop();
        }
    }
}
