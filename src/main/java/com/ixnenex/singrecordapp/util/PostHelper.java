/*
 * Carries out post actions for the UI: liking, sharing, opening, deleting and reporting posts
 * through Parse cloud functions and objects, and keeping recording drafts in SerializableStorage.
 * Network-bound actions start with the same AppUtils.checkNetworkConnection early return, and like
 * and share refetch the post first to catch deletion. Results go to the optional ShareCallback or
 * LikeCallback and out through EventBus as Token, Badge and Placeholder events. Drafts are stored
 * as an index array of task ids under key_draft_posts plus one PostTaskParameter per id under
 * "postdraft_<taskId>", so saveDraft, loadDrafts and removeDraft must keep both in step.
 */
package com.ixnenex.singrecordapp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.activities.ReportActivity;
import com.ixnenex.singrecordapp.entity.Activity;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.Badge;
import com.ixnenex.singrecordapp.event.Placeholder;
import com.ixnenex.singrecordapp.event.Token;
import com.ixnenex.singrecordapp.service.PlayerManager;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.zalledor.karaokesound.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PostHelper {

    /**
     * sharePost calls one of these once per attempt; showShareDialog also calls onFailure whenever
     * its dialog is dismissed with the listener still set.
     */
    public interface ShareCallback {

        void onSuccess();

        void onFailure();
    }

    /**
     * onLikeChanged carries the new state; onError covers fetch and cloud failures, while a
     * deleted post only shows a toast and calls neither.
     */
    public interface LikeCallback {

        void onLikeChanged(boolean isLiked);

        void onError();
    }

    /**
     * Chooses like or unlike from the cached isLiked flag, refetches the post, sends the opposite
     * state to post-like and flips the local flag only after the cloud call succeeds.
     */
    public static void toggleLike(final Post post, final LikeCallback callback, final Context context) {

        if (AppUtils.checkNetworkConnection(context)) {
            return;
        }

        // Read once before any network call so analytics, the request and the result handling all
        // agree on the direction.
        final boolean isLiked = post.isLiked();

        // Analytics are logged before the fetch, so they count taps whether or not the change
        // later succeeds.
        if (isLiked) {
            Answers.getInstance().logCustom(new CustomEvent("Unlike Song")
                    .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                    .putCustomAttribute("post id", post.getObjectId()));

            JSONObject properties = new JSONObject();
            try {
                properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
                properties.put("post_id", post.getObjectId());
            } catch (Exception ex) {
            }
            AppUtils.trackEvent("Unlike Song", properties, context);
        } else {
            Answers.getInstance().logCustom(new CustomEvent("Like Song")
                    .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                    .putCustomAttribute("post id", post.getObjectId()));

            JSONObject properties = new JSONObject();
            try {
                properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
                properties.put("post_id", post.getObjectId());
            } catch (Exception ex) {
            }
            AppUtils.trackEvent("Like Song", properties, context);
        }

        // fetch and check if has not been removed
        post.fetchInBackground(new GetCallback<Post>() {
            @Override
            public void done(Post fetchedPost, ParseException e) {

                // A fetch error ends here with onError and no cloud request.
                if (post == null || e != null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }

                // A deleted post gets a toast only; with no callback the caller's UI stays as it
                // was before the tap.
                if (post.isDeleted()) {
                    Toast.makeText(context, R.string.post_has_deleted, Toast.LENGTH_SHORT).show();
                } else {

                    final Map<String, String> params = new HashMap<>();
                    params.put("userId", ParseUser.getCurrentUser().getObjectId());
                    params.put("postId", fetchedPost.getObjectId());
                    if (isLiked) {
                        params.put("typeLike", "unlike");
                    } else {
                        params.put("typeLike", "like");
                    }
                    // postUserId is the post owner, read from the refetched post's user pointer.
                    params.put("postUserId", fetchedPost.getUser().getObjectId());

                    // toggle like
                    ParseCloud.callFunctionInBackground("post-like", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object o, ParseException e) {

                            if (e == null) {
                                if (!isLiked) {
                                    post.setLiked(true);
                                    if (callback != null) {
                                        callback.onLikeChanged(true);
                                    }
                                } else {
                                    post.setLiked(false);
                                    if (callback != null) {
                                        callback.onLikeChanged(false);
                                    }
                                }

                                // notify that a post has done like/unlike
                                EventBus.getDefault().post(new Token(isLiked ? 1 : 0, post.getObjectId()));
                            } else {
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shares inside the app by saving a public Activity of type share for the current user. Unlike
     * the other actions, it reports onFailure when the network check returns early.
     */
    public static void sharePost(final Post post, final ShareCallback callback, final Context context) {

        if (AppUtils.checkNetworkConnection(context)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        Answers.getInstance().logCustom(new CustomEvent("Share Song")
                .putCustomAttribute("post id", post.getObjectId()));

        JSONObject properties = new JSONObject();
        try {
            properties.put("post_id", post.getObjectId());
        } catch (Exception ex) {
        }
        AppUtils.trackEvent("Share Song", properties, context);

        // fetch and check if has not been removed
        post.fetchInBackground(new GetCallback<Post>() {
            @Override
            public void done(Post p, ParseException e) {
                // Treats a fetch error and a null result the same, as a failure with no toast.
                if (e == null && p != null) {
                    // onFailure runs before the toast, so a caller that closes its screen on
                    // failure may hide the message.
                    if (p.isDeleted()) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        Toast.makeText(context, R.string.post_has_deleted, Toast.LENGTH_SHORT).show();
                    } else {
                        // create a public share activity for the post
                        final Activity activity = new Activity();
                        activity.setUser((User) ParseUser.getCurrentUser());
                        activity.setPrivacy("public");
                        activity.setPost(post);
                        activity.setType("share");

                        // The share counts as done only once the Activity save completes; a save
                        // error goes to onFailure.
                        activity.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException exception) {
                                if (exception == null) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Plays the post only when isPublic; any other status, private or deleted, shows the
     * post_has_deleted message.
     */
    public static void openPost(final Post post, final Context context) {

        if (AppUtils.checkNetworkConnection(context)) {
            return;
        }

        if (post.isPublic()) {
            PlayerManager.play(post, context);
        } else {
            Toast.makeText(context, R.string.post_has_deleted, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the task id to the draft index if it is absent and stores the parameter. A duplicate id
     * returns before either write, so saving an existing draft again keeps its old stored
     * parameter, although the analytics above are still logged.
     */
    public static void saveDraft(PostTaskParameter parameter, Context context) {

        Answers.getInstance().logCustom(new CustomEvent("Save Draft Song")
                .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                .putCustomAttribute("beat id", parameter.getBeatId()));

        JSONObject properties = new JSONObject();
        try {
            properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
            properties.put("beat_id", parameter.getBeatId());
        } catch (Exception ex) {
        }
        AppUtils.trackEvent("Save Draft Song", properties, context);

        String[] ids = (String[]) SerializableStorage.loadObject(
                context.getString(R.string.key_draft_posts), context.getApplicationContext());

        // No index yet, as before the first draft, is treated as an empty list.
        if (ids == null) {
            ids = new String[0];
        }

        for (int i = 0; i < ids.length; i++) {
            if (parameter.taskId.equals(ids[i])) {
                return;
            }
        }

        // Copies into an array one slot longer, so [a, b] with taskId c becomes [a, b, c], keeping
        // insertion order.
        String[] newIds = new String[ids.length + 1];

        for (int i = 0; i < ids.length; i++) {
            newIds[i] = ids[i];
        }

        newIds[ids.length] = parameter.taskId;
        // The index is written before the parameter; loadDrafts skips any id whose object loads as
        // null.
        SerializableStorage.saveObject(
                context.getString(R.string.key_draft_posts), context.getApplicationContext(), newIds);

        SerializableStorage.saveObject(
                String.format("postdraft_%s", parameter.taskId), context, parameter);

        // Posted sticky so a draft list that subscribes later still receives the latest change
        // notice.
        EventBus.getDefault().postSticky(new Placeholder());
    }

    /**
     * Returns drafts in index order and never returns null. Ids whose stored parameter loads as
     * null are skipped but remain in the index.
     */
    public static ArrayList<PostTaskParameter> loadDrafts(Context context) {

        ArrayList<PostTaskParameter> drafts = new ArrayList<PostTaskParameter>();

        String[] ids = (String[]) SerializableStorage.loadObject(
                context.getApplicationContext().getString(R.string.key_draft_posts),
                context.getApplicationContext()
        );

        if (ids == null) {
            return drafts;
        }

        for (int i = 0; i < ids.length; i++) {

            PostTaskParameter draft = (PostTaskParameter)SerializableStorage.loadObject(
                    String.format("postdraft_%s", ids[i]),
                    context.getApplicationContext());
            if (draft != null) {
                drafts.add(draft);
            }
        }

        return drafts;
    }

    /**
     * Deletes the mixed media file first, then drops the task id from the draft index and posts
     * Placeholder.
     */
    public static void removeDraft(Context context, PostTaskParameter parameter) {

        Answers.getInstance().logCustom(new CustomEvent("Remove Draft Song")
                .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                .putCustomAttribute("beat id", parameter.getBeatId()));

        JSONObject properties = new JSONObject();
        try {
            properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
            properties.put("beat_id", parameter.getBeatId());
        } catch (Exception ex) {
        }
        AppUtils.trackEvent("Remove Draft Song", properties, context);

        try {
            // The file name is taskId plus the mp4 or mp3 mix suffix chosen by isVideo; any
            // failure here is ignored so the index update still runs.
            String src = StoragePaths.getFilePath(
                    parameter.taskId + (parameter.isVideo() ? StoragePaths.mixMp4Name : StoragePaths.mixMp3Name));
            File f = new File(src);
            f.delete();
        } catch (Exception ex) {
        }

        String[] ids = (String[]) SerializableStorage.loadObject(
                context.getString(R.string.key_draft_posts), context.getApplicationContext());

        if (ids == null) {
            return;
        }

        // A missing or empty index returns without posting Placeholder.
        if (ids.length == 0) {
            return;
        }

        ArrayList<String> idlist = new ArrayList<>();

        // Keeps every id except matches, so every copy of taskId is dropped; for example, removing
        // b from [a, b, c] gives [a, c].
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(parameter.taskId)) {
                // do nothing
            } else {
                idlist.add(ids[i]);
            }
        }

        String[] newIds = new String[idlist.size()];

        for (int i = 0; i < idlist.size(); i++) {
            newIds[i] = idlist.get(i);
        }

        SerializableStorage.saveObject(
                context.getString(R.string.key_draft_posts), context.getApplicationContext(), newIds);

        EventBus.getDefault().postSticky(new Placeholder());
    }

    /**
     * Asks post-detail for the post and passes a non-null result to openPost, which runs the
     * network check again; errors are dropped silently.
     */
    public static void loadPostDetail(final String postId, final Context context) {

        if (AppUtils.checkNetworkConnection(context)) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("userId", ParseUser.getCurrentUser().getObjectId());
        params.put("postId", postId);

        ParseCloud.callFunctionInBackground("post-detail", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException e) {
                if (e == null && o != null) {
                    openPost((Post)o, context);
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no network check, and the result and any error are ignored.
     */
    public static void increaseViewCount(String postId) {
        final Map<String, String> params = new HashMap<>();
        params.put("postId", postId);

        ParseCloud.callFunctionInBackground("post-increase-view", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException e) {
            }
        });
    }

    /**
     * Row 0 shares the post in the app and row 1 shares the app URL as text. The adapter.add calls
     * below set that order, so reordering them changes which action each row runs.
     */
    public static void showShareDialog(
            final Post post,
            final ShareCallback callback, final Context context) {

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(
                new MaterialSimpleListAdapter.Callback() {

                    @Override
                    public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                        if (index == 0) {
                            sharePost(post, callback, context);
                            // sharePost reports the outcome itself
                            dialog.setOnDismissListener(null);
                            dialog.dismiss();
                        } else if (index == 1) {
                            String text = AppUtils.getAppShareUrl();
                            AppUtils.shareText(context, text);
                            // The dismiss listener is still attached here, so sharing the app URL
                            // also reports onFailure to the callback.
                            dialog.dismiss();
                        }
                    }
                });

        adapter.add(new MaterialSimpleListItem.Builder(context)
                .content(R.string.share_on_app)
                .backgroundColor(Color.WHITE)
                .build());

        adapter.add(new MaterialSimpleListItem.Builder(context)
                .content(R.string.share_on_cocial_netword)
                .backgroundColor(Color.WHITE)
                .build());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(null)
                .title(null)
                .adapter(adapter,null)
                .build();

        // Fires on any dismissal that still has this listener, such as back press or tapping
        // outside, to tell the caller the post was not shared.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        dialog.show();
    }

    /**
     * Compares the object id of the post's user with the current user's: owners get the owner
     * menu, and everyone else gets a single Report row.
     */
    public static void showPostOptions(final Context context, final Post post) {
        if (post.getUser().getObjectId().equals(User.getCurrentUser().getObjectId())) {
            showOwnerOptions(context, post);
        } else {
            MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(
                    new MaterialSimpleListAdapter.Callback() {
                        @Override
                        public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                            // With one row, any selection opens ReportActivity with the post id
                            // under INTENT_DATA_POST_ID_KEY.
                            Intent intent = new Intent(context, ReportActivity.class);
                            intent.putExtra("INTENT_DATA_POST_ID_KEY", post.getObjectId());
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }
            );

            adapter.add(new MaterialSimpleListItem.Builder(context).content("Report").backgroundColor(Color.WHITE).build());

            new MaterialDialog.Builder(context)
                    .theme(null)
                    .title(null)
                    .adapter(adapter, null)
                    .build()
                    .show();
        }
    }

    /**
     * Checks ownership again, so a direct call for someone else's post opens nothing.
     */
    private static void showOwnerOptions(final Context context, final Post post) {
        if (!post.getUser().getObjectId().equals(User.getCurrentUser().getObjectId())) {
            return;
        }

        final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(
                new MaterialSimpleListAdapter.Callback() {
                    @Override
                    public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                        // the only option is "Delete", which asks for confirmation
                        if (index == 0) {
                            deletePost(post, context);
                        }
                        dialog.dismiss();
                    }
                });

        if (post.isPrivate()) {
            context.getResources().getString(R.string.make_post_public);
        } else if (post.isPublic()) {
            context.getResources().getString(R.string.make_post_private);
        }

        // Delete is the only row, so index 0 is always the delete request.
        adapter.add(new MaterialSimpleListItem.Builder(context).content(R.string.delete_post).backgroundColor(Color.WHITE)
                .build());

        new MaterialDialog.Builder(context)
                .theme(null)
                .title(null)
                .adapter(adapter, null)
                .build()
                .show();
    }

    /**
     * For the owner only, asks for confirmation and then calls post-delete. On success it marks
     * the local post user_delete, stops playback if this post is playing and posts Badge(2, id);
     * non-owners get nothing, and cloud errors are silent.
     */
    public static void deletePost(final Post post, final Context context) {
        if (post.getUser().getObjectId().equals(User.getCurrentUser().getObjectId())) {
            DialogUtil.showConfirmDialog(
                    context,
                    context.getString(R.string.delete_post),
                    context.getString(R.string.delete_post_dialog_message),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Answers.getInstance().logCustom(new CustomEvent("Delete Post")
                                    .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                                    .putCustomAttribute("post id", post.getObjectId()));

                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
                                properties.put("post_id", post.getObjectId());
                            } catch (Exception ex) {
                            }
                            AppUtils.trackEvent("Delete Post", properties, context);

                            // if this is my post, so delete it
                            final Map<String,String> params = new HashMap<>();
                            // Ownership was checked above, so userId and userPostId hold the same
                            // id here.
                            params.put("userId", User.getCurrentUser().getObjectId());
                            params.put("postId", post.getObjectId());
                            params.put("userPostId", post.getUser().getObjectId());

                            ParseCloud.callFunctionInBackground("post-delete", params, new FunctionCallback<Object>() {
                                @Override
                                public void done(Object o, ParseException e) {
                                    if (e == null) {
                                        post.setStatus("user_delete");
                                        // Matching by object id means playback stops even when the
                                        // player holds a different Post instance of the same post.
                                        if (PlayerManager.getCurrentPost() != null && PlayerManager.getCurrentPost().getObjectId().equals(post.getObjectId())) {
                                            PlayerManager.stop();
                                        }
                                        EventBus.getDefault().post(new Badge(2, post.getObjectId()));
                                    }
                                }
                            });
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }
            );
        }
    }
}
