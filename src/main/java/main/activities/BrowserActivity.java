package main.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import main.R;

/**
 * In-app web page. It loads the "url" extra, shows the "title" extra in the action bar and keeps
 * a progress dialog up while a page loads. Subclasses pick their own page and client by
 * overriding setUrlAndTitle and setWebViewClient.
 */
public class BrowserActivity extends BaseActivity {

    protected WebView webView;
    protected String urlToLoad;
    protected ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));

        setUrlAndTitle();
        setWebViewClient();
        webView.loadUrl(urlToLoad);
    }

    /**
     * Takes the page from the "url" extra and the action bar title from the "title" extra.
     */
    protected void setUrlAndTitle() {
        urlToLoad = getIntent().getStringExtra("url");
        setActionBar(getIntent().getStringExtra("title"), 0, true, -1);
    }

    protected void setWebViewClient() {
        webView.setWebViewClient(new TescoWebViewClient());
    }

    /**
     * Opens followed links in this screen and shows the progress dialog from the start of a page
     * until it has loaded.
     */
    protected class TescoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A page can start after the screen was closed; a dialog must not be shown then.
            if (!isFinishing()) {
                dialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dialog.dismiss();
        }
    }
}
