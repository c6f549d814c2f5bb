/*
 * Connects ReportActivity's view fields and submit handler to views found under a source view, and
 * undoes both in unbind. The constructor looks up each required view by id and assigns it to the
 * activity's field. It then attaches a debouncing click listener to the submit button that calls
 * createReport. unbind clears the target first, then nulls the fields and detaches the listener.
 */
package com.ixnenex.singrecordapp.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * Held so unbind() can remove the click listener it set.
   */
  private View submitReportView;

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.placeHolderView = Utils.findRequiredView(source, R.id.place_holder_view, "field 'placeHolderView'");
    target.reportDesEditText = Utils.findRequiredViewAsType(source, R.id.report_des_edittext, "field 'reportDesEditText'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.report_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    // The quoted text names the method in the error raised if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.submit_report_btn, "method 'createReport'");
    submitReportView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not start
    // two reports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.createReport(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // A second call finds target already null and throws, so unbind must be called exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.placeHolderView = null;
    target.reportDesEditText = null;
    target.radioGroup = null;
    target.scrollView = null;

    submitReportView.setOnClickListener(null);
    submitReportView = null;
  }
}
