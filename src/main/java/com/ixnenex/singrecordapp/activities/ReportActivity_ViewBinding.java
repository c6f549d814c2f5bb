package com.ixnenex.singrecordapp.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.ixnenex.singrecordapp.R;

/**
 * Assigns ReportActivity's view fields from source and routes clicks on the submit button to
 * createReport.
 */
public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * Held so a() can remove the click listener it set.
   */
  private View submitReportView;

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = b_2.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.placeHolderView = b_2.a(source, R.id.place_holder_view, "field 'placeHolderView'");
    target.reportDesEditText = b_2.a(source, R.id.report_des_edittext, "field 'reportDesEditText'", EditText.class);
    target.radioGroup = b_2.a(source, R.id.report_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.scrollView = b_2.a(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    view = b_2.a(source, R.id.submit_report_btn, "method 'createReport'");
    submitReportView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clicked) {
        target.createReport(clicked);
      }
    });
  }

  @Override
  public void a() {
    ReportActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.placeHolderView = null;
    target.reportDesEditText = null;
    target.radioGroup = null;
    target.scrollView = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    submitReportView.setOnClickListener(null);
    submitReportView = null;
  }
}
