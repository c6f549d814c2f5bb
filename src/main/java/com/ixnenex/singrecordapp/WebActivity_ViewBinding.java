/*
 * ButterKnife binding for WebActivity: the constructor fills the web view, toolbar and title text
 * fields from the given root view and fails if any id is missing or has the wrong type, while
 * unbind sets all three fields back to null.
 */
package com.ixnenex.singrecordapp;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // Guards against a second unbind, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the references are dropped here; the views themselves are left as they are.
    target.webView = null;
    target.toolbar = null;
    target.titleTextView = null;
  }
}
