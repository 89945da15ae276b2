/*
 * Inflates the banner's three navigation buttons and keeps a static pointer to the banner of the
 * screen in front, which getContextAttuale hands to code that has no view of its own.
 * Construction, refresh, viewDidAppear and onActivityResult each make this banner current, while
 * startSubActivity clears it before launching the next screen. getIntent maps a screen number to
 * its activity: 2 and 3 to the groups and matches screens, 6 and 7 to the web screen with a title
 * and link, and any other number to the home screen.
 */
package it.ixtelix.SPALL2014;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.ixtelix.SPALL2014.parser.XMLChampionshipDowloader;

import java.io.File;
import java.util.Date;

/**
 * The navigation banner that every screen holds. The banner of the screen in front is current,
 * so that a finished download and the ad listener reach that screen.
 */
public class BannerLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Shared by every instance: the last banner made current, or null from a screen switch until
	 * the next banner is built or refreshed.
	 */
	private static BannerLayout bannerLayoutAttuale;
	/**
	 * The round that the matches screen shows, shared by every screen; 0 until one is chosen.
	 */
	private static int giornata = 0;

	/**
	 * The marker shown while a download runs; setInDownload shows it and onPostExecute hides it
	 * once the download flag clears.
	 */
	private View inDownload;

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.banner, this, true);
		inDownload = findViewById(R.id.bn_inDownload);
		findViewById(R.id.bn_home).setOnClickListener(this);
		findViewById(R.id.bn_gironi).setOnClickListener(this);
		findViewById(R.id.bn_partite).setOnClickListener(this);
		setBannerLayoutAttuale(this);
	}

	public static Intent getIntent(Context context, int numAct) {
		Class<?> activity = MainActivity.class;
		if (numAct == 2)
			activity = GironiActivity.class;
		else if (numAct == 3)
			activity = PartiteActivity.class;
		else if (numAct == 6 || numAct == 7)
			activity = WebActivity.class;
		Intent intent = new Intent(context, activity);
		if (numAct == 6 || numAct == 7) {
			String pkg = context.getPackageName();
			// Keys take the package name as prefix, as DettaglioPartiteActivity does with its
			// matchId extra.
			intent.putExtra(pkg + "title", context.getString(numAct == 6 ? R.string.facebook_title : R.string.twitter_title));
			intent.putExtra(pkg + "url", context.getString(numAct == 6 ? R.string.facebook_url : R.string.twitter_url));
		} else {
			// A screen already open is brought back to the front instead of piling up a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return intent;
	}

	public void startSubActivity(int numAct) {
		// Cleared before the launch, so getContextAttuale returns null until the next screen's
		// banner takes over.
		setBannerLayoutAttuale(null);
		getContext().startActivity(getIntent(getContext(), numAct));
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bn_home) {
			startSubActivity(1);
		} else if (id == R.id.bn_gironi) {
			startSubActivity(2);
		} else if (id == R.id.bn_partite) {
			startSubActivity(3);
		}
	}

	public static void setBannerLayoutAttuale(BannerLayout bl) {
		bannerLayoutAttuale = bl;
	}

	public static Context getContextAttuale() {
		return bannerLayoutAttuale == null ? null : bannerLayoutAttuale.getContext();
	}

	public void setInDownload() {
		inDownload.setVisibility(VISIBLE);
	}

	public void onPostExecute() {
		// Re-reads the flag instead of hiding the marker outright, so a download still running
		// keeps it visible.
		inDownload.setVisibility(XMLChampionshipDowloader.isDownloadInCorso() ? VISIBLE : GONE);
	}

	public void refresh() {
		setBannerLayoutAttuale(this);
		onPostExecute();
	}

	public void viewDidAppear() {
		setBannerLayoutAttuale(this);
	}

	public void onActivityResult() {
		setBannerLayoutAttuale(this);
	}

	public String getsUltimoAgg(Context context) {
		String label = context.getString(R.string.LastUpdate);
		try {
			// The data file's modification time is taken as the last update; a missing file or any
			// exception leaves just the label.
			File f = new File(Utils.getPathXmlDati(context));
			if (f.exists())
				return label + " " + Utils.formatMatchDate(new Date(f.lastModified()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}

	public static int getGiornata() {
		return giornata;
	}

	public static void setGiornata(int g) {
		giornata = g;
	}

	public static void incrementaGiornata() {
		// The counter moves by one with no check against any first or last round.
		giornata++;
	}

	public static void decrementaGiornata() {
		giornata--;
	}
}
