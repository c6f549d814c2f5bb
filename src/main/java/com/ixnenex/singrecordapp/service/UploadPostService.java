/*
 * Runs post uploads in the background on a fixed thread pool and stops itself after ten idle
 * seconds. Each start intent becomes a PostUploadTask keyed by its taskId; the task is queued
 * unless one with that id is already active, and any pending stop is cancelled while work runs.
 * Tasks report progress through broadcastTaskParameters, and calling removeTask when one is done
 * is what rearms the idle timer.
 */
package com.ixnenex.singrecordapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// The background service for uploading post.
public class UploadPostService extends Service {

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so at most this many uploads
     * run at once and the rest wait; the keep-alive has no effect with no threads above core.
     */
    public static int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    public static int KEEP_ALIVE_SECONDS = 5;
    public static int IDLE_TIMEOUT_MS = 1000 * 10; // 10s

    private static final String TAG = "UploadPostService";

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private ThreadPoolExecutor executor;
    /**
     * Static and concurrent, as executor threads remove entries while onStartCommand reads and
     * adds on the main thread.
     */
    private static final Map<String, PostUploadTask> activeTasks = new ConcurrentHashMap<>();

    // Timer to stop the service if no tasks are queued
    private Timer idleTimer = null;

    /**
     * Schedules the service to stop when no tasks are active.
     */
    private int scheduleIdleStop(){
        // If no tasks are active, restart the idle timer
        if (activeTasks.isEmpty()) {
            cancelIdleTimer();
            // Set a timer to kill the service
            idleTimer = new Timer(TAG + "IdleTimer");
            idleTimer.schedule(new TimerTask(){
                public void run() {
                    // Stop self if no tasks were started
                    stopSelf();
                }
            }, IDLE_TIMEOUT_MS);
            // Both paths return START_NOT_STICKY, so a start that queued nothing isn't redelivered
            // after the process dies.
            return Service.START_NOT_STICKY;
        }
        return Service.START_NOT_STICKY;
    }
    private void cancelIdleTimer(){
        if(idleTimer != null) {
            Log.e(TAG, "Clearing idle timer");
            idleTimer.cancel();
            idleTimer = null;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If no upload intent was sent to the service
        if (intent == null) {
            return scheduleIdleStop();
        }
        PostUploadTask task = createTask(intent);
        if (task == null) {
            return scheduleIdleStop();
        }
        // Does nothing if task was already queued
        if (activeTasks.containsKey(task.parameters.taskId)) {
            return scheduleIdleStop();
        }

        cancelIdleTimer();

        activeTasks.put(task.parameters.taskId, task);

        executor.execute(task);
        // Sticky while work is queued: a restart after the process is killed arrives with a null
        // intent and only schedules the idle stop.
        return Service.START_STICKY;
    }

    PostUploadTask createTask(Intent intent) {
        PostUploadTask task = new PostUploadTask();
        try {
            task.init(this, intent);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return task;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued tasks still run after shutdown; only new submissions are refused.
        executor.shutdown();
        Log.e(TAG, "UploadService destroyed");
    }


    public void broadcastTaskParameters(String eventType, PostTaskParameter taskParameter) {
        Intent broadcastIntent = new Intent(eventType);
        // The cast selects the Parcelable overload of putExtra, which would otherwise be ambiguous
        // because the class is also Serializable.
        broadcastIntent.putExtra("taskParameters", (Parcelable) taskParameter);
        sendBroadcast(broadcastIntent);
    }

    protected synchronized void removeTask(String taskId) {
        activeTasks.remove(taskId);
        scheduleIdleStop();
    }

}
