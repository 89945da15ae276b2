/*
 * Custom layout that inflates a house ad panel, keeps it hidden at first, and lets the user close
 * it or open the advertised app's store page. The constructor loads package data and builds a
 * HouseAds object, which supplies the package id used when the image is clicked.
 */
package it.ixtelix.SPALL2014;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.ixtelix.SPALL2014.parser.HouseAds;

public class HouseLayout extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private View bannerView;
	public boolean wasPaused = false;
	HouseAds houseAds;
	protected ImageView btnClose_Ads;
	protected ImageView image_Ads;

	public HouseLayout(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		this.context = context;
		
		bannerView = LayoutInflater.from(context).inflate(R.layout.house, null,
				false);
		addView(bannerView);

		try {
			Utils.datiFromPackage(context);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Skipped in the layout editor, where only the inflated view is shown and no ad data or
		// click wiring is set up.
		if (!isInEditMode()) {

			houseAds = new HouseAds(context);

			btnClose_Ads = (ImageView) findViewById(R.id.btnClose_Ads);
			btnClose_Ads.setOnClickListener(this);
			setOnClickListener(this);
			
			Settings sett = new Settings();
			try {
				sett.init(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

			image_Ads = (ImageView) findViewById(R.id.image_Ads);
			image_Ads.setOnClickListener(this);

			// The panel starts hidden, and nothing in this class makes it visible again.
			findViewById(R.id.HouseAds_layout).setVisibility(GONE);

		}

	}


	public void viewDidAppear() {

		RelativeLayout bordo = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.Bordo);
		@SuppressWarnings("unused")
		android.widget.RelativeLayout.LayoutParams layoutParams = (LayoutParams) bordo
				.getLayoutParams();

	}
	
	public void onPostExecute() {
		
	}


	public void onClick(View v) {
		int idClicker = v.getId();
		if (idClicker == R.id.btnClose_Ads) {
			findViewById(R.id.HouseAds_layout).setVisibility(GONE);
		} else if (idClicker == R.id.image_Ads) {

			// Tries the market: URI first and falls back to the web store page when no activity
			// can handle it.
			final String appPackageName = houseAds.get_urlGoogle();
			try {

				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
		} 
	} 
}
