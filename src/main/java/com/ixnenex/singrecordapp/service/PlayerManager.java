/*
 * Static front for the bound PlayerService: it starts and binds the service, keeps the binder the
 * connection hands back, and forwards playback calls to it. Until a binder arrives, every query
 * returns a neutral value (null, false or 0) and every command does nothing, except play, which
 * queues itself and binds first. All bindings go through one ConnectionProxy, which records the
 * binder and bound flag before passing the event on to a one-shot delegate.
 */
package com.ixnenex.singrecordapp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.Post;
import com.parse.ParseUser;

import org.json.JSONObject;

public class PlayerManager {

    private static PlayerService.PlayerBinder binder;
    /**
     * Set and cleared by the proxy and by unbindPlayer; it guards unbindPlayer so unbindService
     * runs only while a binding is recorded.
     */
    static boolean bound;
    /**
     * One shared connection, so bindService and unbindService always receive the same object.
     */
    private static ConnectionProxy connection = new ConnectionProxy(null);
    private static final String TAG = "e";

    static public void bindPlayer(Context context) {

        try {
            Intent intent = new Intent(context, PlayerService.class);
            // Starting before binding keeps the service alive after the last unbind, since a
            // started service lives until it is stopped.
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch(Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    static public void unbindPlayer(Context context) {
        try {
            if(bound) {
                context.unbindService(connection);
                bound = false;
            }
        } catch(Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public static MediaPlayer getMediaPlayer() {
        if (binder != null) {
            return binder.getPlayer();
        }
        return null;
    }

    /**
     * With a binder, playback starts and the event is logged to Answers and AppUtils; otherwise
     * the call repeats itself once the binding comes up.
     */
    public static void play(final Post post, final Context context) {
        if (binder != null) {
            binder.play(post);
            com.crashlytics.android.answers.Answers.getInstance().logCustom(
                    new CustomEvent("Played Song").putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                            .putCustomAttribute("post id", post.getObjectId())
            );

            JSONObject properties = new JSONObject();
            try {
                properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
                properties.put("post_id", post.getObjectId());
            } catch(Exception ex) {}
            AppUtils.trackEvent("Played Song", properties, context);
        } else {
            // Play once the service is bound
            connection.setDelegate(new ServiceConnection() {
                @Override public void onServiceConnected(ComponentName name, IBinder service) {
                    play(post, context);
                    // Clearing it means later reconnects don't replay this post.
                    connection.setDelegate(null);
                }
                @Override public void onServiceDisconnected(ComponentName name) {
                }
            });
            bindPlayer(context);
        }
    }

    public static Post getCurrentPost() {
        if (binder != null) {
            return binder.getPost();
        }
        return null;
    }

    public static boolean isPlaying() {
        if (binder != null) {
            return binder.isPlaying();
        }
        return false;
    }

    public static boolean hasPlayer() {
        if (binder != null) {
            return binder.hasPlayer();
        }
        return false;
    }

    public static void start() {
        if (binder != null) {
            binder.start();
        }
    }

    public static void pause() {
        if (binder != null) {
            binder.pause();
        }
    }

    public static int getDuration() {
        if (binder != null) {
            return binder.getDuration();
        }
        return 0;
    }

    public static int getCurrentPosition() {
        if (binder != null) {
            return binder.getCurrentPosition();
        }
        return 0;
    }

    public static void seekTo(int msec) {
        // Checks the media player as well as the binder, so a seek before play or after stop is
        // dropped.
        if (hasPlayer()) {
            binder.seekTo(msec);
        }
    }

    public static void stop() {
        if (binder != null) {
            binder.stop();
        }
    }

    private static class ConnectionProxy implements ServiceConnection {
        public ServiceConnection delegate;

        public ConnectionProxy(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            if (delegate != null) {
                delegate.onServiceDisconnected(name);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stored before the delegate runs, so the delegate's play call finds a binder and
            // takes the direct path.
            binder = (PlayerService.PlayerBinder) service;
            bound = true;

            if (delegate != null) {
                delegate.onServiceConnected(name, service);
            }
        }

        public void setDelegate(ServiceConnection delegate) {
            this.delegate = delegate;
        }
    }
}
