/*
 * Shows an about screen: it makes the status bar transparent, inflates the layout and binds its
 * two labels, then fills them with the app name and a version line.
 */
package com.ixnenex.singrecordapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.util.StatusBarUtil;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.app_label)
    TextView appLabel;
    @BindView(R.id.version_label)
    TextView versionLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAlpha(this, 0);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        appLabel.setText(R.string.app_name);
        String version = getResources().getString(R.string.version);
        // The version label reads as the localized version word, one space, then the fixed string
        // that getVersion() returns.
        versionLabel.setText(String.format("%s %s", version, getVersion()));
    }

    private String getVersion() {
        return "1.2 31-10-2018";
    }

}
