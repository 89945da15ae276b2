/*
 * Holds the in-house ad configuration in static fields, so every instance reads and writes the
 * same prog, image URL, store URL, interstitial percentage, qualified teams, error flag and local
 * image path. aggiorna loads these values from the cached XML file, reading the ha, interstitial
 * and teams elements, and builds the local image path from the file name in the image URL.
 * isEnabled checks the stored settings to decide whether the ad may be shown.
 */
package it.ixtelix.SPALL2014.parser;

import android.content.Context;

import it.ixtelix.SPALL2014.Settings;
import it.ixtelix.SPALL2014.Utils;
import it.ixtelix.SPALL2014.XCActivity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HouseAds   {
	
	/**
	 * Static, so the instance getters and setters below share these values across all instances.
	 */
	private static String _prog;
	private static  String _urlImg ;
	private static  String _urlGoogle;
	private static  String _interstitialPerc;
	private static String _qualifiedTeams;
	private static boolean _error;
	private static String _pathImg;
	
	

	public static String get_prog() {
		return _prog;
	}


	public static void set_prog(String _prog) {
		HouseAds._prog = _prog;
	}	
	
	
	public static void set_pathImg(String _pathImg) {
		HouseAds._pathImg = _pathImg;
	}

	
	public String getProg() {
		return _prog;
	}
	
	public void setProg(String prog) {
		_prog = prog;
	}
	
	public String get_urlImg() {
		return _urlImg;
	}
	
	public void set_urlImg(String urlImg) {
		_urlImg = urlImg;
	}
	
	public String get_urlGoogle() {
		return _urlGoogle;
	}

	public void set_urlGoogle(String urlGoogle) {
		_urlGoogle = urlGoogle;
	}
	
	public String get_interstitialPerc() {
		return _interstitialPerc;
	}

	public void set_interstitialPerc(String interstitialPerc) {
		_interstitialPerc = interstitialPerc;
	}
	
	public String get_qualifiedTeams() {
		return _qualifiedTeams;
	}

	public void set_qualifiedTeams(String qualifiedTeams) {
		_qualifiedTeams = qualifiedTeams;
	}

	public boolean is_error() {
		return _error;
	}

	public void set_error(boolean error) {
		_error = error;
	}	
		
	
	public boolean isEnabled(Context con)  throws Exception{
		Settings sett = new Settings();
		sett.init(con);
		// True only when house ads are enabled in settings, a prog is stored, and getAdvertising
		// returns false.
		return sett.getHAEnabled()&& sett.getHAProg()!=null && !sett.getAdvertising(con);
	}
	
	public  int getDownloadTimeout() {		
		return 20;
	}
	
	public String getPathImgHA(Context context) {
		// Fixed path inside the app's private files directory.
		return context.getFilesDir().getAbsolutePath()+File.separator+"houseadsimg.png";
	}	
	
	

	/**
	 * Overwrites the shared static fields for every instance, not just this one.
	 */
	public HouseAds(String prog,  String urlImg, String urlGoogle,String interstitialPerc,String qualifiedTeams, boolean error,String pathImg) {
		_prog =prog;
		_urlImg= urlImg;
		_pathImg= pathImg;
		_urlGoogle=urlGoogle;	
		_interstitialPerc=interstitialPerc;
		_qualifiedTeams=qualifiedTeams;
		_error =error;
	}
	
	public HouseAds(Context context) throws Exception  {
		aggiorna(context);		
	}
	
	/**
	 * Sets nothing, so the object reflects whatever the static fields already hold.
	 */
	public HouseAds(XCActivity activity) {
	}
	
	/**
	 * Does nothing when the cached file is missing or its contents read as null.
	 */
	public  void aggiorna(Context context) throws Exception {
		String xmlPath = Utils.getPathXmlHA(context);
		File xmlFile = new File(xmlPath);
		if (xmlFile.exists()) {
	    	FileInputStream in = new FileInputStream(xmlFile); 
	    	String xmlString = Utils.stringWithContentsOfFile(in);
	    	in.close();
	    	if (xmlString!=null) {		    		
		    	Document parser = Utils.initWithData(xmlString);
				
				// Fields are cleared before parsing, so a failure partway through leaves the
				// remaining ones null.
				_error=false;
				_interstitialPerc=null;
				_prog=null;
				_qualifiedTeams=null;
				_urlImg=null;
				_urlGoogle=null;
				_pathImg=null;					
				
				// Each of ha, interstitial and teams must exist with its attributes; a missing
				// element or attribute throws from the cast or from getValue.
				analizzaRootHa(parser.getElementsByTagName("ha").item(0));
				analizzaRootIn(parser.getElementsByTagName("interstitial").item(0));
				analizzaRootTeam(parser.getElementsByTagName("teams").item(0));
				URL url = new URL(_urlImg);
				String fileName = Utils.getPath(context);
				// getFile returns the path plus any query, lower-cased here.
				fileName = fileName.trim() + url.getFile().toLowerCase(Utils.getLocale());					
				File file  = new File(fileName);
				// Only the file name is kept; an image URL path of "/img/Banner.PNG" gives
				// Utils.getPath(context) + "banner.png".
				_pathImg= Utils.getPath(context)+file.getName();
				new HouseAds(_prog,_urlImg,_urlGoogle,_interstitialPerc,_qualifiedTeams,false,_pathImg);
	    	}		
		}
	}
		
	private void analizzaRootHa(Node root) throws Exception {
		Element e=(Element)root;
		_prog=e.getAttributeNode("prog").getValue();
		_urlImg=e.getAttributeNode("urlImg").getValue();
		_urlGoogle=e.getAttributeNode("urlGooglePlay").getValue();			
	}
	
	private void analizzaRootIn(Node root) throws Exception {
		Element e=(Element)root;		
		_interstitialPerc=e.getAttributeNode("perc").getValue();		
	}	
	
	private void analizzaRootTeam(Node root) throws Exception {
		Element e=(Element)root;		
		_qualifiedTeams=e.getAttributeNode("qualified").getValue();	
	}


	public static String get_pathImg() {
		return _pathImg;
	}
		
}
