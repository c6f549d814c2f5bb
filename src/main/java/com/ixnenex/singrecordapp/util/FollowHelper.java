/*
 * Carries out actions on other users. Follow and unfollow both go through the followUser cloud
 * function, and a profile opens either through user-info or through a displayName query followed
 * by a Connection lookup. Every entry point first returns silently when
 * AppUtils.checkNetworkConnection returns true. Results reach the caller through the optional
 * FollowCallback and reach other screens through EventBus: Item for follow changes and
 * FragmentEvent to show ProfileUserOtherFragment. All methods read ParseUser.getCurrentUser(), so
 * a logged-in user is assumed.
 */
package com.ixnenex.singrecordapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.entity.Connection;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Item;
import com.ixnenex.singrecordapp.fragment.profile.ProfileUserOtherFragment;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FollowHelper {

    /**
     * One request's lifecycle: onStart before the cloud call, then exactly one of onSuccess or
     * onFailure from its completion; an early network return calls none of them.
     */
    public interface FollowCallback {

        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * Sends the follow at once with no confirmation, so onStart runs synchronously before this
     * method returns.
     */
    public static void follow(final String targetUserId, final Context context, final FollowCallback callback) {

        if (AppUtils.checkNetworkConnection(context)) {
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        // The same four keys go to followUser for unfollow with status set to unfollow, so one
        // cloud function handles both directions.
        final Map<String, String> params = new HashMap<>();
        params.put("userFrom", ParseUser.getCurrentUser().getObjectId());
        params.put("userTo", targetUserId);
        params.put("type", "follow");
        params.put("status", "follow");

        ParseCloud.callFunctionInBackground("followUser", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException e) {
                if (e == null) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // Posted after the caller's onSuccess so other screens showing this user
                    // update too; a failed request posts nothing.
                    EventBus.getDefault().post(new Item(Item.follow, targetUserId));
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });

        // Logged as soon as the request is sent, before its outcome is known, so failed follows
        // are counted as well.
        Answers.getInstance().logCustom(new CustomEvent("follow user")
                .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                .putCustomAttribute("to user id", targetUserId));

        JSONObject properties = new JSONObject();
        try {
            properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
            properties.put("to_user_id", targetUserId);
        } catch (Exception ex) {
        }
        AppUtils.trackEvent("follow user", properties, context);
    }

    /**
     * Unlike follow, this asks for confirmation first; onStart and the cloud call only happen
     * after OK, and Cancel ends with no callback at all.
     */
    public static void unfollow(final String targetUserId, final FollowCallback callback, final Context context, final String followingUserName) {

        if (AppUtils.checkNetworkConnection(context)) {
            return;
        }

        // With resource text W and name N the message reads "W N?": a space before the name and
        // none before the question mark.
        String warning = String.format(Locale.US, "%s %s%s",
                context.getString(R.string.unfollow_warning),
                followingUserName, "?");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(warning);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (callback != null) {
                    callback.onStart();
                }

                // Params are built inside the click handler, so the current user is read at
                // confirmation time, not when the dialog opened.
                final Map<String, String> params = new HashMap<>();
                params.put("userFrom", ParseUser.getCurrentUser().getObjectId());
                params.put("userTo", targetUserId);
                params.put("type", "follow");
                params.put("status", "unfollow");

                ParseCloud.callFunctionInBackground("followUser", params, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object o, ParseException e) {
                        if (e == null) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            EventBus.getDefault().post(new Item(Item.unfollow, targetUserId));
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                });
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

        // show() returns as soon as the dialog appears, so these events are logged before the user
        // answers and cancelled unfollows are counted too.
        Answers.getInstance().logCustom(new CustomEvent("unfollow user")
                .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                .putCustomAttribute("to user id", targetUserId));

        JSONObject properties = new JSONObject();
        try {
            properties.put("user_id", ParseUser.getCurrentUser().getObjectId());
            properties.put("to_user_id", targetUserId);
        } catch (Exception ex) {
        }
        AppUtils.trackEvent("unfollow user", properties, context);
    }

    /**
     * Opens another user's profile from the user-info cloud result. Progress is shown only when
     * context is a MainActivity, and the same completion hides it on both success and error.
     */
    public static void loadUserProfile(final String userId, final Context context) {

        if (AppUtils.checkNetworkConnection(context)) {
            return;
        }

        if (context instanceof MainActivity) {
            ((MainActivity)context).showProgress();
        }

        final Map<String, String> params = new HashMap<>();
        // sessionId carries the current user's object id.
        params.put("sessionId", ParseUser.getCurrentUser().getObjectId());
        params.put("user", userId);

        // load the user profile through cloud code
        ParseCloud.callFunctionInBackground("user-info", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException e) {
                if (e == null) {
                    // go to profile page
                    User instance = (User) o;
                    EventBus.getDefault().post(new FragmentEvent(
                            ProfileUserOtherFragment.newInstance(instance)));
                } else {
                    // show error message
                    Toast.makeText(context, "Something's wrong", Toast.LENGTH_LONG).show();
                }

                if (context instanceof MainActivity) {
                    ((MainActivity)context).hideProgress();
                }
            }
        });
    }

    /**
     * Opens the profile of a user found by exact displayName match and marks whether the current
     * user already follows them.
     */
    public static void searchUserByName(final String displayName, final Context context) {

        if (AppUtils.checkNetworkConnection(context)) {
            return;
        }

        //Make a parse query searching for displayName
        ParseQuery<User> query = ParseQuery.getQuery(User.class);
        query.whereEqualTo("displayName", displayName);

        // show progress while searching
        if (context instanceof MainActivity) {
            ((MainActivity)context).showProgress();
        }

        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(final List<User> userList, ParseException e) {
                if (e == null) {
                    // When several users share the name, only the first returned match is used.
                    if (userList.size() > 0) {
                        // A follow exists when a Connection from the current user to the target
                        // has both type and status equal to follow.
                        ParseQuery<Connection> cquery = ParseQuery.getQuery(Connection.class);
                        cquery.whereEqualTo("from", ParseUser.getCurrentUser());
                        cquery.whereEqualTo("to", userList.get(0));
                        cquery.whereEqualTo("status", "follow");
                        cquery.whereEqualTo("type", "follow");

                        cquery.getFirstInBackground(new GetCallback<Connection>() {
                            @Override
                            public void done(Connection item, ParseException e) {
                                // Parse's getFirst reports an empty result as a ParseException, so
                                // a missing Connection usually arrives in the else branch below;
                                // both paths mark the user as not followed and still open the
                                // profile.
                                if (e == null) {
                                    if (item == null) {
                                        userList.get(0).setFollowed(false);
                                    } else {
                                        userList.get(0).setFollowed(true);
                                    }

                                    EventBus.getDefault().post(
                                            new FragmentEvent(
                                                    ProfileUserOtherFragment.newInstance(userList.get(0))));
                                } else {
                                    // treat the user as not followed
                                    userList.get(0).setFollowed(false);
                                    EventBus.getDefault().post(new FragmentEvent(
                                            ProfileUserOtherFragment.newInstance(userList.get(0))
                                    ));
                                }
                            }
                        });
                    } else {
                        // Reached only when the query succeeded with zero results; a failed query
                        // shows no message.
                        Toast.makeText(context, R.string.user_not_existes_warning, Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs when the user query finishes, before the nested Connection lookup
                // completes, so the indicator can disappear before the profile opens.
                if (context instanceof MainActivity) {
                    ((MainActivity)context).hideProgress();
                }
            }
        });
    }
}
