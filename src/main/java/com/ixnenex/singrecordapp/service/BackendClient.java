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

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BackendClient {

    public static final String TAG = "a";

    private static String encryptedBaseUrl = "eqGWORsQwuBoa3mmgYaH1aIJFIOL+n68MG2XeLy9ouMJamyvZ5U9UmNxMHTTc0aR";
    private static String ipApiUrl = AppContextHolder.getContext().getString(R.string.ip_api_url);
    private static String videoApiUrl = AppContextHolder.getContext().getString(R.string.video_api_url);

    private static final Retrofit apiRetrofit = new Retrofit.Builder()
            .baseUrl(videoApiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(createTrustAllClient())
            .build();
    private static final Retrofit ipRetrofit = new Retrofit.Builder()
            .baseUrl(ipApiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();

    private static OkHttpClient createTrustAllClient() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[] {};
                }
            }};

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static VideoApi getVideoApi() {
        return apiRetrofit.create(VideoApi.class);
    }
    public static IpApi getIpApi () { return ipRetrofit.create(IpApi.class); }

    public static List<Beat> fetchBeats(int skip, int limit) {
        final List<Beat> beats = new ArrayList<>();
        try {
                ParseQuery<ParseObject> postQuery = ParseQuery.getQuery("Beat");

                postQuery.orderByAscending("createdAt");
                postQuery.setSkip(skip);
                postQuery.setLimit(limit);

                // The list is filled asynchronously once the query completes
                postQuery.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> items, ParseException e) {
                        handleResult(items, e);
                    }
                    private void handleResult(List<ParseObject> items, ParseException e) {
                        if (e == null) {
                            try {
                                for (ParseObject post : items) {
                                    Beat beat = (Beat) post;
                                    beats.add(beat);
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
