/*
 * Lets the signed-in user report one post. onCreate reads the post id from the intent and sets up
 * the toolbar, keyboard listener, radio group and a progress dialog that cannot be cancelled.
 * Choosing a radio button stores one of the fixed type strings in reportType, and createReport
 * checks that value before doing anything else. On submit, createReport logs events, builds a
 * UserReport that points at a Post carrying only its object id, and saves it in the background.
 * The save callback dismisses the dialog and, on success, shows an alert whose button closes the
 * screen.
 */
package com.ixnenex.singrecordapp.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.DialogUtil;
import com.ixnenex.singrecordapp.util.StatusBarUtil;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserReport;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {

    @BindView(R.id.report_radiogroup)
    RadioGroup radioGroup;

    @BindView(R.id.report_des_edittext)
    EditText reportDesEditText;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.scrollview)
    ScrollView scrollView;

    @BindView(R.id.place_holder_view)
    View placeHolderView;

    /**
     * Object id of the reported post, taken from the intent. onCreate closes the screen when it is
     * null or empty, so later code can rely on it being non-empty.
     */
    private String postId;
    private ProgressDialog progressDialog;

    /**
     * Empty means no type has been chosen. isReportTypeSelected treats empty as unselected, and
     * the radio listener resets it to empty for any unknown id.
     */
    private String reportType = "";

    /**
     * Values saved as the report type. Indices 0 to 5 match the six radio ids in the order the
     * listener checks them, and the strings are stored exactly as written.
     */
    private String[] reportTypes = {
            "pornography",
            "violence",
            "race_religion",
            "advertisements",
            "infringerment",
            "other"
    };

    /**
     * Visible window height at creation minus 24dp and 56dp. It is the base from which
     * setPlaceHolderHeight computes the placeholder height.
     */
    private int availableHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAlpha(this, 0);
        setContentView(R.layout.activity_report_post);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        postId = getIntent().getStringExtra("INTENT_DATA_POST_ID_KEY");
        if (TextUtils.isEmpty(postId)) {
            finish();
            return;
        }
        // The content frame's first child gives access to the window's visible frame, measured
        // here before any keyboard has opened.
        View rootContent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Rect visibleFrame = new Rect();
        rootContent.getWindowVisibleDisplayFrame(visibleFrame);
        availableHeight = visibleFrame.height();
        // Example: if dpToPx returns 72 and 168, a 1920px visible frame leaves an availableHeight
        // of 1680px.
        availableHeight -= AppUtils.dpToPx(this, 24);
        availableHeight -= AppUtils.dpToPx(this, 56);

        // Resize the placeholder whenever the soft keyboard is shown or hidden
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isopen) {
                // Re-measures the visible frame on each keyboard change. If that throws, the
                // fallback passes availableHeight, which gives the placeholder a height of zero.
                try {
                    View rootContent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    Rect visibleFrame = new Rect();
                    rootContent.getWindowVisibleDisplayFrame(visibleFrame);
                    setPlaceHolderHeight(visibleFrame.height());
                } catch (Exception e) {
                    setPlaceHolderHeight(availableHeight);
                }
                if (isopen) {
                    // Posted so the scroll runs after the layout pass caused by the new
                    // placeholder height. The scroll view clamps the measured-height target to its
                    // bottom end.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getMeasuredHeight());
                        }
                    });
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the checked radio id to the matching reportTypes entry. Any other id,
                // including -1 when the group is cleared, resets reportType to empty.
                switch (checkedId) {
                    case R.id.pornography_report_radiobtn:
                        reportType = reportTypes[0];
                        break;
                    case R.id.violence_report_radiobtn:
                        reportType = reportTypes[1];
                        break;
                    case R.id.race_or_religion_report_radiobtn:
                        reportType = reportTypes[2];
                        break;
                    case R.id.advert_report_radiobtn:
                        reportType = reportTypes[3];
                        break;
                    case R.id.infringement_report_radiobtn:
                        reportType = reportTypes[4];
                        break;
                    case R.id.other_report_radiobtn:
                        reportType = reportTypes[5];
                        break;
                    default:
                        reportType = "";
                }
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sending....");
    }

    /**
     * Height is availableHeight minus the current visible height. Example: 1680 available with
     * 1000 visible while the keyboard is up gives a 680px placeholder.
     */
    private void setPlaceHolderHeight(int visibleHeight) {
        placeHolderView.getLayoutParams().height = availableHeight - visibleHeight;
        placeHolderView.requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog is still null if onCreate returned early for a missing post id, so the
        // resulting exception is caught and ignored.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    private boolean isReportTypeSelected() {
        if (TextUtils.isEmpty(reportType)) {
            return false;
        }
        return true;
    }

    /**
     * The checks run in order: a type must be chosen, then the network check. Only after both are
     * events logged and the save started.
     */
    @OnClick(R.id.submit_report_btn)
    public void createReport(View view) {
        if (!isReportTypeSelected()) {
            Toast.makeText(this, "Please choose report type!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A true result from checkNetworkConnection stops the submit here without any message of
        // its own.
        if (AppUtils.checkNetworkConnection(ReportActivity.this)) {
            return;
        }
        // getCurrentUser() is used without a null check, so this path expects a signed-in user.
        com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("Report Post")
                .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                .putCustomAttribute("post id", postId));
        // The same ids go to trackEvent as JSON. A failure while filling the object is swallowed,
        // and the event is still tracked.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
            jsonObject.put("post_id", postId);
        } catch (Exception e) {
        }
        AppUtils.trackEvent("Report Post", jsonObject, ReportActivity.this);
        progressDialog.show();
        UserReport report = new UserReport();
        // A Post with only its object id set stands for the existing post, so the report links to
        // it by id.
        Post post = new Post();
        post.setObjectId(postId);
        report.setPost(post);
        report.setUser((User) ParseUser.getCurrentUser());
        // The description is set only when the text is non-empty, so a blank field leaves it
        // unset.
        if (!TextUtils.isEmpty(reportDesEditText.getText().toString())) {
            report.setDescription(reportDesEditText.getText().toString());
        }
        report.setStatus(0);

        report.setType(reportType);
        report.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                handleSaveResult(e);
            }

            // The dialog is dismissed on both outcomes. On failure nothing else is shown, and the
            // screen stays open for another try.
            public void handleSaveResult(ParseException e) {
                progressDialog.dismiss();
                if (e == null) {
                    DialogUtil.showAlertDialog(ReportActivity.this, "Report", "Thank for your feedback!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                }
            }
        });
    }
}
