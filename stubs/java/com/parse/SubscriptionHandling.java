/*
 * Stand-in for com.parse.SubscriptionHandling (the ParseLiveQuery Android client, which no
 * registry serves here): one subscription of a ParseLiveQueryClient. The callbacks given to
 * handleEvents receive every event of the subscribed query on the main thread, with the object
 * decoded as the registered ParseObject subclass.
 */
package com.parse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionHandling<T extends ParseObject> {

    /** The LiveQuery events, named as the server's "op" of each event message. */
    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE
    }

    public interface HandleEventsCallback<T extends ParseObject> {
        void onEvents(ParseQuery<T> query, Event event, T object);
    }

    private final ParseQuery<T> query;
    private final int requestId;
    private final List<HandleEventsCallback<T>> callbacks = new CopyOnWriteArrayList<>();

    SubscriptionHandling(ParseQuery<T> query, int requestId) {
        this.query = query;
        this.requestId = requestId;
    }

    /**
     * Only event callbacks can be added here; the library's class also takes handlers for errors,
     * subscribe and unsubscribe.
     */
    public SubscriptionHandling<T> handleEvents(HandleEventsCallback<T> callback) {
        callbacks.add(callback);
        return this;
    }

    ParseQuery<T> getQuery() {
        return query;
    }

    int getRequestId() {
        return requestId;
    }

    /** Hands an event to every callback; runs on the main thread. */
    @SuppressWarnings("unchecked")
    void dispatch(Event event, ParseObject object) {
        for (HandleEventsCallback<T> callback : callbacks) {
            callback.onEvents(query, event, (T) object);
        }
    }
}
