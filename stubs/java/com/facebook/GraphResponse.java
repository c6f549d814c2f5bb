/*
 * Stand-in for com.facebook.GraphResponse (Facebook SDK, replaced here by a plain stand-in of the
 * sign-in service's Graph API; see GraphRequest).
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject graphObject;
    private final JSONArray graphObjectArray;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject graphObject, JSONArray graphObjectArray, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.graphObjectArray = graphObjectArray;
        this.error = error;
    }

    public final JSONObject getJSONObject() {
        return graphObject;
    }

    public final JSONArray getJSONArray() {
        return graphObjectArray;
    }

    public final FacebookRequestError getError() {
        return error;
    }
}
