/*
 * Shared helpers that reach the Parse server at URL over its REST API with the master key, plus a
 * wait that keeps Robolectric's main looper running. call() is the only HTTP path; create, find
 * and signUp build JSON bodies or queries on top of it. Every failure becomes an AssertionError,
 * so a test stops at once. signUp and logIn derive the same password from the username through
 * AppUtils.md5, so a user made by signUp can later be logged in through the Parse SDK.
 */
package com.ixnenex.singrecordapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the tests and the start program share: the stand-in Parse server of stubs/server, reached
 * with its master key to make and read data, and a wait that runs the main looper while background
 * work (Parse, HTTP) completes.
 */
public final class Backend {
    /**
     * Base of every REST path; call appends paths such as "classes/Beat" or "users".
     */
    public static final String URL = "http://127.0.0.1:1337/parse/";
    /**
     * One client serves all calls, so its connection pool is reused.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Backend() {
    }

    /** Runs the main looper until the value is non-null and not false; fails after 60 s. */
    public static <T> T waitFor(Callable<T> value) {
        // The deadline is checked only after a falsy value, so a value that is ready on the first
        // try returns without sleeping.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            try {
                T v = value.call();
                // Any non-null value counts except Boolean.FALSE, so both boolean conditions and
                // object lookups work: false or null keeps waiting, while an empty list is
                // returned.
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(25);
            } catch (Exception e) {
                // AssertionError is not an Exception, so the timeout above passes through
                // unwrapped; failures from value.call() and an interrupted sleep end the wait
                // here.
                throw new AssertionError(e);
            }
        }
    }

    /** A name no earlier run has used. */
    public static String unique(String prefix) {
        // Eight hex characters of a random UUID follow the prefix, for example "singer_3f9a1c0b".
        return prefix + "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Sends one REST request and returns the JSON answer; a null body sends no content, as GET and
     * DELETE use.
     */
    public static JSONObject call(String method, String path, JSONObject body) {
        try {
            Request.Builder request = new Request.Builder().url(URL + path)
                    .header("X-Parse-Application-Id", "karaoke-app")
                    .header("X-Parse-Master-Key", "karaoke-master");
            RequestBody content = body == null ? null
                    : RequestBody.create(MediaType.parse("application/json"), body.toString());
            // execute() blocks, and the body is read as text whatever the HTTP status, so a server
            // error comes back as its JSON error object rather than as an exception.
            String text = HTTP.newCall(request.method(method, content).build()).execute().body().string();
            // A top-level JSON array is wrapped under "results", so callers always get an object.
            return text.startsWith("[") ? new JSONObject().put("results", new JSONArray(text)) : new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Creates an object of the class from alternating keys and values; returns its objectId. */
    public static String create(String className, Object... keyValues) {
        try {
            JSONObject o = new JSONObject();
            // Keys sit at even indexes with each value right after; an odd count throws on the
            // missing value, which becomes an AssertionError.
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
            // The create answer carries the new objectId; an error answer lacks it, so getString
            // throws and the test fails.
            return call("POST", "classes/" + className, o).getString("objectId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static JSONObject pointer(String className, String objectId) {
        try {
            // Parse's pointer form, used as a field value to link rows, for example
            // pointer("Beat", id) in a BeatHot row.
            return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The objects of the class that match the where clause (JSON text). */
    public static JSONArray find(String className, String where) {
        try {
            // The where clause is URL-encoded so its braces and quotes survive in the query
            // string; the matches come back under "results".
            return call("GET", "classes/" + className + "?where=" + java.net.URLEncoder.encode(where, "UTF-8"), null)
                    .getJSONArray("results");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a user up on the server as the app does (password from AppUtils.md5); returns the objectId. */
    public static String signUp(String username, Object... fields) {
        try {
            JSONObject o = new JSONObject().put("username", username)
                    .put("password", AppUtils.md5(username + "karaapp"));
            for (int i = 0; i < fields.length; i += 2) {
                // Extra fields are alternating key/value pairs, read as in create.
                o.put((String) fields[i], fields[i + 1]);
            }
            return call("POST", "users", o).getString("objectId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the user the app's current user, as a sign-in would. */
    public static ParseUser logIn(String username) {
        try {
            // ParseUser.logIn is the blocking SDK call; it makes this user the current user that
            // the app reads.
            return ParseUser.logIn(username, AppUtils.md5(username + "karaapp"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
