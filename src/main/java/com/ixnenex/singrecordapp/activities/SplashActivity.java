/*
 * Opens the app by running a chain of asynchronous steps, each one started from the callback of
 * the step before it. First the Parse installation is saved, then IP-based location data is
 * fetched and the country code is stored. After that, a signed-in Parse user gets the location and
 * country code saved on their account and is shown an interstitial ad before MainActivity opens.
 * Without a user, LoginActivity opens with the coordinates instead. A link in the launch intent
 * can add a type and an id that are passed on to MainActivity.
 */
package com.ixnenex.singrecordapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.ads.ActivityAdListener;
import com.ixnenex.singrecordapp.entity.ConfigResponse;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.service.BackendClient;
import com.ixnenex.singrecordapp.service.EmptyCallback;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * The location fields keep these defaults until a successful response fills them, and
     * syncUserLocation runs only after that.
     */
    double latitude = 0;
    double longitude = 0;
    String countryCode = "";
    String regionName = "";
    /**
     * These come from the "type" and "data" query parameters of an incoming link, and stay null
     * when no link is given.
     */
    String notificationType;
    String notificationContentId;
    private CountryCodePrefs countryPrefs;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    //Facebook
    private InterstitialAd facebookInterstitial;
    private ActivityAdListener facebookAdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        AWSMobileClient.getInstance().initialize(this).execute();

        countryPrefs = new CountryCodePrefs(this);

        // The chain starts from this save. A connection failure shows a dialog, and any other
        // error ends the chain with the splash still showing.
        ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    fetchLocationConfig();
                } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                    AppUtils.showConnectionLostDialog(SplashActivity.this);
                }
            }
        });


        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // A launch from the recent-apps list is skipped so an old link is not replayed. The
            // data is then cleared so the same intent is read only once.
            if (data != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                notificationType = data.getQueryParameter("type");
                notificationContentId = data.getQueryParameter("data");
                Log.e("onCreate ", String.valueOf(data.getQueryParameter("data")));
                getIntent().setData(null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                notificationType = data.getQueryParameter("type");
                notificationContentId = data.getQueryParameter("data");
                Log.e("onNewIntent ", String.valueOf(data.getQueryParameter("data")));
            }
        }
    }

    private void syncUserLocation(){
        if(ParseUser.getCurrentUser()!=null) {
            // The user is fetched first, and the location and country code are written onto the
            // fetched copy. The ad step follows only if that save succeeds; a failed save opens
            // nothing.
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if(e==null){
                        ParseGeoPoint point = new ParseGeoPoint(latitude, longitude);
                        ParseUser.getCurrentUser().put("location",point);
                        ParseUser.getCurrentUser().put("countryCode",countryCode);
                        ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e==null){
                                    showInterstitialAd();
                                }
                            }
                        });
                    } else if(e.getCode()==ParseException.CONNECTION_FAILED){
                        AppUtils.showConnectionLostDialog(SplashActivity.this);
                    }

                }
            });
        } else {
            // Without a signed-in user the coordinates go to LoginActivity as extras, and the
            // splash finishes so Back does not return to it.
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("INTENT_DATA_LATITUDE",latitude);
            intent.putExtra("INTENT_DATA_LONGITUDE",longitude);
            startActivity(intent);
            finish();
        }
    }

    private void openMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        // Both values must be non-empty for either extra to be added. For example, a link with a
        // type but no data passes neither.
        if (!TextUtils.isEmpty(notificationType) && !TextUtils.isEmpty(notificationContentId)) {
            intent.putExtra("NOTIFICATION_TYPE_EXTRA", notificationType);
            intent.putExtra("NOTIFICATION_CONTENT_ID_EXTRA", notificationContentId);
        }
        startActivity(intent);
        finish();
    }

    private void showInterstitialAd(){
        // The current user's ad network picks the path: "google" and "facebook" load an
        // interstitial, and any other value opens MainActivity at once.
        if(((User) ParseUser.getCurrentUser()).getAdNetwork().equals("google")){
            googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this.getApplicationContext());
            googleInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitial.loadAd(adRequest);
            // The ad is shown as soon as it loads. Closing it or failing to load opens
            // MainActivity.
            googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    openMainActivity();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    googleInterstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    openMainActivity();
                }
            });

        } else if (((User)ParseUser.getCurrentUser()).getAdNetwork().equals("facebook")) {

            facebookAdListener = new ActivityAdListener(SplashActivity.this) {
                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    facebookInterstitial.show();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    // MainActivity opens only if the listener's activity is still this splash
                    // screen, on an error or when the ad is dismissed.
                    if (getActivity() != null && getActivity() instanceof SplashActivity) {
                        ((SplashActivity)getActivity()).openMainActivity();
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    if (getActivity() != null && getActivity() instanceof SplashActivity) {
                        ((SplashActivity)getActivity()).openMainActivity();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                }

            };
            facebookInterstitial = new InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            facebookInterstitial.setAdListener(facebookAdListener);
            facebookInterstitial.loadAd();
        } else {
            openMainActivity();
        }
    }

    private void fetchLocationConfig(){
        BackendClient.getIpApi().getIpInfo()
                .enqueue(new EmptyCallback<ConfigResponse>() {
                    @Override
                    public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                        if(response.isSuccessful()){
                            // The fields are filled before syncUserLocation runs, because that
                            // method reads them. A response that is not successful stops the chain
                            // with no message.
                            latitude = response.body().getLatitude();
                            longitude = response.body().getLongitude();
                            countryCode = response.body().getCountryCode();
                            regionName = response.body().getRegionName();
                            countryPrefs.setCountryCode(countryCode);
                            syncUserLocation();
                        }
                    }

                    @Override
                    public void onFailure(Call<ConfigResponse> call, Throwable t) {
                        // A failed request shows the dialog only when no network is available;
                        // other failures stop the chain silently.
                        if(!AppUtils.isNetworkAvailable(SplashActivity.this)){
                            AppUtils.showConnectionLostDialog(SplashActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The Google ad's listener is removed so a later close or load failure no longer calls
        // openMainActivity on this activity.
        facebookAdListener = null;
        if (googleInterstitial != null) {
            googleInterstitial.setAdListener(null);
        }
        super.onDestroy();
    }
}
