/*
 * Runs one posting job on a worker thread. It encodes the recording to MP3 and, for video tasks,
 * muxes that audio with the video. It then either saves a draft or uploads the mixed file to S3,
 * optionally uploads a thumbnail, and calls the "post-create" cloud function. Each stage is
 * started from the previous stage's callback, so the order is fixed: encode, mix, media upload,
 * thumbnail, create post. init must run before run, because every stage reads parameters and
 * uploadService. Progress is reported through broadcastTaskParameters with action strings, and the
 * finishing and failure paths end with removeTask(taskId).
 */
package com.ixnenex.singrecordapp.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalledor.karaokesound.StoragePaths;
import com.zalledor.karaokesound.processing.AudioMixer;
import com.zalledor.karaokesound.processing.EncodeListenerAdapter;
import com.zalledor.karaokesound.processing.Mp3Encoder;
import com.zalledor.karaokesound.processing.MixerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes a recording, optionally mixes it with video, then either saves it locally
 * or uploads it and creates the post through cloud code.
 */

public class PostUploadTask implements Runnable {

    /**
     * Set from the "taskParameters" intent extra in init and null before that. All callbacks share
     * it, and uploadThumbnail mutates it through setThumbnail before createPost reads it.
     */
    protected PostTaskParameter parameters = null;
    /**
     * Serves as the Android Context for the encoder, mixer and TransferUtility, and as the channel
     * for broadcasts and task removal.
     */
    private UploadPostService uploadService;

    /**
     * Must be called before run. If the intent lacks the extra, parameters stays null and run
     * fails at its first read of taskId.
     */
    protected void init(UploadPostService serviceInstance, Intent receivedIntent) throws IOException {
        parameters = receivedIntent.getParcelableExtra("taskParameters");
        this.uploadService = serviceInstance;
    }

    @Override
    public void run() {
        Log.e("POST TASK", "RUnning " + parameters.taskId);
        // START is broadcast before encoding begins, so listeners see it even when encoding fails
        // at once.
        uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.upload.START", parameters);

        Mp3Encoder encoder = new Mp3Encoder(uploadService);
        // Using taskId as the base name ties the encoder output to the mixer prefix and to the mix
        // file name that uploadMedia uploads and handleResult deletes.
        encoder.setBaseName(parameters.taskId);
        try {
            encoder.setListener(new EncodeListenerAdapter() {
                @Override
                public void onSuccess() {
                    uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.encode.complete", parameters);

                    // isVideo() selects the video path. Mixing runs first, then the same
                    // save-or-upload choice follows. The same flag picks mixMp4Name and type
                    // "video" later on.
                    if (parameters.isVideo()) {
                        mixVideo();
                    } else {
                        if (parameters.isPublicFlag()) {
                            saveLocally();
                        } else {
                            uploadMedia();
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // An encoding failure ends the task here, and no mixing or upload is
                    // attempted.
                    uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.encode.error", parameters);
                    uploadService.removeTask(parameters.taskId);
                }
            });
            // The listener is attached before encode() so that its callbacks are in place;
            // encode() can also fail synchronously through the catches below.
            encoder.encode();

        } catch (FileNotFoundException e) {
            // A synchronous failure from encode() ends the task the same way onFailure does: an
            // error broadcast, then removal.
            uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.encode.error", parameters);
            e.printStackTrace();
            uploadService.removeTask(parameters.taskId);
        } catch (IOException e) {
            uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.encode.error", parameters);
            e.printStackTrace();
            uploadService.removeTask(parameters.taskId);

        }
    }

    /**
     * The mixer uses taskId as its prefix to find the encoded audio. onComplete continues with the
     * same draft-or-upload choice as the audio path. Only a FileNotFoundException from
     * muxAudioVideo is handled, and it removes the task.
     */
    private void mixVideo() {
        Log.e("POSTTASK", "perform mixing video");
        AudioMixer audioMixer = new AudioMixer(uploadService);

        audioMixer.setPrefix(parameters.taskId);
        audioMixer.setListener(new MixerListener() {
            @Override
            public void onComplete() {
                if (parameters.isPublicFlag()) {
                    saveLocally();
                } else {
                    uploadMedia();
                }
            }
        });
        try {
            audioMixer.muxAudioVideo();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            uploadService.removeTask(parameters.taskId);
        }
    }

    /**
     * When isPublicFlag() is true, the result is stored as a draft through PostHelper instead of
     * being uploaded. It then reports the same upload.complete action that a successful createPost
     * sends.
     */
    private void saveLocally() {

        PostHelper.saveDraft(parameters, uploadService);
        uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.upload.complete", parameters);
        uploadService.removeTask(parameters.taskId);

    }

    /**
     * Builds a fresh TransferUtility for each call from the AWSMobileClient configuration and
     * AppUtils.s3Client(). The file it uploads is the mixed MP4 for video tasks and the mixed MP3
     * otherwise, both named after taskId.
     */
    private void uploadMedia() {

        TransferUtility transferUtility = TransferUtility.builder()
                .context(uploadService)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(AppUtils.s3Client())
                .build();

        //get file path
        String filePath = StoragePaths.getFilePath(parameters.taskId +
                (parameters.isVideo() ? StoragePaths.mixMp4Name : StoragePaths.mixMp3Name));

        // The S3 key is getDataPath(). createPost sends the same value as "dataPath", so the post
        // refers to this object.
        TransferObserver uploadObserver = transferUtility.upload(parameters.getDataPath(), new File(filePath));
        // This listener chooses the next step: thumbnail upload, post creation, or ending the
        // task.
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED moves the task on, and FAILED (the SDK may call no onError) ends
                // it as onError does. Intermediate states are ignored here.
                if (TransferState.COMPLETED == state) {

                    // A non-empty getImagePath() is used as the local path of a thumbnail file, which
                    // is uploaded before the post is created.
                    if (!TextUtils.isEmpty(parameters.getImagePath()))
                        uploadThumbnail();
                    else createPost();

                } else if (TransferState.FAILED == state) {
                    // The mixed file stays on disk in this case, because only handleResult deletes
                    // it.
                    uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.upload.error", parameters);
                    uploadService.removeTask(parameters.taskId);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                // Handle errors
                ex.printStackTrace();
                // On a media upload error the temp file is kept; the bar is told and the task
                // removed.
                uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.upload.error", parameters);
                uploadService.removeTask(parameters.taskId);
            }

        });
    }

    /**
     * Every outcome handled here (completion, FAILED, onError, or an exception while starting)
     * proceeds to createPost. A thumbnail therefore only adds data to the post and never stops it.
     */
    private void uploadThumbnail() {
        // upload thumbnail
        try {

            File file = new File(parameters.getImagePath());

            DateFormat dateFormat = new SimpleDateFormat("MMddyyyy_HHmmss");

            // If no Parse user is logged in, getObjectId throws here. The outer catch then skips
            // the thumbnail and calls createPost.
            String key = "public/" + ParseUser.getCurrentUser().getObjectId() + "/postthumb_" + dateFormat.format(new Date()) + "_" + file.getName();
            TransferUtility transferUtility = TransferUtility.builder()
                    .context(uploadService)
                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                    .s3Client(AppUtils.s3Client())
                    .build();

            TransferObserver observer = transferUtility.upload(key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (TransferState.COMPLETED == state) {

                        // The thumbnail key is stored through setThumbnail(). createPost sends it
                        // as "thumbnail" only when it is non-empty.
                        parameters.setThumbnail(key);

                        createPost();


                    } else if (TransferState.FAILED == state) {
                        // A thumbnail failure is not fatal, as in onError.
                        createPost();
                    }

                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    // Handle errors
                    ex.printStackTrace();

                    createPost();

                }

            });

        } catch (Exception e) {

            // In this path setThumbnail is never called, so the thumbnail key sent is whatever
            // parameters already held.
            createPost();

        }
    }

    /**
     * Calls the "post-create" cloud function. The getter-to-key mapping below is what that
     * function receives; for example, getBeatId() is sent as "beat" and getText() as "text".
     */
    private void createPost() {
        // Requires a logged-in user of type User, because countryCode is read from it below. This
        // line is outside any catch.
        User currentUser = (User) ParseUser.getCurrentUser();


        // Keys in this map are the argument names of the cloud function.
        Map<String, Object> params = new HashMap<>();
        params.put("dataPath", parameters.getDataPath());
        params.put("name", parameters.getBeatName());
        params.put("user", parameters.getUserId());

        // The "type" value follows the same isVideo() flag that chose which mix file was uploaded.
        if (parameters.isVideo())
            params.put("type", "video");
        else params.put("type", "audio");
        params.put("beat", parameters.getBeatId());
        params.put("text", parameters.getText());
        params.put("singType", parameters.getSingType());

        // sing type 2 also carries the duet source
        if (parameters.getSingType() == 2) {
            // Other sing types send neither key.
            params.put("duetPostId", parameters.getDuetPostId());
            // Both duet fields are sent as returned, even if null.
            params.put("duetFirstUserId", parameters.getDuetFirstUserId());
        }

        // The genre is sent under the key "status".
        params.put("status", parameters.getGenre());
        params.put("tags", parameters.getTags());

        if (!TextUtils.isEmpty(parameters.getThumbnail())) {
            params.put("thumbnail", parameters.getThumbnail());
        }
        // "country" is added only when the user's countryCode is non-empty, so users without one
        // create posts with no country argument.
        String countryCode = currentUser.getString("countryCode");
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country", countryCode);
        }

        // Runs in the background. The callback receives either the created Post or a
        // ParseException.
        ParseCloud.callFunctionInBackground("post-create", params, new FunctionCallback<Post>() {
            @Override
            public void done(Post object, ParseException error) {
                handleResult(object, error);
            }

            public void handleResult(Post post, ParseException e) {
                // Both outcomes then take the same cleanup path, so the task is removed whether
                // the cloud call succeeded or failed.
                if (e == null) {
                    //uploadSuccessful
                    uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.upload.complete", parameters);
                } else {
                    uploadService.broadcastTaskParameters("bluesky.karaoke.uploadservice.action.upload.error", parameters);
                }
                //delete temp video audio file
                String filePath = StoragePaths.getFilePath(parameters.taskId +
                        (parameters.isVideo() ? StoragePaths.mixMp4Name : StoragePaths.mixMp3Name));
                // Rebuilds the same path that uploadMedia uploaded, so the mixed temp file is
                // deleted after success and after a cloud error alike.
                File vafile = new File(filePath);
                vafile.delete();
                // Removal comes last, after the broadcast and the file deletion.
                uploadService.removeTask(parameters.taskId);
            }


        });
    }
}
