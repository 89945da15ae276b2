/*
 * Keeps the user's match predictions in a map keyed by match id and saves them to a file as
 * encoded key/value pairs plus a control hash. Each prediction becomes a dash-separated string.
 * saveToFile encodes keys and values with CodeString, sorts the plain strings case-insensitively,
 * joins them and stores the upper-case SHA-512 hex of the result under the encoded key HASH. init
 * must run before any other method: it reads the file back, rebuilds the map and recomputes the
 * same hash, and if the hashes differ it sets the isHack flag and drops every loaded prediction.
 * Each add or change rewrites the whole file.
 */
package it.ixtelix.SPALL2014.logic;

import android.content.Context;

import it.ixtelix.SPALL2014.CodeString;
import it.ixtelix.SPALL2014.CryptoHashing;
import it.ixtelix.SPALL2014.Utils;
import it.ixtelix.SPALL2014.parser.Match;
import it.ixtelix.SPALL2014.parser.Prediction;
import it.ixtelix.SPALL2014.parser.XMLFlags;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class Predictions  {

	/**
	 * Null until init runs.
	 */
	HashMap<String,Prediction> _predictionList;
	String _file;
	/**
	 * Set true by init when the stored hash does not match the recomputed one; it keeps its
	 * default false when no file exists.
	 */
	boolean _isHack;
	URL _url;
	/**
	 * Save and load both sort with this comparator, so the hashed text does not depend on HashMap
	 * iteration order; the app locale keeps upper-casing the same on both sides.
	 */
	public class SortIgnoreCase implements Comparator<String> {
	    public int compare(String c1, String c2) {	        
	        return  c1.toUpperCase(Utils.getLocale()).compareTo( c2.toUpperCase(Utils.getLocale())) ;
	   }	   

	}
	
	/**
	 * Expects matchId-yyyyMMddHHmmss-home-visitor-winner-Y/N. Because the string is split on '-',
	 * neither the match id nor the winner may contain a dash. Fewer than six tokens, or a bad date
	 * or number, throws, and that exception propagates out of init.
	 */
	private Prediction createPredictionFromString(String string) throws Exception {
		String[] tok = string.split("-");
		String m = tok[0];
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",Utils.getLocale());
		Date d = df.parse(tok[1]);
		int h = Integer.parseInt(tok[2]);
		int v = Integer.parseInt(tok[3]);
		String winner = tok[4];
		String strIsPosted = tok[5];
		boolean isPosted = false;
		// Only an exact "Y" counts as posted; any other flag reads as false.
		if (strIsPosted.equals("Y"))
			isPosted = true;
		
		Prediction p = new Prediction();						
		p.initWithMatchId(m, d, h, v, winner, isPosted);
	
		return p;
	}

	/**
	 * Builds the exact format that createPredictionFromString parses, with "Y" or "N" for the
	 * posted flag.
	 */
	private String createStringFromPrediction(Prediction prediction) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",Utils.getLocale());
		String d = df.format(prediction.getPredictionDate());		
		String strIsPosted ="N";
		if (prediction.isPosted())
			strIsPosted ="Y";
		String str = prediction.getMatchId()+"-"+d+"-"+prediction.getHomeGoal()+"-"+prediction.getVisitorsGoal()+"-"+prediction.getWinner()+"-"+strIsPosted; 	
		return str;				
	}
	
	public void saveToFile() throws Exception {
		HashMap<String,String> tmp = new HashMap<String, String>();

		ArrayList<String> aVal = new ArrayList<String>();
		
		for (Iterator<String> iter = _predictionList.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			String val = createStringFromPrediction(_predictionList.get(key));
			String k = new CodeString(key).Encode();
			String v = new CodeString(val).Encode();
			tmp.put(k, v);
			aVal.add(val);
		}	
		
	

		// Sorting makes the hash independent of map order, so init can rebuild the same string.
		Collections.sort(aVal, new SortIgnoreCase());
				
		// Values are joined with no separator, the same way init joins them.
		String strToHash="";
		for (int i=0;i<aVal.size();i++) {
			strToHash +=aVal.get(i);
		}
		
		String kHash = new CodeString("HASH").Encode();
		String cntrHash = CryptoHashing.sha512HexHash(strToHash.getBytes());
		// Upper-cased so the plain string compare in init matches.
		cntrHash=cntrHash.toUpperCase(Utils.getLocale());
		tmp.put(kHash, cntrHash);
		
		Utils.writeToFile(tmp,_file);

	}
		
	public void init(Context context) throws Exception {
		_predictionList =new HashMap<String, Prediction>();
		_file = Utils.getPathPredictions(context);
		
		HashMap<String,String> tmp=null;	
		File fileManager = new File(_file);
		
		// With no file, tmp stays null, the map stays empty and _isHack is left unchanged.
		if (fileManager.exists()) {
			tmp = Utils.hashWithContentsOfFile(_file);
		}
		
		if (tmp!=null) {	
			String cntrlHash="";
			ArrayList<String> aVal = new ArrayList<String>();
			
			for (Iterator<String> iterator = tmp.keySet().iterator(); iterator.hasNext();) {
				String k = iterator.next();
				String key = new CodeString(k).Decode();
				// The decoded key is compared, because the stored key is the encoded form of
				// "HASH".
				if (key.equals("HASH")) {
					cntrlHash=tmp.get(k);	
				} else {		
					String val = new CodeString(tmp.get(k)).Decode();
					Prediction p = createPredictionFromString(val);
					_predictionList.put(key, p);
					aVal.add(val);
				}
			}
			
			Collections.sort(aVal, new SortIgnoreCase());
			
			String strToHash="";
			for (int i=0;i<aVal.size();i++) {
				strToHash +=aVal.get(i);
			}
			
			String strHash = CryptoHashing.sha512HexHash(strToHash.getBytes());
			strHash=strHash.toUpperCase(Utils.getLocale());
			
			// If the file has no HASH entry, cntrlHash stays "" and never equals a hex digest, so
			// the load is flagged.
			if(strHash.equals(cntrlHash)) {
				_isHack=false;	
			} else {
				_isHack=true;
				// Only the in-memory map is cleared; the file itself is left as it is.
				_predictionList =new HashMap<String, Prediction>();
			}
			
        }

	}
	
	/**
	 * Returns false and stores nothing when the match is not open. Otherwise it replaces any
	 * earlier prediction for the same match id and saves the whole file.
	 */
	public boolean addPredictionForMatch(Match match, int hGoal, int vGoal,String winner, boolean isPosted)  throws Exception
	{		
			XMLFlags xmlFlags = new XMLFlags(match);
			if (xmlFlags.checkIfMatchIsOpen(match)) {
				// create prediction
				Prediction p = new Prediction();
				p.initWithMatchId(match.getMatchId(), hGoal, vGoal, winner, isPosted);
				_predictionList.put(p.getMatchId(), p);
				saveToFile();					
				return true;
			}
			return false;

	}
	
	/**
	 * Returns false when no prediction exists for the match.
	 */
	public boolean setPredictionPostedForMatch(Match match, boolean isPosted) throws Exception {
		Prediction p = _predictionList.get(match.getMatchId());
		if (p!=null) {
			p.setIsPosted(isPosted);			
			_predictionList.put(p.getMatchId(), p);
			saveToFile();					
			return true;			
		}
		return false;
	}
	
	
	/**
	 * Returns the live map, so changes made by callers are saved on the next saveToFile.
	 */
	public HashMap<String, Prediction> getPredictionList() {
		return _predictionList;
	}

	public boolean isHack() {
		return _isHack;
	}		
	
}
