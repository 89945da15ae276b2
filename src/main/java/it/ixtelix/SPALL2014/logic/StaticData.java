/*
 * Holds app-wide static state: the loaded championship data, the Predictions store (created the
 * first time it is needed), the round bounds and the last round, and prediction high scores both
 * overall and per leaderboard.
 */
package it.ixtelix.SPALL2014.logic;

import android.content.Context;

import it.ixtelix.SPALL2014.parser.XMLChampionship;

import java.util.HashMap;

public  class StaticData {

	public static int _maxRound =1;	
	public static int _minRound =1;	
	
	
	public static XMLChampionship xmlDati=null;
	public static Predictions pronostici = null;
		
	public static int _lastRound=1;
	
		
	/**
	 * Stays null until the first setHighScorePronosticiParz call, so reading a leaderboard before
	 * that throws NullPointerException.
	 */
	static HashMap<String, Integer> scorePronParz=null;
	/**
	 * Stays -1 until a high score is set.
	 */
	static Integer scorePronostici=-1;
	
	public static XMLChampionship getXmlDati() {
		return xmlDati;
	}
	
	public static void setXmlDati(XMLChampionship xmlD) {
		xmlDati = xmlD;
	}
	
	public static void aggiornaXmlDati(Context context) throws Exception {
		// setXmlDati must run first; otherwise xmlDati is null and this throws.
		xmlDati.aggiorna(context);
	}
	
	

	
	public static Integer getHighScorePronostici()    {
		return scorePronostici;
	} 	
	

	public static void  setHighScorePronostici(Integer points)    {
		scorePronostici = points;
	} 	
	
	
	public static Integer getHighScorePronosticiParz(String leaderboard)    {
		return scorePronParz.get(leaderboard);
	} 	
	

	public static void  setHighScorePronosticiParz(Integer points,String leaderboard)    {		
		if (scorePronParz==null)
			scorePronParz = new HashMap<String, Integer>();
		scorePronParz.put( leaderboard,points);		
	} 		
	
	
	public static void setPredictions(Predictions p_pronostici) {
		pronostici =p_pronostici;
	}
	
	/**
	 * Creates and initialises the store on first use. If init throws, the method returns null and
	 * keeps the field null, so the next call tries again.
	 */
	public static Predictions getPredictions(Context context) {
		if (pronostici==null) {
			pronostici = new Predictions();
			try {
				pronostici.init(context);
			} catch (Exception e) {
				pronostici = null;
			}
		}
		return pronostici;
	}
	
	
	public static int getLastRound() {
    	return _lastRound;
	}
	
	public static void setLastRound(int r) {
    	_lastRound =r;
	}	
	
	public static int getMinRound() {
    	return _minRound;
	}
	
	public static void setMinRound(int r) {
    	_minRound =r;
	}	
	
	public static int getMaxRound() {
    	return _maxRound;
	}
	
	public static void setMaxRound(int r) {
    	_maxRound =r;
	}	

}
