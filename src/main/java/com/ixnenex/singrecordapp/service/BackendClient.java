/*
 * Builds the app's backend entry points: two Retrofit clients over OkHttp with Gson, one per host,
 * whose base URLs come from string resources, and a paged query for Beat objects through Parse.
 * getVideoApi and getIpApi hand out typed proxies of the shared clients. fetchBeats starts a
 * background query and hands back a list that the query's callback fills later.
 */
package com.ixnenex.singrecordapp.service;

import android.util.Log;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.util.AppContextHolder;
import com.ixnenex.singrecordapp.entity.Beat;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BackendClient {

    public static final String TAG = "a";

    private static String encryptedBaseUrl = "eqGWORsQwuBoa3mmgYaH1aIJFIOL+n68MG2XeLy9ouMJamyvZ5U9UmNxMHTTc0aR";
    /**
     * Read when the class is first loaded, so the holder's context must already be set by then;
     * both Retrofit clients below depend on these values.
     */
    private static String ipApiUrl = AppContextHolder.getContext().getString(R.string.ip_api_url);
    private static String videoApiUrl = AppContextHolder.getContext().getString(R.string.video_api_url);

    private static final Retrofit apiRetrofit = new Retrofit.Builder()
            .baseUrl(videoApiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    private static final Retrofit ipRetrofit = new Retrofit.Builder()
            .baseUrl(ipApiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();

    public static VideoApi getVideoApi() {
        // Each call returns a new proxy over the one shared Retrofit instance.
        return apiRetrofit.create(VideoApi.class);
    }
    public static IpApi getIpApi () { return ipRetrofit.create(IpApi.class); }

    /**
     * Results are ordered oldest first by createdAt, so skip 20 with limit 10 asks for the 21st to
     * 30th beats.
     */
    public static List<Beat> fetchBeats(int skip, int limit) {
        final List<Beat> beats = new ArrayList<>();
        try {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Beat");

                query.orderByAscending("createdAt");
                query.setSkip(skip);
                query.setLimit(limit);

                // The list is filled asynchronously once the query completes
                query.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> items, ParseException e) {
                        handleResult(items, e);
                    }
                    private void handleResult(List<ParseObject> items, ParseException e) {
                        if (e == null) {
                            try {
                                // A failed cast stops the loop and is logged, keeping the items
                                // already added; a query error adds nothing.
                                for (ParseObject beat : items) {
                                    beats.add((Beat) beat);
                                }
                            } catch (Exception ex) {
                                Log.e(TAG, ex.toString());
                            }

                        }
                    }
                });
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return beats;
    }

}
