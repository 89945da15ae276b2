/*
 * Shows a web page inside the app: the starting intent's extras give a title and a URL, which load
 * into a WebView with JavaScript and zoom enabled. XCActivity drives the lifecycle, calling
 * viewDidLoad from onCreate and the other view hooks from onResume, focus changes and back
 * presses. Both the close button and the back key go through finishActivity, so XCActivity's
 * shared flags record that this page is closing.
 */
package it.ixtelix.SPALL2014;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends XCActivity {

	private WebView webView;
	boolean viewAd = true;
	TextView webTitle;
	private static int heightPixels;
	protected ImageView btnChiudi;

	RelativeLayout Bordo;

	/**
	 * Passes false as the debug-log switch that XCActivity hands on to BaseGameActivity.
	 */
	public WebActivity() {
		super(false);
	}

	@Override
	protected int viewDidLoad() { // inzializzazioni

		// XCActivity.onCreate stores the returned layout id as the activity id.
		int layoutRes = R.layout.web;
		setContentView(layoutRes);

		// setting for Layout
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bordo = (RelativeLayout) findViewById(R.id.Bordo);
		ResizeView.ScaleDisplay(getApplicationContext(), Bordo);


		// WEB VIEW
		// Comments: Make sure to add the Manifest Permission to connect to the
		// Internet
		// <uses-permission android:name="android.permission.INTERNET" />
		CookieSyncManager.createInstance(getBaseContext());
		webView = (WebView) findViewById(R.id.webview);
	    webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		// The starting intent must carry extras keyed by the package name followed by "title" and
		// "url", for example it.ixtelix.SPALL2014url for the address.
		Bundle b = getIntent().getExtras();
		String title = b.getString(getPackageName() + "title");
		String url = b.getString(getPackageName() + "url");

		btnChiudi = (ImageView) findViewById(R.id.web_btnClose);
		webTitle = (TextView) findViewById(R.id.web_title);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webView, url);
				// Writes the cookies gathered while loading to storage each time a page completes.
				CookieSyncManager.getInstance().sync();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only error code 404 closes the activity; any other code leaves the page open.
				if (errorCode == 404) {
					finish();
				}
			}

		});

		openURL(title, url);


		findViewById(R.id.web_Layout_btnClose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishActivity();
					}
				});

		
		heightPixels = AdSize.SMART_BANNER.getHeightInPixels(this);
		// Carico le impostazioni salvate in precedenza
		try {
			Settings sett = new Settings();
	 		sett.init(this);
	 		if (sett.getAdvertising(this)) {
	 			Utils.getEnableiAd();
	 		}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	
		return layoutRes;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Width greater than height counts as landscape and scales the border by width; a square
		// or taller display uses the portrait scaling.
		if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
			// Rotato
			ResizeView.ScaleDisplayWidth(getApplicationContext(), Bordo);
		} else {
			// Verticale
			ResizeView.ScaleDisplay(getApplicationContext(), Bordo);
		}
		Bordo.invalidate();

	}

	private void openURL(String title, String url) {
		webTitle.setText(title);
		webView.loadUrl(url);
		webView.requestFocus();
	}

	@Override
	protected void viewWillAppear(boolean restart) throws Exception {
		// restart is XCActivity's inBackground flag, set after a resume has run and cleared by
		// onCreate, a back press or finishActivity, so the interstitial shows when returning to
		// the page, not on its first display.
		if (restart) {
			Utils.setIntertitial(this);
		}
	}

	@Override
	protected void viewWillDisappear() {

	}

	@Override
	protected void viewDidAppear() {
		Utils.getEnableiAd();
	}

	@Override
	protected void viewDidDisappear() {
	}

	@Override
	protected boolean viewBackPressed() {
		// Returns false so XCActivity does not also run the default back handling after
		// finishActivity.
		finishActivity();
		return false;
	}

	@Override
	protected void viewDidUnload() {
	}

	@Override
	protected void adViewDidLoad() {
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	@Override
	public void onPostExecute() {
	}

	@Override
	public void onTimeOutExecute() {
	}
}
