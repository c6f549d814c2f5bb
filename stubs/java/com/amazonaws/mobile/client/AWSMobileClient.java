/*
 * Stand-in for com.amazonaws.mobile.client.AWSMobileClient (aws-android-sdk-mobile-client, not in
 * the build). Cognito identity is a sign-in service and is not rebuilt: initialize(context)
 * .execute() reads the app's configuration (res/raw/awsconfiguration.json, through the SDK's own
 * AWSConfiguration), and getCredentialsProvider() gives fixed local credentials (access key and
 * secret "S3RVER", which the local S3 stand-in accepts) instead of Cognito ones.
 */
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public final class AWSMobileClient {

    private static final String LOCAL_ACCESS_KEY = "S3RVER";
    private static final String LOCAL_SECRET_KEY = "S3RVER";

    private static AWSMobileClient singleton;

    private final AWSCredentialsProvider credentialsProvider =
            new StaticCredentialsProvider(new BasicAWSCredentials(LOCAL_ACCESS_KEY, LOCAL_SECRET_KEY));
    private AWSConfiguration configuration;

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (singleton == null) {
            singleton = new AWSMobileClient();
        }
        return singleton;
    }

    public InitializeBuilder initialize(Context context) {
        return new InitializeBuilder(context);
    }

    /** The app's configuration, or null before initialize(...).execute(). */
    public AWSConfiguration getConfiguration() {
        return configuration;
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public class InitializeBuilder {

        private final Context context;

        InitializeBuilder(Context context) {
            this.context = context;
        }

        public void execute() {
            synchronized (AWSMobileClient.this) {
                if (configuration == null) {
                    configuration = new AWSConfiguration(context.getApplicationContext());
                }
            }
        }
    }
}
