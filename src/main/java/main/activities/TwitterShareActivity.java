/*
 * Opens the Twitter tweet-intent page in the inherited web view, prefilled with the optional
 * tweetText extra. When navigation reaches the completion URL, it shows a success toast and
 * closes. Other navigation goes to the base client, and a finished page cancels the inherited
 * dialog.
 */
package main.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import main.R;

public class TwitterShareActivity extends BrowserActivity {

	final String TWEET_URL = "https://twitter.com/intent/tweet?";
	final String TWEET_COMPLETE_URL = "https://twitter.com/intent/tweet/complete?";

	public TwitterShareActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUrlAndTitle() {
		getSupportActionBar().hide();
		// With no tweetText extra the bare intent URL is loaded.
		String text = getIntent().getStringExtra("tweetText") != null ? "text=" + getIntent().getStringExtra("tweetText") : "";
		urlToLoad = TWEET_URL + text;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.stopLoading();
	}

	@Override
	protected void setWebViewClient() {
		webView.setWebViewClient(new TwitterWebViewClient());
	}

	private class TwitterWebViewClient extends TescoWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			if (url.startsWith(TWEET_COMPLETE_URL)) {
				Toast.makeText(getApplicationContext(), TwitterShareActivity.this.getString(R.string.social_share_success), Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
			super.shouldOverrideUrlLoading(webView, url);
			// Returns true whatever the base client returned.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				// Any exception from cancelling the dialog is ignored.
				dialog.cancel();
			} catch (Exception e) {

			}

		}

	}
}
