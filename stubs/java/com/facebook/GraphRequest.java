/*
 * Stand-in for com.facebook.GraphRequest (Facebook SDK, replaced here by a plain stand-in of the
 * sign-in service's Graph API). It answers GET requests for the Facebook account that the run or
 * test named with com.facebook.login.LoginManager.signInAs(id, name, email):
 *   "me" (or "<id>")                 → that account: id, name, email, first_name, last_name, only
 *                                      the fields asked for in the "fields" parameter (id always;
 *                                      id and name when no fields are asked for);
 *   "me/friends" (or "<id>/friends") → {"data": [{"id", "name"}…], "summary": {"total_count"}},
 *                                      the friends added with LoginManager.addFriend (none unless
 *                                      a test adds them).
 * A request needs the access token of that account (from a completed login); without it, or for
 * any other path or method, the response carries a FacebookRequestError and no data.
 * executeAsync() delivers the callback on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private Bundle parameters;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    JSONObject object = response.getJSONObject();
                    callback.onCompleted(object != null ? object.optJSONArray("data") : null, response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The response is computed at once on the calling thread, and only the callback is posted to
     * the main looper. A login or friend added after this call is therefore not seen. The SDK
     * instead sends the request on a background task and returns that task.
     */
    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        JSONObject account = LoginManager.getNamedAccount();
        // Any token whose user id matches the named account passes, whatever its token string; the
        // real service validates the token itself.
        if (accessToken == null || account == null || !account.optString("id").equals(accessToken.getUserId())) {
            return error(190, "Invalid OAuth access token.");
        }
        String path = graphPath == null ? "" : graphPath.replaceAll("^/+", "").replaceAll("^v[0-9.]+/", "");
        String userId = accessToken.getUserId();
        try {
            if (httpMethod == HttpMethod.GET && (path.equals("me") || path.equals(userId))) {
                return new GraphResponse(this, selectFields(account), null, null);
            }
            if (httpMethod == HttpMethod.GET && (path.equals("me/friends") || path.equals(userId + "/friends"))) {
                JSONArray friends = LoginManager.getNamedAccountFriends();
                JSONObject summary = new JSONObject().put("total_count", friends.length());
                return new GraphResponse(this, new JSONObject().put("data", friends).put("summary", summary), null, null);
            }
        } catch (JSONException e) {
            return error(1, e.getMessage());
        }
        return error(2500, "Unknown path components: /" + path);
    }

    private JSONObject selectFields(JSONObject account) throws JSONException {
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject result = new JSONObject().put("id", account.get("id"));
        for (String field : fields.split(",")) {
            String key = field.trim();
            if (account.has(key) && !account.isNull(key)) {
                result.put(key, account.get(key));
            }
        }
        return result;
    }

    private GraphResponse error(int code, String message) {
        return new GraphResponse(this, null, null, new FacebookRequestError(code, message));
    }

    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {

        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
