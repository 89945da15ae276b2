/*
 * Home screen that loads the championship data, shows its last update time, and links to store
 * pages, social sub-screens and game sign-in. It also owns the banner ad shared with other
 * screens. viewDidLoad starts the XML download or refreshes the banner and sets up the
 * interstitial. When Utils.getEnableiAd is false, it creates the single static AdView that other
 * activities borrow through getAdView. When that ad loads, the listener sets adRequestLoaded and
 * notifies the current activity; onPostExecute refreshes the date and forwards a finished download
 * the same way.
 */
package it.ixtelix.SPALL2014;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.ixtelix.SPALL2014.GameCenter.GameCenterInterface;

public class MainActivity extends XCActivity {
	
	final int RC_RESOLVE = 9001;
    final int RC_UNUSED = 9002;

	RelativeLayout Bordo;
	protected ImageView bninstrument;
	protected HouseLayout houseLayout;
	/**
	 * Set in viewDidLoad and written by updateDate, so updateDate must not run before viewDidLoad.
	 */
	private static TextView DataUpdate = null;
	protected ImageView home_logo;
	protected ImageView fb;
	protected ImageView tw;
	protected BannerLayout bl;
	/**
	 * Shared with other screens: created in viewDidLoad, moved into other layouts by their
	 * viewWillAppear, and destroyed in viewDidUnload.
	 */
	private static AdView adView;
	private static AdRequest adRequest;
	/**
	 * Stays false until the listener reports a loaded ad; other screens check it before resizing
	 * their layout for the banner.
	 */
	private static boolean adRequestLoaded;


	public MainActivity() {
		super(true); 
	}
	
	@Override 
	protected int viewDidLoad() throws Exception { 
		
		setContentView(R.layout.main);
		GameCenterInterface.init(this);
		Bordo = (RelativeLayout) findViewById(R.id.Bordo);

		ResizeView.ScaleDisplay(getApplicationContext(), Bordo);

		try {
			Utils.datiFromPackage(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		home_logo = (ImageView) findViewById(R.id.home_logo);

		fb = (ImageView) findViewById(R.id.bnfacebook);
		tw = (ImageView) findViewById(R.id.bntwitter);
		findViewById(R.id.bnRate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
			}
		});


		findViewById(R.id.bnrfappn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://search?q=pub:\"Sample Developer Studio\"")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Developer+Studio")));
				}
			}
		});
	
		fb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startSubActivity(6); 
			}
		});
		tw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startSubActivity(7); 
			}
		});

		bl = (BannerLayout) findViewById(R.id.banner_layout);
		houseLayout = (HouseLayout) findViewById(R.id.HouseAds_layout);

		DataUpdate = (TextView) findViewById(R.id.DateUpdate);
		// When downloadXmlChampionship returns true the banner is put in its download state;
		// otherwise it is only refreshed with the current data.
		if (!Utils.downloadXmlChampionship(this)) {
			bl.refresh();
		} else {
			bl.setInDownload();
		}
		updateDate();
		
		Utils.setIntertitial(this);

		if (!Utils.getEnableiAd()) {
			adView = new AdView(this);
			adRequest = new AdRequest.Builder().build();
			adRequestLoaded = false;

			// On load, the current screen gets adViewDidLoad, so it can make room for the banner
			// even if it appeared before the ad arrived.
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					adRequestLoaded = true;
					XCActivity xcAttuale = (XCActivity) BannerLayout
							.getContextAttuale();
					xcAttuale.adViewDidLoad();

				}
			});

			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(this.getString(R.string.appID));
			adView.loadAd(adRequest);
		}
		return R.layout.main;

	}
	
	@Override 
	protected void viewWillAppear(boolean inBackground) { 
		bl.onActivityResult();
		// Returning from the background retries the download only if no interstitial has been
		// invoked. A plain return just refreshes the banner and the date label.
		if (inBackground && !Utils.isInterstitialInvocato()) {
			try {

				if (!Utils.downloadXmlChampionship(this)) {
					bl.refresh();
				} else {
					bl.setInDownload();
				}

				Utils.setIntertitial(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			bl.refresh();
			updateDate();
		}
	}

	@Override 
	protected void viewWillDisappear() { 
	}   

	@Override 
	protected void viewDidDisappear() { 
	}   

	/**
	 * Clears the current banner layout before starting the screen that BannerLayout maps to
	 * numAct; the social buttons use 6 and 7.
	 */
	private void startSubActivity(int numAct) {
		BannerLayout.setBannerLayoutAttuale(null);
		Intent intent = BannerLayout.getIntent(this, numAct);
		startActivity(intent);

	}

	@Override
	protected void viewDidAppear() {
		bl.viewDidAppear();
	}
	
	@Override
	protected boolean viewBackPressed() {
		return true;
	}
	
	public void onPostExecute() { 
		bl.onPostExecute();
		updateDate();
		
		// Skips forwarding when this screen is current, so onPostExecute does not call itself.
		XCActivity xcAttuale = (XCActivity) BannerLayout.getContextAttuale();
		if  (!(xcAttuale instanceof MainActivity)) {
			xcAttuale.onPostExecute();
		}
	}

	@Override
	protected void viewDidUnload() {

		if (adView != null) {
			adView.destroy();
		}
	}

	public void updateDate() {

		DataUpdate.setText(bl.getsUltimoAgg(this));

	}

	public static AdView getAdView() {
		return adView;
	}

	public static AdRequest getAdRequest() {
		return adRequest;
	}

	public static boolean isAdRequestLoaded() {
		return adRequestLoaded;
	}

	@Override
	protected void adViewDidLoad() {

	}

	/**
	 * The sign-in callbacks keep the availability flag in GameCenterInterface in step, and on
	 * success it also receives the API client.
	 */
	@Override
	public void onSignInFailed() {
		GameCenterInterface.setGameCenterAvaible(false);
		
	}

	@Override
	public void onSignInSucceeded() {
		GameCenterInterface.setGameCenterAvaible(true);
		GameCenterInterface.setBaseGameClient(getApiClient());
		
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// After any activity result the flag is reset from the current sign-in state, so a sign-in
		// flow that ends here is reflected too.
		if (this.isSignedIn())
			GameCenterInterface.setGameCenterAvaible(true);
		else
			GameCenterInterface.setGameCenterAvaible(false);
			
	}

	@Override
	public void onTimeOutExecute() {
		// As in GironiActivity, a timeout ends the banner's download state, but the date label
		// keeps its old value.
		bl.onPostExecute();
		Utils.errorXmlTimeOut(this);
	}

}
