package com.quavivia.myoffice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page passed in the "url" extra, keeping link navigation inside the WebView.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    String url_webview;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        context = this;
        webView = (WebView) findViewById(R.id.webView1);
        url_webview = getIntent().getStringExtra("url");
        Log.d("test", "Tes url" + url_webview);
        startWebView(url_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void startWebView(String url) {

        //Create new webview Client to show progress dialog
        //Whenever we click on any url that project open on in our app only

        webView.setWebViewClient(new WebViewClient() {
            // A single dialog serves the whole client. It is created on the first resource load
            // and never reset, so later pages show no loader.
            ProgressDialog progressDialog;

            //If you will not use this method url links are opeen in new brower not in webview
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            //Show loader on url load
            @Override
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {

                    progressDialog = new ProgressDialog(WebViewActivity.this);
                    progressDialog.setMessage("Please Wait.....");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // The try covers a page that finishes before any resource load has created the
                    // dialog, leaving it null.
                    progressDialog.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });
        // Javascript inabled on webview
        webView.getSettings().setJavaScriptEnabled(true);
        //Load url in webview
        webView.loadUrl(url);
        // This runs each time a page is opened here, clearing the WebView cache and deleting these
        // two database files. deleteDatabase simply returns false when a file does not exist.
        webView.clearCache(true);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }


    // Open previous opened link from history on webview when back button pressed
    @Override
    public void onBackPressed() {
        // Check if there's history
        if (webView.canGoBack()) {
            // Back steps through the WebView history before leaving the screen.
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Every menu item, the up arrow included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
