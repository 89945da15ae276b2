/*
 * Keeps process-wide static state for a score service: the current Activity, a GoogleApiClient
 * handed in from elsewhere, an availability flag, and a map from category name to the latest score
 * set for it. setGameCenterScore stores a score for a category and getGameCenterScore reads it
 * back.
 */
package it.ixtelix.SPALL2014.GameCenter;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class GameCenterInterface {

	private static Activity activity;
	private static GoogleApiClient baseGameClient;	
	private static boolean gameCenterAvaible;
	/**
	 * Holds at most one score per category, because a later set for the same category replaces the
	 * earlier value.
	 */
	private static HashMap<String,Integer> scoreMap = new HashMap<String, Integer>();
	
	public static void init(Activity act) {
		activity = act;
	}
	
	public static boolean isGameCenterAvaible() {
		return gameCenterAvaible;
	}

	public static void setGameCenterAvaible(boolean gameCenterAvaible) {
		GameCenterInterface.gameCenterAvaible = gameCenterAvaible;
	}

	public static void setBaseGameClient(GoogleApiClient gc) {
		Log.e("APPLOG","-------------------- SETTING BASEGAMECLIENT");
		baseGameClient = gc;
	}
	
	
	public static GoogleApiClient getBaseGameClient() {		
		Log.e("APPLOG","-------------------- SEARCHING BASEGAMECLIENT");
		return baseGameClient;
	}	
	
	public void authenticateLocalUser()    {
		
	}
	
	public void reportScore(int score, String category) {
		if (!isGameCenterAvaible()) {
		}
		
	}
	
	public static void setGameCenterScore(int score ,String category)    {
		
		Log.e("APPLOG","------- setGameCenterScore -- "+score+" --- category -----"+category);
		if (scoreMap.get(category)!=null) {
			scoreMap.remove(category);
		}
		scoreMap.put(category, Integer.valueOf(score));
	}	
	
	
	public static int getGameCenterScore(String category) {
		// A category that was never set makes get return null, so intValue throws
		// NullPointerException; set the category with setGameCenterScore first.
		return scoreMap.get(category).intValue();		
	}	
	
	public static void displayLeaderboard()    {
	} 
	
	
	
}
