/*
 * Signs the user in through Facebook, Google or Account Kit email, then logs in or registers a
 * matching Parse user. Each provider's callback gathers profile details and calls
 * registerSocialUser. That method derives a password from the username and queries Parse for the
 * username. It then either logs in and opens MainActivity, or signs up and opens
 * UpdateProfileActivity. Location comes from the launching intent and the country code from stored
 * prefs, and both are saved on the user. Google and Account Kit results arrive in onActivityResult
 * under request codes 9001 and 11111, and Facebook results arrive through the callback manager.
 * Runtime permission requests pair a rising request code with a map of pending callbacks.
 */
package com.ixnenex.singrecordapp.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.WebActivity;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private final String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.tvLoginGoogle)
    TextView tvLoginGoogle;
    @BindView(R.id.tvLoginFacebook)
    TextView tvLoginFacebook;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * Both default to 0 when the intent carries no coordinates, and they end up as a ParseGeoPoint
     * on the user.
     */
    double latitude=0;
    double longitude=0;
    String countryCode ="";

    /**
     * The step to run once a permission is available. It is used to put the GET_ACCOUNTS request
     * ahead of the Account Kit launch.
     */
    private static interface PermissionCallback {
        public void onGranted();
    }

    /**
     * Each runtime permission request takes the next code from 4000 upward, so
     * onRequestPermissionsResult can find its callback in pendingPermissionCallbacks.
     */
    private int nextRequestCode = 4000;
    private final Map<Integer, PermissionCallback> pendingPermissionCallbacks = new HashMap<Integer, PermissionCallback>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AWSMobileClient.getInstance().initialize(this).execute();

        com.ixnenex.singrecordapp.util.StatusBarUtil.setAlpha(this, 0);
        longitude= getIntent().getDoubleExtra("INTENT_DATA_LONGITUDE",0);
        latitude = getIntent().getDoubleExtra("INTENT_DATA_LATITUDE",0);
        countryCode = new com.ixnenex.singrecordapp.util.CountryCodePrefs(this).getCountryCode();


        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Both clients must exist before any click or result, because loginGoogle uses
        // googleSignInClient and onActivityResult uses callbackManager.
        initGoogleSignIn();
        initFacebookLogin();
    }

    @OnClick(R.id.ivLoginFb)
    public void loginFacebook(View view) {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));
    }

    @OnClick(R.id.ivBgLoginGoogle)
    public void loginGoogle(View view) {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 9001 is the code onActivityResult matches to hand the result to handleGoogleSignIn.
        startActivityForResult(signInIntent, 9001);
    }

    @OnClick(R.id.privacy_policy_textView)
    public void goToPrivacyPolicy(View view) {
        Intent intent  = new Intent(this, WebActivity.class);
        intent.putExtra("INTENT_DATA_WEB_URL", "https://files.example/privacyPolicy.html");
        intent.putExtra("INTENT_DATA_TITLE_ACTIVITY", getResources().getString(R.string.privacy_policy));
        startActivity(intent);
    }

    private void initFacebookLogin() {
        // Logging out first drops any stored Facebook session, so each tap starts a new login.
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login is followed by a Graph "me" request for the fields set below.
                // The profile is read from response.getJSONObject(), not from the object argument.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    JSONObject params = response.getJSONObject();
                                    String name = params.getString("name");
                                    String email = "";

                                    if (params.has("email")) {
                                        email = params.getString("email");
                                    } else {
                                        email = String.format("%s@facebook.com", params.getString("id"));
                                    }

                                    // The provider prefix keeps usernames from different providers
                                    // apart. The username is also the input for the password
                                    // derived in registerSocialUser.
                                    String username = "facebook_" + params.getString("id");


                                    registerSocialUser(
                                            username,
                                            "facebook",
                                            "https://graph.facebook.com/" + params.getString("id") + "/picture?type=large",
                                            "",
                                            "",
                                            name,
                                            email,
                                            "",
                                            params.getString("id"));


                                } catch (Exception e) {
                                    // A missing name or id throws, so the exception is printed and
                                    // no user is registered.
                                    e.printStackTrace();
                                }
                            }
                        }
                );

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);

                request.executeAsync();


            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast; no Parse user is touched.
                Toast.makeText(LoginActivity.this.getApplicationContext(), "onCancel() called", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });
    }

    private void initGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook manager, including Google and Account Kit results.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 9001) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        }
        // 11111 is the request code set in startAccountKitLogin.
        if (requestCode == 11111) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            String toastMessage = "";
            // The checks run in order: error, then cancel, then access token. The
            // authorization-code branch runs only when none of those apply.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
            } else if (loginResult.getAccessToken() != null) {
                // The account lookup is asynchronous. The Account Kit id becomes the username with
                // no provider prefix, and only the email and phone number are passed on.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(final Account account)
                    {
                        String id = account.getId();
                        PhoneNumber phone = account.getPhoneNumber();
                        String phoneNumber = phone==null?"":phone.toString();
                        String email = account.getEmail();

                        registerSocialUser(
                                id,
                                "",
                                "",
                                "",
                                "",
                                "",
                                email,
                                phoneNumber,
                                "");


                    }

                    @Override
                    public void onError(AccountKitError error) {
                        System.out.print("");

                    }
                });
            } else {
                // Shows the first ten characters of the authorization code.
                toastMessage = String.format(
                        "Success:%s...",
                        loginResult.getAuthorizationCode().substring(0,10));

            }
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch below
            // logs its status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                String email = account.getEmail();
                // Without a photo URL the avatar is an empty string.
                String avatar = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                String firstName = account.getGivenName();
                String lastName = account.getFamilyName();
                String displayName = account.getDisplayName();

                // Prefixed like the Facebook case, so a Google account and a Facebook account with
                // the same id get different usernames.
                String username = "google_" + account.getId();
                registerSocialUser(
                        username,
                        "google",
                        avatar,
                        firstName,
                        lastName,
                        displayName,
                        email,
                        "",
                        account.getId());
            } else {
                Log.e(TAG, "LOGIN GOOGLE FAILED");

            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Logs analytics, builds a Parse user from the profile, then chooses between login and sign-up
     * with a username query. Empty or null profile values are stored as "", except socialId, which
     * is stored as given. The same username always gives the same password, so a returning user
     * can log in with the recomputed value.
     */
    private void registerSocialUser(final String username, final String socialType, final String avatar, final String firstName, final String lastName,final String displayName, final String email, final String phoneNumber, final String socialId) {
        // The login event goes both to Answers and to AppUtils.trackEvent, carrying the username
        // and social type.
        Answers.getInstance().logCustom(new CustomEvent("Login").putCustomAttribute("username", username).putCustomAttribute("socialType", socialType));

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("username", username);
            jsonObject.put("socialType", socialType);
        }catch (Exception e){
        }
        // If a put above failed, the event is tracked with whatever the JSON object holds so far.
        AppUtils.trackEvent("socialType", jsonObject, this);





        // Any exception while building the user or starting the query is swallowed, and the user
        // stays on this screen.
        try {

            // The account password is derived from the username
            final String password = AppUtils.md5(username + "karaapp");



            // The new user object is only used for sign-up. For an existing username only the
            // username and password are used to log in.
            final User user = User.create(User.class);

            String emailResult = "";
            if(TextUtils.isEmpty(email))
            {
                emailResult = String.format("%s@facebook.com", username);
            }
            else
            {
                emailResult = email;
            }

            user.setUsername(username);
            user.setEmail(emailResult);
            user.setPassword(password);

            user.put("socialType", TextUtils.isEmpty(socialType)?"":socialType);
            user.put("avatar", TextUtils.isEmpty(avatar)?"":avatar);
            user.put("firstName", TextUtils.isEmpty(firstName)?"":firstName);
            user.put("lastName", TextUtils.isEmpty(lastName)?"":lastName);
            user.put("displayName", TextUtils.isEmpty(displayName)?"":displayName);
            user.put("phoneNumber", TextUtils.isEmpty(phoneNumber)?"":phoneNumber);
            // With no coordinates in the intent, this stores the point (0, 0).
            user.put("location",new ParseGeoPoint(latitude,longitude));
            user.put("countryCode",TextUtils.isEmpty(countryCode)?"":countryCode);


            user.put("socialId", socialId);



            //First check if user exist
            ParseQuery<ParseUser> query = User.getQuery();
            // Exactly one match means a returning user. Zero matches, or more than one, lead to
            // sign-up.
            query.whereEqualTo("username", username);
            query.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> tempUsers, ParseException e) {
                    if (e == null) {
                        if(tempUsers!=null && tempUsers.size() == 1)
                        {
                            // Logs in with the recomputed password; on success MainActivity
                            // replaces this screen.
                            User.logInInBackground(username, password, new LogInCallback() {
                                @Override
                                public void done(ParseUser parseUser, ParseException e) {
                                    if (parseUser != null) {
                                        // Hooray! The user is logged in.
                                        Intent i = new Intent(getBaseContext(), MainActivity.class);
                                        startActivity(i);
                                        LoginActivity.this.finish();

                                    } else {
                                        Toast.makeText(getBaseContext(), "Có lỗi xảy ra!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });



                        }
                        else {
                            // A new user goes to UpdateProfileActivity with a suggested name where
                            // spaces become underscores, so "Ann Lee" becomes "Ann_Lee". This
                            // screen is not finished and stays on the back stack.
                            user.signUpInBackground(new SignUpCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Intent i = new Intent(LoginActivity.this,UpdateProfileActivity.class);
                                        i.putExtra("name",TextUtils.isEmpty(displayName)?"":displayName.trim().replace(" ", "_"));
                                        i.putExtra("avatar",avatar);
                                        LoginActivity.this.startActivity(i);


                                    } else {
                                        Toast.makeText(getBaseContext(), "Có lỗi xảy ra!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else {
                        // Query errors are printed and shown as a toast; no login or sign-up is
                        // attempted.
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "Có lỗi xảy ra!", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
        catch (Exception e)
        {

        }
    }

    @OnClick(R.id.ivLoginEmail)
    public void clickLoginEmail(View view) {
        startAccountKitLogin(LoginType.EMAIL);
    }

    /**
     * Builds an Account Kit configuration that asks for an access token, then starts the Account
     * Kit screen under request code 11111, possibly after a permission step.
     */
    private void startAccountKitLogin(LoginType requestedType) {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(requestedType, AccountKitActivity.ResponseType.TOKEN);
        final AccountKitConfiguration configuration = configurationBuilder.build();
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);

        final PermissionCallback startLogin = new PermissionCallback() {
            @Override
            public void onGranted() {
                startActivityForResult(intent, 11111);
            }
        };

        // Without Play Services, e-mail login first needs the GET_ACCOUNTS permission
        PermissionCallback next;
        // Email login without Play Services first goes through the GET_ACCOUNTS permission. The
        // break sits inside the if, so with Play Services present EMAIL falls through to default
        // and starts login directly, as every other type does.
        switch (requestedType) {
            case EMAIL:
                if (!isPlayServicesAvailable()){
                    next = new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            requestPermissionIfNeeded(Manifest.permission.GET_ACCOUNTS,
                                    R.string.permissions_get_accounts_title,
                                    R.string.permissions_get_accounts_message,
                                    startLogin);
                        }
                    };
                    break;
                }

            default:
                next = startLogin;
                break;
        }
        // Runs the chain at once. When a permission dialog is needed, the login start waits for
        // onRequestPermissionsResult.
        next.onGranted();

    }

    private boolean isPlayServicesAvailable() {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return status == ConnectionResult.SUCCESS;
    }


    private void requestPermissionIfNeeded(final String permission, final int rationaleTitleResId, final int rationaleMessageResId, final PermissionCallback callback) {
        // Below API 23 permissions are granted at install time, so the callback runs right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) callback.onGranted();
        } else {
            requestPermissionFromUser(permission,
                    rationaleTitleResId,
                    rationaleMessageResId,
                    callback);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionFromUser(final String permission, final int rationaleTitle, final int rationaleMessage,
                                           final PermissionCallback cb) {
        // Already granted: the callback runs without using a request code.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (cb != null) cb.onGranted();
            return;
        }

        // The code is reserved and the callback stored before asking, so the result can be matched
        // back to it.
        final int requestCode = nextRequestCode;
        nextRequestCode++;
        pendingPermissionCallbacks.put(requestCode, cb);

        // When the system says a rationale is due, a dialog explains first. "Yes" sends the
        // request; "no" drops the stored callback, so the login never starts.
        if (shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(this).setTitle(rationaleTitle).setMessage(rationaleMessage)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }

                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pendingPermissionCallbacks.remove(requestCode);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        // Removing the entry means each callback runs at most once. It runs only when the first
        // result is granted, so a denial ends the login attempt.
        final PermissionCallback callback = pendingPermissionCallbacks.remove(requestCode);
        if (callback != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }

}
