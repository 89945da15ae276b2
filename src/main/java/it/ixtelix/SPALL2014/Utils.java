/*
 * Gathers static helpers used across the app: it builds remote URLs and local file paths from the
 * package name, seeds and rewrites the championship XML and serialized maps in app storage, and
 * parses XML text into a DOM. It also decodes match ids into round, phase and leaderboard names,
 * formats numbers, dates and results, and shows error, info and link dialogs. Several methods cast
 * the given Context to XCActivity, so callers must pass that activity. Interstitial ads share
 * static state: setIntertitial loads one, the ad listener raises a flag when it opens, and
 * isInterstitialInvocato reads and clears that flag.
 */
package it.ixtelix.SPALL2014;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.HouseAds;
import it.ixtelix.SPALL2014.parser.HouseAdsDownloader;
import it.ixtelix.SPALL2014.parser.XMLChampionship;
import it.ixtelix.SPALL2014.parser.XMLChampionshipDowloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Utils {

	/**
	 * Set true by the ad listener when an interstitial opens; isInterstitialInvocato returns it
	 * and resets it, so each opening is reported to one check only.
	 */
	private static boolean interstitialInvocato=false;
	/**
	 * Static so the listener's onAdLoaded can show this same instance; each new load in
	 * setIntertitial replaces it.
	 */
	private static InterstitialAd interstitial;

	public static boolean getEnableiAd(){
		return false;
	}

	public static double getDownloadTimeout(){
		return 20.0;
	}

	public static String getUrlXmlDati() {
		//URL_XML
		String UrlXml = "https://storage.example/0000c/" ;
		// Cuts a leading 11-character package prefix, so for this package the identifier is
		// SPALL2014 and the URL ends in SPALL2014.xml.
		String bundle=Utils.class.getPackage().getName();
		if (bundle.startsWith("it.ixtelix.")) bundle=bundle.substring(11);

		return UrlXml+bundle.trim()+".xml";
	}

	public static String getPathXmlDati(Context context) throws Exception{
		//FILE_NAME
		String result = context.getFilesDir().getPath();
		String bundle=Utils.class.getPackage().getName();
		if (bundle.startsWith("it.ixtelix.")) bundle=bundle.substring(11);
		// Unlike the URL, the file name is lower-cased with the default locale, so this package
		// yields spall2014.xml in the files directory.
		return result + File.separator + bundle.trim().toLowerCase(Utils.getLocale())+".xml";
	}
	public static String getPath(Context context) throws Exception{
		String result = context.getFilesDir().getPath();
		// Ends with a separator so writeToFileBin can append a bare file name.
		return result + File.separator;
	}
	public static String getPathSettings(Context context) throws Exception{
		return context.getFilesDir().getAbsolutePath() + File.separator + "Settings.save";
	}
	public static String getUrlXmlFlags() {
		//URL_XML
		String UrlXml = "https://services.example:8080/cFlagsAndStats/GenerateXMLFlags.aspx";
		String bundle=Utils.class.getPackage().getName();
		if (bundle.startsWith("it.ixtelix.")) bundle=bundle.substring(11);

		// The trimmed identifier is passed as the AID query parameter, giving ?AID=SPALL2014.
		return UrlXml + "?AID="+bundle.trim();
	}

	public static String getUrlSubmitStat() {
		return "https://services.example:8080/cFlagsAndStats/SubmitStats.aspx";
	}

	public static String getUrlGetStat() {
		//URL_XML
		String UrlXml = "https://services.example:8080/cFlagsAndStats/GetStatsData.aspx";
		String bundle=Utils.class.getPackage().getName();
		if (bundle.startsWith("it.ixtelix.")) bundle=bundle.substring(11);

		return UrlXml + "?AID="+bundle.trim();
	}

	public static String getPathPredictions(Context context) throws Exception{
		return context.getFilesDir().getAbsolutePath() + File.separator + "Predictions.save";
	}

	/**
	 * Skips the leading letter and drops the last digit: "G123" parses to 123, and 123/10 gives
	 * round 12. A non-numeric remainder throws NumberFormatException.
	 */
	public static int getRoundFromMatchId(String mId){
		int imId=Integer.parseInt(mId.substring(1));
		return imId/10;
	}

	/**
	 * Formatting today with a literal 00:00:00 time and parsing it back yields midnight at the
	 * start of the current day in the default time zone.
	 */
	public static Date getDataOggi00() throws Exception{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00",Utils.getLocale());
		Date d = sdf.parse(sdf.format(new Date()));
		return d;
	}

	public static int getPuntPredS(){
		return 30;
	}
	public static int getPuntPredW(){
		return 10;
	}
	public static int getPuntPredGolHV(){
		return 10;
	}
	/**
	 * Z ids return "-" without parsing; other ids need at least three characters, the second and
	 * third giving the round. For T, O, Q and S only round 1 is "A"; for any other letter rounds
	 * up to 3 are "A". So "T02" gives "R" while "G02" gives "A".
	 */
	public static String getMatchTypeAR(String matchId) throws Exception{
		String matchIdAR = "";
		if (matchId.startsWith("Z")==true)
			matchIdAR = "-";
		else
		{
			int round=Integer.parseInt(matchId.substring(1,3));
			if ((matchId.startsWith("T")==true || matchId.startsWith("O")==true || matchId.startsWith("Q")==true || matchId.startsWith("S")==true)){
				if (round==1){
					matchIdAR = "A";
				}else{
					matchIdAR = "R";
				}
			}else{
				if (round<=3){
					matchIdAR = "A";
				}else{
					matchIdAR = "R";
				}
			}
		}
		return matchIdAR;
	}
	/**
	 * Ids starting with O, Q, S or Z are "F"; any other prefix, T included, is "G".
	 * getLeaderbordById relies on this split.
	 */
	public static String getMatchTypeGF(String matchId){
		String matchIdGF = "G";
		if (matchId.startsWith("O")==true || matchId.startsWith("Q")==true || matchId.startsWith("S")==true || matchId.startsWith("Z")==true){
			matchIdGF = "F";
		}
		return matchIdGF;
	}

	/**
	 * Reads 2048-character chunks until read returns -1, decoding with the platform default
	 * charset. The stream is left open; datiFromPackage closes it after the call.
	 */
	public static String stringWithContentsOfFile(InputStream in) throws Exception{
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		int quantiBuffer;
		char[] buffer = new char[2048];
		StringBuilder sb = new StringBuilder();
		quantiBuffer = br.read(buffer);
		while (quantiBuffer > 0)
		{
			sb.append(buffer, 0, quantiBuffer);
			quantiBuffer = br.read(buffer);
		}

		return sb.toString();
	}

	/**
	 * Reads back a map written by writeToFile(HashMap, String) through Java serialization; the
	 * cast is unchecked.
	 */
	public static HashMap<String, String> hashWithContentsOfFile(String filePath) throws Exception {
		File inpFile = new File(filePath);
		FileInputStream fis = new FileInputStream(inpFile);
		ObjectInputStream ois = new ObjectInputStream(fis);
		Object oRisultato = ois.readObject();
		ois.close();
		return (HashMap<String, String>) oRisultato;
	}

	/**
	 * Replaces the championship XML at getPathXmlDati with the string in the platform default
	 * charset; FileOutputStream truncates earlier content.
	 */
	public static void writeToFile(String xml,Context context) throws Exception{

		String path = getPathXmlDati(context);
		File f = new File(path);

		if (f.exists()==false){
			f.createNewFile();
		}

		FileOutputStream fos = new FileOutputStream(f);
		fos.write(xml.getBytes());
		fos.close();

	}

	/**
	 * Both the directory path and the file name are trimmed before joining; an existing file is
	 * overwritten.
	 */
	public static void writeToFileBin(byte[] bytes,Context context,String file) throws Exception{

		String path = getPath(context);
		path = path.trim()+file.trim();
		File f = new File(path);

		if (f.exists()==false){
			f.createNewFile();
		}

		FileOutputStream fos = new FileOutputStream(f);
		fos.write(bytes);
		fos.close();

	}
	/**
	 * Serializes the whole map as one object, replacing any earlier file content.
	 */
	public static void writeToFile(HashMap<String, String> hashM, String filePath) throws Exception {
		File outFile = new File(filePath);
		if (outFile.exists()==false)
		{
			outFile.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(outFile);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(hashM);
		oos.close();
	}

	/**
	 * Seeds the local XML from the bundled raw resource only when no file exists, so a copy
	 * already saved by writeToFile is never overwritten here.
	 */
	public static void datiFromPackage(Context context) throws Exception{
		String path = getPathXmlDati(context);
		File f = new File(path);


		if (f.exists()==false){
			InputStream in = context.getResources().openRawResource(R.raw.spall2014);
			String xmlString = stringWithContentsOfFile(in);
			in.close();
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(xmlString.getBytes());
			} finally {
				fos.close();
			}
		}

	}

	/**
	 * Uses default factory settings; malformed XML throws from parse.
	 */
	public static Document initWithData(String xml) throws Exception{

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(xml));
		return builder.parse(is);

	}

	//Default locale
	public static Locale getLocale(){
		// The path, date, number and lower-casing helpers here go through this, so they follow the
		// device default locale.
		return Locale.getDefault();
	}
	public static String getUIID(){
		// Each of the 13 digits is one Build field's length modulo 10 (a 7-character model name
		// adds 7), so the value is stable for one device build but different devices can share it.
		String cons=
				 ""+
				 Build.BOARD.length()%10+
				 Build.BRAND.length()%10+
				 Build.CPU_ABI.length()%10+
				 Build.DEVICE.length()%10+
				 Build.DISPLAY.length()%10+
				 Build.HOST.length()%10+ 
				 Build.ID.length()%10+ 
				 Build.MANUFACTURER.length()%10+ 
				 Build.MODEL.length()%10+ 
				 Build.PRODUCT.length()%10+ 
				 Build.TAGS.length()%10+ 
				 Build.TYPE.length()%10+ 
				 Build.USER.length()%10; //13 digits
		// The "35" prefix makes a 15-character string.
		return "35"+cons;
	}

	/**
	 * Applies locale grouping and at most numberOfDecimal fraction digits: 1234.567 with 2
	 * decimals becomes 1,234.57 in an English locale and 1.234,57 in an Italian one. Line breaks
	 * are then stripped.
	 */
	public static String numToStringWithSeparator(float num,int numberOfDecimal){
		NumberFormat formatter = NumberFormat.getNumberInstance(Utils.getLocale());
		formatter.setMaximumFractionDigits(numberOfDecimal);
		return formatter.format(num).replaceAll("[\n\r]", "").trim();
	}

	/**
	 * Input needs at least two characters, one per side, and "O" becomes "Ovr": "2O" gives " 2 -
	 * Ovr ".
	 */
	public static String formatResult(String result){
		String ris1 = result.substring(0, 1);
		String ris2 = result.substring(1, 2);
		if (ris1.equals("O"))
			ris1="Ovr";
		if (ris2.equals("O"))
			ris2="Ovr";
		return " "+ris1+" - "+ris2+" ";
	}

	/**
	 * True only when the default display is exactly 568 pixels tall.
	 */
	public static boolean isWinTall(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		return (dm.heightPixels == 568);
	}
	public static String getBundleDisplayName(){
		return "";
	}
	/**
	 * Read-and-clear: a second call returns false until another interstitial opens.
	 */
	public static boolean isInterstitialInvocato(){
		boolean result = interstitialInvocato;
		interstitialInvocato=false;
		return result;
	}
	private static void setInterstitialInvocato(boolean interstitialInvocato) {
		Utils.interstitialInvocato = interstitialInvocato;
	}

	/**
	 * Starts a house-ads download, then considers an interstitial only if house ads are disabled
	 * and none opened since the last check, which also clears the flag. With advertising on, a
	 * draw from 1 to 100 at or below the interstitial percentage loads an ad: with 25, draws 1 to
	 * 25 load, about one call in four. All exceptions are printed and swallowed.
	 */
	public static void setIntertitial(final Context con) throws Exception{
		try {
			downloadXmlHouseAds(con);
			HouseAds houseAds = new HouseAds(con);
			if(!houseAds.isEnabled(con)){
				if (Utils.isInterstitialInvocato()==false)
				{
					Settings sett = new Settings();
					sett.init(con);
					if (sett.getAdvertising(con)){
						// Math.random() lies in [0,1), so this gives an integer from 1 to 100
						// inclusive.
						int random = (int)(Math. random()*100 + 1);
						if (random<=sett.getInterstitialPerc()){
							interstitial = new InterstitialAd(con);
							interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
							interstitial.setAdListener(new AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									// loadAd returns before the ad is ready, so showing happens
									// here once loading completes.
									interstitial.show();
								}
								@Override
								public void onAdOpened() {
									super.onAdOpened();
									// Makes the next setIntertitial call skip loading another ad.
									Utils.setInterstitialInvocato(true);
								}
							});

							AdRequest adRequest = new AdRequest.Builder()
							.build();
							interstitial.loadAd(adRequest);
						}	
					}else{
						Utils.setInterstitialInvocato(false);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both branches first rebuild the championship data from the Context and store it in
	 * StaticData, storing null if construction fails. Offline, an error dialog is shown; otherwise
	 * the downloader starts. Returns whether a network was active, not whether the download
	 * succeeded.
	 */
	public static boolean downloadXmlChampionship(final Context con){

		ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetworkInfo == null)
		{
			XMLChampionship xmlDati=null;
			try {
				xmlDati = new XMLChampionship(con);
			} catch (Exception e) {
				e.printStackTrace();
			}
			StaticData.setXmlDati(xmlDati);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);
			alertDialogBuilder.setTitle(R.string.DownloadErrorTitle);
			alertDialogBuilder.setMessage(R.string.DownloadErrorMess);
			alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int D)
				{
					//chiudo il dialog
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}else{
			XMLChampionship xm=null;
			try {
				xm = new XMLChampionship(con);
			} catch (Exception e) {
				e.printStackTrace();
			}
			StaticData.setXmlDati(xm);

			// The in-progress flag is raised before execute so checks see the download as running
			// at once.
			XMLChampionshipDowloader.setDownloadInCorso(true);
			XCActivity mainActivity=(XCActivity) con;
			XMLChampionshipDowloader downloader=new XMLChampionshipDowloader(mainActivity);
			downloader.execute("");
		}

		return (activeNetworkInfo != null);
	}

	/**
	 * Same pattern for house ads: offline shows the error dialog; otherwise a HouseAds is built,
	 * the in-progress flag set and the downloader started.
	 */
	public static boolean downloadXmlHouseAds(final Context con) throws Exception{
		ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);
			alertDialogBuilder.setTitle(R.string.DownloadErrorTitle);
			alertDialogBuilder.setMessage(R.string.DownloadErrorMess);
			alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int D)
				{
					//chiudo il dialog
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}else{
			new HouseAds(con);
			HouseAdsDownloader.setDownloadInCorso(true);
			XCActivity mainActivity=(XCActivity) con;
			HouseAdsDownloader downloader=new HouseAdsDownloader(mainActivity);
			downloader.execute("");
		}
		return (activeNetworkInfo != null);
	}
	public static String formatMatchDate(Date data){
		// Weekday and month are spelled out in the default locale; kk is the 1-24 hour, so
		// midnight prints as 24.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMMM yyyy kk:mm",Utils.getLocale());
		return sdf.format(data);
	}

	public static void errorXmlTimeOut(Context con){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);
		alertDialogBuilder.setTitle(R.string.DownloadErrorTitle);
		alertDialogBuilder.setMessage(R.string.DownloadErrorMess);
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick (DialogInterface dialog, int D)
			{
				//chiudo il dialog
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Only the German country code gives the "de" prefix; any other country gives "en". With
	 * imgHelpName help that yields the drawable name de_help or en_help, looked up in packageName.
	 * The background goes on the linear container when given, else on the relative one, which is
	 * shown either way. An OutOfMemoryError opens a dialog whose OK finishes the activity.
	 */
	public static void viewInfo(final Context context,RelativeLayout contenitoreInfoR,LinearLayout contenitoreInfoL,ListView list,String packageName,String imgHelpName){
		try {
			String locale = java.util.Locale.getDefault().getCountry();
			if (locale.equals("DE")) locale = "DE".toLowerCase(Utils.getLocale());
			else
				locale = "en";
			locale = locale+"_"+imgHelpName;

			contenitoreInfoR.destroyDrawingCache();
			if (contenitoreInfoL!=null){
				contenitoreInfoL.setBackgroundResource(context.getResources().getIdentifier(locale, "drawable", packageName));
			}else{
				contenitoreInfoR.setBackgroundResource(context.getResources().getIdentifier(locale, "drawable", packageName));
			}
			if (list != null){
				// Moves the list selection to the first item after its header views.
				list.setSelectionAfterHeaderView();
			}

			contenitoreInfoR.setVisibility(View.VISIBLE);
		} catch (OutOfMemoryError e) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(R.string.OutOfMemoryErrorTitle);
			alertDialogBuilder.setMessage(R.string.OutOfMemoryErrorMess);
			alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int which)
				{
					XCActivity act=(XCActivity) context;
					act.finishActivity();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();			
		}
	}

	/**
	 * Does nothing when image is null. The container is shown before the bitmap arrives and stays
	 * shown without an image if the URL is malformed or the fetch fails.
	 */
	public static void viewAds(final Context context,RelativeLayout contenitoreAds,final ImageView image,String packageName,String urlPath){
		if (image!=null){
			try{
				contenitoreAds.setVisibility(View.VISIBLE);
				final URL url = new URL(urlPath);
				
				// The image is fetched off the UI thread and shown from it.
				new Thread(new Runnable() {
					public void run() {
						try {
							InputStream in = url.openConnection().getInputStream();
							// decodeStream returns null for undecodable data, which leaves the
							// image cleared.
							final Bitmap bmp = BitmapFactory.decodeStream(in);
							in.close();
							image.post(new Runnable() {
								public void run() {
									image.setImageBitmap(bmp);
								}
							});
						}catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Group ids map by their last three characters to matchday 1, 2 or 3 (one ending in 021 is
	 * matchday 2); other ids map by first letter, with S and Z sharing one board. An id matching
	 * no rule returns just "leaderboard_".
	 */
	public static String getLeaderbordById(String matchId){
		String leaderbord = "";
		if (Utils.getMatchTypeGF(matchId).equals("G")){
			if (matchId.endsWith("010")||matchId.endsWith("011")){
				leaderbord="high_scores_matchday_1";
			}
			if (matchId.endsWith("020")||matchId.endsWith("021")){
				leaderbord="high_scores_matchday_2";
			}
			if (matchId.endsWith("030")||matchId.endsWith("031")){
				leaderbord="high_scores_matchday_3";
			}
		}
		else
		{
			if (matchId.startsWith("O")){
				leaderbord="high_scores_round_of_16";
			}
			if (matchId.startsWith("Q")){
				leaderbord="high_scores_quarterfinals";
			}
			if (matchId.startsWith("S")||matchId.startsWith("Z")){
				leaderbord="high_scores_semifinals__final";
			}
		}
		return "leaderboard_"+leaderbord;
	}

	/**
	 * The url replaces "%@" in the disclaimer. YES starts WebActivity through startXCActivity with
	 * title and url extras keyed by the package name; NO only dismisses.
	 */
	public static void alertMedia(final Context con,final String url,final String title){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);
		alertDialogBuilder.setTitle(R.string.BrowserKOTitle);
		String textMsg =con.getResources().getString(R.string.BrowserMediaDisclaimer);
		textMsg =textMsg.replace("%@", url);
		alertDialogBuilder.setMessage(textMsg);
		alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
			public void onClick (DialogInterface dialog, int id)
			{
				XCActivity act = ((XCActivity)con);
				Intent intent = new Intent(con, WebActivity.class);
				String pkg=act.getPackageName();
				intent.putExtra(pkg+"title", title);
				intent.putExtra(pkg+"url", url);
				act.startXCActivity(intent, true, -1);
			}
		});
		alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			public void onClick (DialogInterface dialog, int id)
			{

			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Uses the same identifier as the other URLs, untrimmed, giving HA_SPALL2014.xml.
	 */
	public static String getUrlXmlHA() {
		String bundle=Utils.class.getPackage().getName();
		if (bundle.startsWith("it.ixtelix.")) bundle=bundle.substring(11);
		return "http://storage.example/houseads/HA_"+bundle+".xml";
	}

	/**
	 * The local name has a lower-case ha_ prefix but keeps the identifier's case:
	 * ha_SPALL2014.xml.
	 */
	public static String getPathXmlHA(Context context) {
		String bundle=Utils.class.getPackage().getName();
		if (bundle.startsWith("it.ixtelix.")) bundle=bundle.substring(11);
		return context.getFilesDir().getAbsolutePath() + File.separator + "ha_"+bundle+".xml";
	}
	
}
