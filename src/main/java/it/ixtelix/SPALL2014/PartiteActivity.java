/*
 * Shows the matches of one round from the first group of the loaded championship as a list. Arrow
 * buttons move the round kept in BannerLayout between StaticData's minimum and maximum, then
 * reload the table. viewDidLoad wires the buttons and picks the starting round. viewWillAppear
 * builds the adapter and fills it through caricaTabella and reloadData, which turn each Match into
 * a row map keyed by the adapter's from names. It also attaches the AdView shared from
 * MainActivity, and viewWillDisappear detaches it. While the info panel is visible, navigation,
 * close and row taps are ignored.
 */
package it.ixtelix.SPALL2014;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.Group;
import it.ixtelix.SPALL2014.parser.Match;
import it.ixtelix.SPALL2014.parser.Team;
import it.ixtelix.SPALL2014.parser.XMLChampionship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PartiteActivity extends XCActivity {
	RelativeLayout Bordo;
	RelativeLayout ContenitoreInfo;
	TextView titolo;
	protected ImageView tbGironi;
	protected ImageView tbFinali;
	protected ImageView tbHome;
	protected ImageView btnIndietro;
	protected ImageView btnAvanti;
	protected ImageView btnChiudi;
	protected ImageView btnInfoRet;
	protected ListView lstGirone = null;
	private AdView adView;
	/**
	 * Set in viewDidLoad and read by adViewDidLoad to work out the banner's share of the layout
	 * weight.
	 */
	private static int heightPixels;
	/**
	 * Stays true until adViewDidLoad has resized the layout once.
	 */
	boolean viewAd = true;
	protected BannerLayout bl;

	/**
	 * Row maps bound to saGirone. They are created in viewWillAppear, so caricaTabella and
	 * reloadData need that method to have run first.
	 */
	ArrayList<HashMap<String, Object>> data;
	/**
	 * Matches of the round on screen; caricaTabella clears it, then replaces it with the group's
	 * list for the round.
	 */
	ArrayList<Match> lista = new ArrayList<Match>();

	SpecialAdapter saGirone;

	public PartiteActivity() {
		super(false);
	}
	
	@Override
	protected int viewDidLoad() {
		setContentView(R.layout.partite);

		Bordo = (RelativeLayout) findViewById(R.id.Bordo);

		ContenitoreInfo = (RelativeLayout) findViewById(R.id.ContenitoreInfo);

		bl = (BannerLayout) findViewById(R.id.banner_layout);
		
		// Ri-Dimensiono l'immagine di sfondo
		ResizeView.ScaleDisplay(getApplicationContext(), Bordo);

		titolo = (TextView) findViewById(R.id.parb_title);
		btnIndietro = (ImageView) findViewById(R.id.parb_btnIndietro);
		btnAvanti = (ImageView) findViewById(R.id.parb_btnAvanti);
		btnInfoRet = (ImageView) findViewById(R.id.par_btnInfo);

		findViewById(R.id.parb_Layout_btnIndietro).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isInfo() == true) {
							return;
						}
						// Steps back only while above the minimum round, so the round never drops
						// below StaticData's range.
						if (BannerLayout.getGiornata() > StaticData.getMinRound()) {
							BannerLayout.decrementaGiornata();
							caricaTabella();
						}
					}
				});

		findViewById(R.id.parb_Layout_btnAvanti).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isInfo() == true) {
							return;
						}
						if (BannerLayout.getGiornata() < StaticData.getMaxRound()) {
							BannerLayout.incrementaGiornata();
							caricaTabella();
						}
					}
				});

		btnInfoRet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewInfo();
			}
		});

		ContenitoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContenitoreInfo.setVisibility(View.GONE);
			}
		});

		////// ABILITA / DISABILITA PULSANTI AVANTI INDIETRO ////////////
		XMLChampionship xmlDati = StaticData.getXmlDati();
		Settings sett = new Settings();
		try {
			sett.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no championship data both arrows are disabled. Otherwise a round of 0 is taken as
		// unset and replaced by the last round.
		if(xmlDati == null){
			btnAvanti.setEnabled(false);
			btnIndietro.setEnabled(false);
			titolo.setText("");
		}else{
			if(BannerLayout.getGiornata() == 0)
				BannerLayout.setGiornata(StaticData.getLastRound());
		}

		// ViewInfo
		if (sett.getVisuHelp("ViewThird") == true) {

			// The help panel opens automatically only while the "ViewThird" flag is true; clearing
			// it afterwards stops it opening on later loads.
			ViewInfo();
			try {
				sett.setVisuHelp("ViewThird", false, this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		//Calcolo delle dimensioni per la gestione delle pubblicità AdMob
		// Stored in a static field and read later by adViewDidLoad to size the banner area.
		heightPixels = AdSize.SMART_BANNER.getHeightInPixels(this); //Altezza del banner
		
		return R.layout.partite;
	}

	@Override
	protected void viewWillAppear(boolean inBackground) {
		bl.refresh();

		// Personalizzo
		Settings sett = new Settings();
		try {
			sett.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (sett.getPersonalization(this) == true) {
				sett.getBackImgCode().equals("DFT");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		data = new ArrayList<HashMap<String, Object>>();
		String[] from = { "imageCasa", "imageOspite", "Date", "Risultato",
				"SquadraCasa", "SquadraOspite", "idMatch", "color", "urlMatch" };
		// Parallel to from: each key's value is bound to the view id at the same index, so the two
		// arrays must stay the same length and order.
		int[] to = { R.id.parr_imgSquadraCasa, R.id.parr_imgSquadraOspite,
				R.id.parr_lblDate, R.id.parr_lblRisultato,
				R.id.parr_lblSquadraCasa, R.id.parr_lblSquadraOspite,
				R.id.parr_lblMatchId, R.id.lblColor, R.id.lblUrlMedia };
		// The adapter keeps the data list, so reloadData can refill that list in place and notify
		// the adapter instead of creating a new one.
		saGirone = new SpecialAdapter(this.getApplicationContext(), data,
				R.layout.partite_row, from, to, this,
				R.id.imgBack, 240);

		// Runs before lstGirone is looked up; that is fine because it only touches data and the
		// adapter.
		caricaTabella();

		lstGirone = (ListView) findViewById(R.id.par_lst01);

		lstGirone.setAdapter(saGirone);

		btnChiudi = (ImageView) findViewById(R.id.parb_btnChiudi);
		findViewById(R.id.parb_Layout_btnChiudi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isInfo() == true) {
							return;
						}
						finishActivity();
					}
				});

		lstGirone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				if (isInfo() == true) {
					return;
				}
				// The match id comes from the row's hidden label, which the adapter fills from the
				// "idMatch" key.
				TextView idMatchTmp = (TextView) v
						.findViewById(R.id.parr_lblMatchId);
				Intent intent = new Intent(PartiteActivity.this,
						DettaglioPartiteActivity.class);

				String pkg = getPackageName();

				// The extra's key is prefixed with the package name, so the detail screen must
				// read it under the same prefixed key.
				intent.putExtra(pkg + "matchId", idMatchTmp.getText()
						.toString());

				startActivity(intent);
			}
		});

		// When coming back from the background and no interstitial has been shown yet, the
		// championship download starts and the banner is marked as downloading if it began.
		// Otherwise the banner is just refreshed.
		if (inBackground && !Utils.isInterstitialInvocato()) {
			try {
				if (Utils.downloadXmlChampionship(this))
					bl.setInDownload();
				Utils.setIntertitial(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bl.refresh();
		}

		if(!inBackground)
		{
			// Attaches the shared AdView only when iAd is disabled and MainActivity has created
			// one.
			if(!Utils.getEnableiAd() && MainActivity.getAdView() != null){
				try {
					RelativeLayout layoutAdView = (RelativeLayout) findViewById(R.id.Layout_adView);
					// The AdView belongs to MainActivity and is shared, so it is added each time the
					// screen appears; viewWillDisappear removes it so it can be added to the next
					// screen's layout.
					layoutAdView.addView(MainActivity.getAdView());
					adViewDidLoad();
				} catch (Exception e) {
					Log.e("RIFRA", "--- AdView ----" + e.getMessage() + " ---- " + e.toString());
				}
			}
			bl.viewDidAppear();
		}
	}

	@Override
	protected void viewDidAppear()
	{
		bl.viewDidAppear();
	}

	@Override
	protected void viewWillDisappear(){
		RelativeLayout layoutAdView = (RelativeLayout) findViewById(R.id.Layout_adView);
		layoutAdView.removeView(MainActivity.getAdView());
	}
	
	@Override
	protected void viewDidDisappear(){

	}
	
	@Override
	protected boolean viewBackPressed() {
		bl.startSubActivity(1);
		return false;
	}

	@Override
	public void onPostExecute()
	{
		bl.onPostExecute();
		// Called after a download finishes: the table is rebuilt with the new data. The call is
		// passed on to the current context only when that is not a PartiteActivity, which keeps it
		// from re-entering this method.
		caricaTabella();
		XCActivity xcAttuale = (XCActivity) BannerLayout.getContextAttuale();
		if(!(xcAttuale instanceof PartiteActivity))
			xcAttuale.onPostExecute();
	}
	
	@Override
	protected void viewDidUnload(){
		if (adView != null) {
		      adView.destroy();
		    }
		// data exists only after viewWillAppear has run.
		data.clear();
	}
	
	
	/**
	 * Only the first group in the championship is used. When there is no data, lista keeps its
	 * cleared contents, empty if it was never loaded.
	 */
	private void caricaTabella() {

		XMLChampionship xmlDati = StaticData.getXmlDati();

		// Cleared first so the title stays blank when there is no data.
		titolo.setText("");

		if (lista != null) {
			lista.clear();
		}

		if (xmlDati != null) {
			// Get Title
			String textTitle = getResources().getString(R.string.Matches) + " "
					+ BannerLayout.getGiornata();

			titolo.setText(textTitle);

			// Only the first group id is used, so matches from other groups never appear here.
			String idGirone = xmlDati.getGroupList().get(0);
			Group wkGroup = xmlDati.getGroupById(idGirone);

			lista = wkGroup.getMatchsByRound(BannerLayout.getGiornata());
		}

		reloadData();
	}

	private void reloadData() {

		data.clear();
		int idRes;
		// Builds one row map per match; data is cleared first so rows from the previous round
		// don't remain.
		for (int i = 0; i < lista.size(); i++) {
			HashMap<String, Object> srMap = new HashMap<String, Object>();

			ArrayList<Team> team = lista.get(i).getTeamList();
			// Each match needs at least two teams: index 0 is the home side and index 1 the away
			// side.
			Team teamCasa = team.get(0);
			Team teamOspite = team.get(1);

			Match match = lista.get(i);
			String SquadraName = getResources().getString(R.string.Team) + " " + (i + 1);
			String GolF1 = "";
			
			// An empty team id gives a placeholder name, numbered by row (the third row reads the
			// Team string plus " 3"), the "f_TEAM" flag and a blank score. Otherwise the id must
			// be a string resource name, and its flag is the drawable "f_" plus the id in lower
			// case, e.g. "ITA" gives "f_ita".
			if (!teamCasa.getTeamId().equals("")) {
				String resStrId = teamCasa.getTeamId();
				idRes = getResources().getIdentifier(resStrId, "string",
						getPackageName());
				SquadraName = getResources().getString(idRes);
				GolF1 = "" + teamCasa.getGF();

				resStrId = "f_"
						+ teamCasa.getTeamId().toLowerCase(Utils.getLocale());
				idRes = getResources().getIdentifier(resStrId, "drawable",
						getPackageName());
			} else {
				idRes = getResources().getIdentifier("f_TEAM", "drawable",
						getPackageName());
			}

			srMap.put("imageCasa", idRes);
			srMap.put("SquadraCasa", SquadraName);

			SquadraName = getResources().getString(R.string.Team) + " " + (i + 1);
			String GolF2 = "";
			if (!teamOspite.getTeamId().equals("")) {
				String resStrId = teamOspite.getTeamId();
				idRes = getResources().getIdentifier(resStrId, "string",
						getPackageName());
				SquadraName = getResources().getString(idRes);
				GolF2 = "" + teamOspite.getGF();

				resStrId = "f_"
						+ teamOspite.getTeamId().toLowerCase(Utils.getLocale());
				idRes = getResources().getIdentifier(resStrId, "drawable",
						getPackageName());
			} else {
				idRes = getResources().getIdentifier("f_TEAM", "drawable",
						getPackageName());
			}

			srMap.put("imageOspite", idRes);

			srMap.put("SquadraOspite", SquadraName);

			// The score is shown unless either side's goal string is "999", e.g. 2 and 1 give "2",
			// the divisorio string and "1", in black. Empty ids give empty strings, so that row
			// also takes this branch, with blank numbers.
			if (!GolF1.equals("999") && !GolF2.equals("999")) {
				srMap.put("Risultato", GolF1 + " "
						+ getResources().getString(R.string.divisorio) + " "
						+ GolF2);
				srMap.put("color", "#000000");
			} else {
				String lblNote;
				// The note's language follows the default locale's country: IT, DE, ES or FR pick
				// their own text, and every other country uses getNote.
				String country = Locale.getDefault().getCountry();
				if (country.equals("IT")) {
					lblNote = match.getNoteIt();
				} else if (country.equals("DE")) {
					lblNote = match.getNoteDe();
				} else if (country.equals("ES")) {
					lblNote = match.getNoteEs();
				} else if (country.equals("FR")) {
					lblNote = match.getNoteFr();
				} else {
					lblNote = match.getNote();
				}

				String note = lblNote;
				// NOTA
				note.replace("§", "\n");

				// Tengo solo il testo prima del separatore
				int iP = note.indexOf("§");
				// Only the text before the first "§" is kept, e.g. "abc§def" becomes "abc".
				if (iP >= 0)
					note = note.substring(0, iP);

				// A non-empty note replaces the score in orange; an empty one shows just the
				// divisorio string in black.
				if (!note.equals("")) {
					srMap.put("Risultato", note);
					srMap.put("color", "#FF5300");
				} else {
					srMap.put("Risultato",
							getResources().getString(R.string.divisorio));
					srMap.put("color", "#000000");
				}
			}
			String date = Utils.formatMatchDate(lista.get(i).getDate());
			srMap.put("Date", date);
			srMap.put("idMatch", lista.get(i).getMatchId());

			String urlMedia = lista.get(i).getMedia();

			// A null or empty media URL is stored as "", so the adapter always gets a string.
			if (urlMedia != null && !urlMedia.equals("")) {
				srMap.put("urlMatch", lista.get(i).getMedia());
			} else {
				srMap.put("urlMatch", "");
			}

			data.add(srMap);

		}
		// Tells the list to redraw from the refilled data.
		saGirone.notifyDataSetChanged();
	}

	private boolean isInfo() {
		return (ContenitoreInfo.getVisibility() == View.VISIBLE);
	}

	public void ViewInfo() {
		Utils.viewInfo(this, ContenitoreInfo, null, lstGirone, getPackageName(),
				"infopartite");
	}
	
	@Override
	protected void adViewDidLoad(){
		if (viewAd == true) {

			// Nothing changes until the ad request has loaded; viewAd stays true, so a later call
			// can still resize.
			if (MainActivity.isAdRequestLoaded() == true) {

				RelativeLayout bordo = (RelativeLayout) findViewById(R.id.Bordo);
				RelativeLayout.LayoutParams bordoLayoutParms = (RelativeLayout.LayoutParams) bordo.getLayoutParams();

				// Peso del banner rispetto all'altezza del bordo
				int percBanner = (int) (1920.0F
						* (heightPixels + (heightPixels * 0.2F)) / bordoLayoutParms.height);
				ListView lvTabella = (ListView) findViewById(R.id.par_lst01);
				LinearLayout.LayoutParams lpTabella = (LinearLayout.LayoutParams) lvTabella
						.getLayoutParams();
				// Needs the pixel height that ResizeView.ScaleDisplay set on Bordo in viewDidLoad.
				// For example, with a banner 100 px high and Bordo 1600 px: 1920 × (100 + 20) /
				// 1600 = 144, so the list loses 144 of weight and the ad area gets 144.
				lpTabella.weight -= percBanner;
				lvTabella.setLayoutParams(lpTabella);

				RelativeLayout layoutAdView = (RelativeLayout) findViewById(R.id.Layout_adView);
				LinearLayout.LayoutParams lpLayoutAdView = (LinearLayout.LayoutParams) layoutAdView
						.getLayoutParams();
				lpLayoutAdView.weight = percBanner;
				layoutAdView.setLayoutParams(lpLayoutAdView);

				Utils.getEnableiAd();

				// Runs once per activity: once an ad has loaded viewAd is false, so the layout
				// weights are never cut twice.
				viewAd = false;
			}
		}
	}
	@Override
	public void onTimeOutExecute() {
				// On timeout the banner's work is ended and an error is shown; the table is not
				// reloaded.
				bl.onPostExecute();
				Utils.errorXmlTimeOut(this);
	}
}
