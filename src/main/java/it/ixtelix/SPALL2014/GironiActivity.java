/*
 * Shows one group's standings table, built from the championship data in StaticData, in a list
 * whose rows open a web page for the chosen team. The XCActivity lifecycle hooks drive it.
 * viewDidLoad sets up the layout and the one-time help overlay. viewWillAppear rebuilds the
 * adapter, loads the table and borrows MainActivity's shared AdView, and viewWillDisappear gives
 * that view back. caricaTabella picks the standing rows and reloadData turns each row into a map
 * for SpecialAdapter; when a background download finishes, onPostExecute reloads the table and
 * passes the notice on to the activity BannerLayout reports as current.
 */
package it.ixtelix.SPALL2014;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.Group;
import it.ixtelix.SPALL2014.parser.StandingRow;
import it.ixtelix.SPALL2014.parser.XMLChampionship;

import java.util.ArrayList;
import java.util.HashMap;

public class GironiActivity extends XCActivity implements
		android.view.View.OnClickListener {

	private AdView adView;

	protected ListView lstClassifica = null;
	SpecialAdapter saClassifica;
	ArrayList<HashMap<String, Object>> data;

	RelativeLayout Bordo;
	RelativeLayout ContenitoreInfo;
	TextView titolo;
	/**
	 * Height in pixels of a smart banner on this device, read in viewDidLoad and used by
	 * adViewDidLoad to size the ad area.
	 */
	private static int heightPixels;

	protected ImageView btnAvanti;
	protected ImageView btnIndietro;
	protected Button btnChiudi;
	protected ImageView btnInfoRet;
	protected ImageView btnPartite;
	protected BannerLayout bl;

	int nGironi;
	int return_nGirone;
	/**
	 * Standing rows for the shown group, replaced by the group's own list in caricaTabella and
	 * read row by row in reloadData.
	 */
	ArrayList<StandingRow> lista = new ArrayList<StandingRow>();
	boolean viewAd = true;

	public GironiActivity() {
		super(false);
	}

	@Override
	protected int viewDidLoad() {
		setContentView(R.layout.gironi);

		Bordo = (RelativeLayout) findViewById(R.id.Bordo);
		ContenitoreInfo = (RelativeLayout) findViewById(R.id.ContenitoreInfo);
		ResizeView.ScaleDisplay(getApplicationContext(), Bordo);

		btnInfoRet = (ImageView) findViewById(R.id.gir_btnInfo);
		titolo = (TextView) findViewById(R.id.girb_title);

		findViewById(R.id.gir_btnInfo).setOnClickListener(this);
		ContenitoreInfo.setOnClickListener(this);

		bl = (BannerLayout) findViewById(R.id.banner_layout);

		// Settings failures are only printed, so the screen still finishes loading.
		Settings sett = new Settings();
		try {
			sett.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		heightPixels = AdSize.SMART_BANNER.getHeightInPixels(this);

		try {
			// The help overlay is shown only the first time, because the flag is switched off
			// right after. Any settings error just skips the overlay.
			if (sett.getVisuHelp("ViewSecond")) {
				ViewInfo();
				sett.setVisuHelp("ViewSecond", false, this);
			}
		} catch (Exception ex) {

		}

		return R.layout.gironi;
	}

	@Override
	protected void viewWillAppear(boolean inBackground) {
		bl.refresh();
		Settings sett = new Settings();
		try {
			sett.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter and its backing list are rebuilt on each appearance. from and to pair each
		// map key with the row view that shows it, position by position, so both arrays must keep
		// the same length and order.
		data = new ArrayList<HashMap<String, Object>>();
		String[] from = { "image", "name", "Points", "mPlayed", "mWon",
				"mDrawn", "mLost", "GF", "GA", "idMatch", "color" };

		int[] to = { R.id.girr_imgLogo, R.id.girr_lblSquadra,
				R.id.girr_lblPunti, R.id.girr_lblnGiocate, R.id.girr_lblnVinte,
				R.id.girr_lblnNulle, R.id.girr_lblnPerse, R.id.girr_lblnGolF,
				R.id.girr_lblnGolS, R.id.girr_lblMatchId, R.id.lblColor };

		saClassifica = new SpecialAdapter(getApplicationContext(), data,
				R.layout.gironi_row, from, to, this, R.id.imgBack, 216.0f);

		lstClassifica = (ListView) findViewById(R.id.gir_lst01);
		lstClassifica.setAdapter(saClassifica);
		XMLChampionship xmlDati = StaticData.getXmlDati();
		// The standings layout has no next and previous buttons, so these fields stay null.
		if (xmlDati == null && btnAvanti != null) {
			btnAvanti.setEnabled(false);
			btnIndietro.setEnabled(false);
		}
		// caricaTabella fills data, so it must run after the adapter is attached for
		// notifyDataSetChanged to reach the list.
		caricaTabella();
		lstClassifica.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long id) {
				// Clicks are ignored while the info overlay covers the list. The hidden match id
				// label holds the team id, which names a string resource for the title and, with
				// the suffix _t, one for the page URL; for a team id ABC, the strings ABC and
				// ABC_t are read.
				if (!isInfo()) {
					TextView idMatchTmp = (TextView) v
							.findViewById(R.id.girr_lblMatchId);
					Intent intent = new Intent(GironiActivity.this,
							WebActivity.class);
					String pkg = getPackageName();
					String sq = (String) idMatchTmp.getText();
					intent.putExtra(pkg + "title", getResources().getString(
							getResources().getIdentifier(sq, "string",
									getPackageName())));
					intent.putExtra(pkg + "url", getResources().getString(
							getResources().getIdentifier(sq + "_t", "string",
									getPackageName())));
					startActivity(intent);
				}
			}
		});

	// Coming back from the background retries the championship download only if no interstitial
	// has been invoked yet. If the call returns true the banner is put in its download state, and
	// the interstitial is then set up; otherwise the banner is only refreshed.
	if (inBackground && !Utils.isInterstitialInvocato()) {
		try {
			if (Utils.downloadXmlChampionship(this))
				bl.setInDownload();
			Utils.setIntertitial(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	else
	{
		bl.refresh();
	}

	if (!inBackground) {
		// The ad is borrowed only when Utils.getEnableiAd is false and MainActivity has created
		// its AdView. adViewDidLoad is then called directly in case the ad had already loaded
		// before this screen appeared.
		if (!Utils.getEnableiAd() && MainActivity.getAdView()!=null) {
			try {
				RelativeLayout layoutAdView = (RelativeLayout) findViewById(R.id.Layout_adView);
				// The single AdView owned by MainActivity is moved into this layout each time the
				// screen appears. viewWillDisappear detaches it so it can be added to another parent.
				layoutAdView.addView(MainActivity.getAdView());


				this.adViewDidLoad();

			} catch (Exception e) {
				Log.e("SPALL", "--- AdView ----" + e.getMessage() + " ---- "
						+ e.toString());
			}
		}
		bl.viewDidAppear();
	}
}
	
	@Override
	protected void viewDidAppear() {
		bl.viewDidAppear();
	}
	
	@Override
	protected void viewWillDisappear() {

		RelativeLayout layoutAdView = (RelativeLayout) findViewById(R.id.Layout_adView);
		// Detaches the shared AdView so that another screen can attach it, since a view can have
		// only one parent.
		layoutAdView.removeView(MainActivity.getAdView());
		
	}

	@Override
	protected void viewDidDisappear() {

	}
	
	@Override
	protected boolean viewBackPressed() {
		// A back press hands navigation to the banner layout with sub-activity index 1.
		bl.startSubActivity(1);
		return false;
	}

	@Override
	protected void viewDidUnload() {
		data.clear();
	}

	/**
	 * Takes the standing rows of the first group listed in the championship data. With no data
	 * loaded, the old list is only cleared and the table shows no rows; reloadData rebuilds the
	 * adapter maps either way.
	 */
	private void caricaTabella() {

		XMLChampionship xmlDati = StaticData.getXmlDati();

		if (lista != null) {
			lista.clear();
		}

		if (xmlDati != null) {
			lista = StaticData.getXmlDati().getGroupById("_")
					.getStanding();
			String idGirone = xmlDati.getGroupList().get(0);
			Group wkGroup = xmlDati.getGroupById(idGirone);
			lista = wkGroup.getStanding();
		}
		reloadData();
	}

	private void reloadData() {

		data.clear();

		titolo.setText("");
		String textTitle = this.getResources().getString(R.string.Group);
		titolo.setText(textTitle);

		// Each standing row becomes one map: a logo drawable named f_ plus the lower-cased team
		// id, the team name from the string resource named by the id, and the team id again under
		// idMatch for the click handler.
		for (int i = 0; i < lista.size(); i++) {
			StandingRow sr = lista.get(i);
			HashMap<String, Object> srMap = new HashMap<String, Object>();

			srMap.put(
					"image",
					this.getResources().getIdentifier(
							"f_" + sr.getTeamId().toLowerCase(Utils.getLocale()), "drawable",
							this.getPackageName()));
			int idRes = this.getResources().getIdentifier(sr.getTeamId(),
					"string", this.getPackageName());

			String squadraName = this.getResources().getString(idRes);
			srMap.put("name", squadraName);
			// Points are not read from the row but computed as three per win plus one per draw;
			// for example, 4 won and 2 drawn give 14.
			srMap.put("Points", (sr.getMWon() * 3) + sr.getMDrawn());
			srMap.put("mPlayed", sr.getMPlayed());
			srMap.put("mWon", sr.getMWon());
			srMap.put("mDrawn", sr.getMDrawn());
			srMap.put("mLost", sr.getMLost());
			srMap.put("GF", sr.getGF());
			srMap.put("GA", sr.getGA());
			srMap.put("idMatch", sr.getTeamId());
			srMap.put("color", "#000000");
			data.add(srMap);

		}
		saClassifica.notifyDataSetChanged();

	}
	
	/**
	 * Reloads the table after a download, then forwards the notice to the current activity only
	 * when that is another screen, so this method does not call itself again.
	 */
	public void onPostExecute() { 
		bl.onPostExecute();
		caricaTabella();
		XCActivity xcAttuale = (XCActivity) BannerLayout.getContextAttuale();
		if  (!(xcAttuale instanceof GironiActivity)) {
			xcAttuale.onPostExecute();
		}
	}


	/**
	 * The info overlay counts as open whenever ContenitoreInfo is visible; tapping it hides it
	 * again in onClick.
	 */
	private boolean isInfo() {
		return ContenitoreInfo.getVisibility() == View.VISIBLE;
	}

	public void ViewInfo() {
		Utils.viewInfo(this, ContenitoreInfo,
				(LinearLayout) findViewById(R.id.layout_info), lstClassifica,
				this.getPackageName(), "infogironi"); 

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gir_btnInfo) {
			ViewInfo();
		} else if (id == R.id.ContenitoreInfo) {
			ContenitoreInfo.setVisibility(View.GONE);

		} 
	}

	@Override
	protected void adViewDidLoad() {
		
		  
		if (viewAd) {
			// Runs only after MainActivity's ad listener has marked the request as loaded, and
			// that listener also calls this method on the current activity.
			if (MainActivity.isAdRequestLoaded()) {
				RelativeLayout bordo = (RelativeLayout) findViewById(R.id.Bordo);

				RelativeLayout.LayoutParams bordoLayoutParms = (RelativeLayout.LayoutParams) bordo
						.getLayoutParams();
				// The banner area gets a weight equal to the banner height plus 20 percent, as a
				// share of the border height, scaled to 1920 units, and the list loses the same
				// weight. For example, a 100 px banner and a 960 px border give 1920 × 120 / 960 =
				// 240.
				int percBanner = (int) (1920.0f * (heightPixels + 0.2f * heightPixels) / bordoLayoutParms.height);

				ListView lvTabella = (ListView) findViewById(R.id.gir_lst01);
				LinearLayout.LayoutParams lpTabella = (LinearLayout.LayoutParams) lvTabella
						.getLayoutParams();

				lpTabella.weight = lpTabella.weight - percBanner;
				lvTabella.setLayoutParams(lpTabella);

				RelativeLayout layoutAdView = (RelativeLayout) findViewById(R.id.Layout_adView);
				LinearLayout.LayoutParams lpLayoutAdView = (LinearLayout.LayoutParams) layoutAdView
						.getLayoutParams();
				lpLayoutAdView.weight = percBanner;
				layoutAdView.setLayoutParams(lpLayoutAdView);
				
				Utils.getEnableiAd();
				
				// Cleared once an ad has loaded, so weights are adjusted at most once per instance.
				// A second call would subtract percBanner from the list again.
				viewAd = false;
			}
		}
		

	}

	@Override
	public void onTimeOutExecute() {
		// The banner leaves its download state the same way as after a finished download, but the
		// table is not reloaded.
		bl.onPostExecute();
		  
		Utils.errorXmlTimeOut(this);
		
	}
	
}
