/*
 * Settings screen whose rows each open another screen or take an action. Edit profile is handed to
 * the EventBus as a FragmentEvent. The legal pages and the FAQ open WebActivity with a URL and a
 * localized title, and About opens AboutActivity. Feedback and rating build external intents and
 * start them only when an app can handle them. Logout records analytics events, logs out of Parse
 * in the background, then opens LoginActivity and finishes the host activity.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.WebActivity;
import com.ixnenex.singrecordapp.activities.AboutActivity;
import com.ixnenex.singrecordapp.activities.LoginActivity;
import com.ixnenex.singrecordapp.activities.MainActivity;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingsFragment extends BaseBackFragment {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The arguments bundle is empty; the fragment needs no input.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setttings, container, false);
        // Views must be bound before setupToolbar uses toolbar.
        ButterKnife.bind(this, view);
        setupToolbar();
        return view;
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

    }

    @OnClick(R.id.rlEditProfile)
    public void clickEditProfile(View view) {

        EventBus.getDefault().post(new FragmentEvent(EditProfileFragment.newInstance()));
    }


    @OnClick(R.id.rlLogout)
    public void clickLogout(View view) {

        // When AppUtils.checkNetworkConnection returns true, the click ends here, before any
        // progress, logging or logout.
        if (AppUtils.checkNetworkConnection(_mActivity)) {
            return;
        }
        // Progress is shown only if the host is MainActivity. The callback hides it under the same
        // check.
        if (_mActivity instanceof MainActivity) {
            ((MainActivity) _mActivity).showProgress();
        }

        // Both analytics calls read the user id before logOutInBackground runs, while
        // getCurrentUser still returns the user being logged out.
        Answers.getInstance().logCustom(new CustomEvent("logout").putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId()));
        JSONObject log = new JSONObject();

        // A failure to fill the JSON is ignored, and trackEvent still runs with whatever the
        // object holds.
        try {
            log.put("user_id", ParseUser.getCurrentUser().getObjectId());
        } catch (Exception e) {

        }
        AppUtils.trackEvent("logout", log, _mActivity);

        ParseUser.logOutInBackground(new LogOutCallback() {

            @Override
            public void done(ParseException e) {
                onLogoutComplete(e);
            }

            // Runs for success and failure alike. e is not checked, so the user is sent to
            // LoginActivity either way.
            public void onLogoutComplete(ParseException e) {
                if (_mActivity instanceof MainActivity) {
                    ((MainActivity) _mActivity).hideProgress();
                }

                startActivity(new Intent(_mActivity, LoginActivity.class));
                // Finishing the host removes it from the back stack, so pressing back from login
                // does not return here.
                _mActivity.finish();
            }
        });


    }

    @OnClick(R.id.term_of_service_layout)
    public void goToTermPage(View view) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The extras carry the page URL and the title string for WebActivity. The next two
        // handlers differ only in these values.
        intent.putExtra("INTENT_DATA_WEB_URL", "https://static.example/termOfService.html");
        intent.putExtra("INTENT_DATA_TITLE_ACTIVITY", getActivity().getResources().getString(R.string.terms_of_service));
        getActivity().startActivity(intent);

    }

    @OnClick(R.id.privacy_policy_layout)
    public void goToPrivacyPolicy(View view) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("INTENT_DATA_WEB_URL", "https://static.example/privacyPolicy.html");
        intent.putExtra("INTENT_DATA_TITLE_ACTIVITY", getActivity().getResources().getString(R.string.privacy_policy));
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.faq_layout)
    public void goToFaQ(View view) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("INTENT_DATA_WEB_URL", "https://static.example/FQA.html");
        intent.putExtra("INTENT_DATA_TITLE_ACTIVITY", getActivity().getResources().getString(R.string.faq));
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.about_layout)
    public void goToAbout(View view) {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
    }


    @OnClick(R.id.feedback_layout)
    public void feedBack(View view){
        // ACTION_SENDTO with a mailto URI is offered only to email apps, and the subject is
        // prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "KaraokeTube feedback");
        // resolveActivity returns null when no app can handle the intent. The check avoids
        // ActivityNotFoundException and makes the tap do nothing in that case.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.rating_layout)
    public void gotoRating(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a store details URI for the app's package id. As with feedback, it opens only
        // when some app resolves it.
        intent.setData(Uri.parse(String.format("market://details?id=%s", "com.ixnenex.singrecordapp")));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
