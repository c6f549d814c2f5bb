/*
 * Activity that shows one web page, named by intent extras, inside a WebView with a toolbar title
 * and back navigation. Without a URL extra it closes at once; otherwise JavaScript is enabled and
 * the page loads, and links it follows keep loading in the same WebView.
 */
package com.ixnenex.singrecordapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.util.StatusBarUtil;

public class WebActivity extends AppCompatActivity {

  @BindView(R.id.webView)
  WebView webView;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.title_textview)
  TextView titleTextView;
  private String url;
  private String title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    StatusBarUtil.setAlpha(this, 0);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    ButterKnife.bind(this);

    url = getIntent().getStringExtra("INTENT_DATA_WEB_URL");
    title = getIntent().getStringExtra("INTENT_DATA_TITLE_ACTIVITY");

    // isEmpty covers both a missing extra (null) and an empty string; finish and return stop
    // before the title or WebView is touched.
    if (TextUtils.isEmpty(url)) {
      this.finish();
      return;
    }

    titleTextView.setText(title);

    // JavaScript is turned on before loadUrl, so the first page already runs with it.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new NoOverrideWebViewClient());
    webView.loadUrl(url);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WebActivity.this.finish();
      }
    });
  }

  private class NoOverrideWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false lets the WebView load the requested URL itself instead of passing it to
      // another app.
      return false;
    }
  }
}
