/*
 * Stand-in for com.parse.ParseLiveQueryClient (the ParseLiveQuery Android client, which no
 * registry serves here): a small client of parse-server's LiveQuery WebSocket protocol, over
 * OkHttp's WebSocket. Factory.getClient() makes a client for the server that Parse was initialized
 * with (http://host/path -> ws://host/path). The socket opens with the first subscription and
 * sends "connect" (applicationId, clientKey, the current user's sessionToken); once "connected",
 * each subscription is sent as "subscribe" with the query's className and its REST-encoded
 * "where" constraints. Event messages (create, enter, update, leave, delete) are decoded into
 * ParseObjects of the registered subclass and handed to the subscription's callbacks on the main
 * thread. A lost connection is opened again after two seconds, with its subscriptions, until
 * disconnect().
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQueryClient";
    private static final long RECONNECT_DELAY_MS = 2000;

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build();
    private static final ScheduledExecutorService RECONNECTS =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ParseLiveQuery-reconnect");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static class Factory {

        public static ParseLiveQueryClient getClient() {
            return new ParseLiveQueryClient(liveQueryUrl(ParseRESTCommand.server));
        }

        /** http://host:port/path/ -> ws://host:port/path (https -> wss). */
        static String liveQueryUrl(URL server) {
            String scheme = "https".equals(server.getProtocol()) ? "wss" : "ws";
            String path = server.getPath();
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String port = server.getPort() == -1 ? "" : ":" + server.getPort();
            return scheme + "://" + server.getHost() + port + path;
        }
    }

    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new LinkedHashMap<>();
    private int nextRequestId = 1;
    private WebSocket webSocket;
    private boolean connected;
    private boolean disconnectedByUser;

    ParseLiveQueryClient(String url) {
        this.url = url;
    }

    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(query, nextRequestId++);
        subscriptions.put(handling.getRequestId(), handling);
        disconnectedByUser = false;
        if (connected) {
            sendSubscribe(handling);
        } else if (webSocket == null) {
            open();
        }
        return handling;
    }

    /** Ends every subscription made with this query. */
    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        Iterator<SubscriptionHandling<?>> it = subscriptions.values().iterator();
        while (it.hasNext()) {
            SubscriptionHandling<?> handling = it.next();
            if (handling.getQuery() == query) {
                it.remove();
                sendUnsubscribe(handling);
            }
        }
    }

    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query,
            SubscriptionHandling<T> subscriptionHandling) {
        if (subscriptionHandling.getQuery() == query
                && subscriptions.remove(subscriptionHandling.getRequestId()) != null) {
            sendUnsubscribe(subscriptionHandling);
        }
    }

    /** Closes the socket; the subscriptions are kept and sent again by a later subscribe. */
    public synchronized void disconnect() {
        disconnectedByUser = true;
        connected = false;
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    private void open() {
        Request request = new Request.Builder().url(url).build();
        webSocket = HTTP_CLIENT.newWebSocket(request, new Listener());
    }

    private void sendSubscribe(SubscriptionHandling<?> handling) {
        try {
            JSONObject state = handling.getQuery().getBuilder().build().toJSON(PointerEncoder.get());
            JSONObject query = new JSONObject();
            query.put("className", state.getString("className"));
            query.put("where", state.optJSONObject("where") != null
                    ? state.getJSONObject("where") : new JSONObject());
            JSONObject message = new JSONObject();
            message.put("op", "subscribe");
            message.put("requestId", handling.getRequestId());
            message.put("query", query);
            String sessionToken = currentSessionToken();
            if (sessionToken != null) {
                message.put("sessionToken", sessionToken);
            }
            webSocket.send(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "cannot encode the query of subscription " + handling.getRequestId(), e);
        }
    }

    private void sendUnsubscribe(SubscriptionHandling<?> handling) {
        if (!connected) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("op", "unsubscribe");
            message.put("requestId", handling.getRequestId());
            webSocket.send(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "cannot encode unsubscribe", e);
        }
    }

    private static String currentSessionToken() {
        ParseUser user = ParseUser.getCurrentUser();
        return user != null ? user.getSessionToken() : null;
    }

    private synchronized void onOpen(WebSocket socket) {
        if (socket != webSocket) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("op", "connect");
            message.put("applicationId", ParsePlugins.get().applicationId());
            String clientKey = ParsePlugins.get().clientKey();
            if (clientKey != null) {
                message.put("clientKey", clientKey);
            }
            String sessionToken = currentSessionToken();
            if (sessionToken != null) {
                message.put("sessionToken", sessionToken);
            }
            socket.send(message.toString());
        } catch (JSONException e) {
            Log.e(TAG, "cannot encode connect", e);
        }
    }

    private void onMessage(WebSocket socket, String text) {
        final SubscriptionHandling<?> handling;
        final SubscriptionHandling.Event event;
        final ParseObject object;
        synchronized (this) {
            if (socket != webSocket) {
                return;
            }
            try {
                JSONObject message = new JSONObject(text);
                String op = message.getString("op");
                if ("connected".equals(op)) {
                    connected = true;
                    for (SubscriptionHandling<?> subscription : subscriptions.values()) {
                        sendSubscribe(subscription);
                    }
                    return;
                }
                // Server errors are only logged here, whereas the library passes them to the
                // subscription's handleError callbacks and the client's registered callbacks.
                if ("error".equals(op)) {
                    Log.w(TAG, "LiveQuery error " + message.optInt("code") + ": "
                            + message.optString("error"));
                    return;
                }
                if (!message.has("object")) {
                    return; // subscribed, unsubscribed
                }
                event = SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.US));
                handling = subscriptions.get(message.getInt("requestId"));
                if (handling == null) {
                    return;
                }
                JSONObject json = message.getJSONObject("object");
                String className = json.optString("className", handling.getQuery().getClassName());
                object = ParseObject.fromJSON(json, className, ParseDecoder.get());
            } catch (JSONException | IllegalArgumentException e) {
                Log.e(TAG, "cannot read LiveQuery message " + text, e);
                return;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handling.dispatch(event, object);
            }
        });
    }

    private synchronized void onClosed(WebSocket socket, String reason) {
        if (socket != webSocket) {
            return;
        }
        Log.w(TAG, "LiveQuery connection to " + url + " lost: " + reason);
        webSocket = null;
        connected = false;
        if (!disconnectedByUser && !subscriptions.isEmpty()) {
            RECONNECTS.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (ParseLiveQueryClient.this) {
                        if (!disconnectedByUser && webSocket == null && !subscriptions.isEmpty()) {
                            open();
                        }
                    }
                }
            }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            ParseLiveQueryClient.this.onOpen(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            ParseLiveQueryClient.this.onMessage(socket, text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            ParseLiveQueryClient.this.onClosed(socket, "closed " + code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // A socket failure is only logged and retried here; the library also reports it to the
            // client's registered callbacks (onSocketError).
            ParseLiveQueryClient.this.onClosed(socket, String.valueOf(t));
        }
    }
}
