/*
 * Downloads the championship XML over HTTPS on a background thread, stores it through Utils and
 * StaticData on the UI thread, then returns control to XCActivity and starts a separate thread
 * that totals prediction points and submits them to Google Play Games leaderboards. doInBackground
 * either returns "OK" with the text kept in _xmlData or cancels itself. When it cancels,
 * onCancelled runs instead of onPostExecute and reports the failure through
 * activity.onTimeOutExecute. Callers can poll progress through the active and visibility getters,
 * and the shared downloadInCorso flag is cleared on each way the task can finish. The activity
 * must be set, by the constructor or setActivity, before the task finishes, because both callbacks
 * use it.
 */
package it.ixtelix.SPALL2014.parser;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.games.Games;

import it.ixtelix.SPALL2014.GameCenter.GameCenterInterface;
import it.ixtelix.SPALL2014.R;
import it.ixtelix.SPALL2014.Utils;
import it.ixtelix.SPALL2014.UtilsStaticData;
import it.ixtelix.SPALL2014.XCActivity;
import it.ixtelix.SPALL2014.logic.Predictions;
import it.ixtelix.SPALL2014.logic.StaticData;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * The arguments passed to execute are ignored; the String result is "OK" on success or the
 * exception's localized message, which may be null.
 */
public class XMLChampionshipDowloader extends AsyncTask<String , Integer , String>{

	/**
	 * Receives every UI callback and supplies the resources the scoring thread reads; setActivity
	 * can replace it while the task is still running.
	 */
	private XCActivity activity;
	
	public XMLChampionshipDowloader(XCActivity act)
	{
		activity = act;
	}
	
	/**
	 * Kept as a field so that both the failure catch and onCancelled can disconnect it.
	 */
	private HttpsURLConnection _downloadConnection;
	/**
	 * Response text starting at its first '<'; null until a download succeeds, then written to
	 * file by onPostExecute.
	 */
	private String _xmlData;
	/**
	 * Localized message of the last exception, from either the download or onPostExecute; may be
	 * null.
	 */
	private String _log;
	/**
	 * True from the start of the download until it fails, is cancelled, or its data has been
	 * stored.
	 */
	boolean active;
	/**
	 * Set when the download starts and cleared in onPostExecute only after writing and refreshing
	 * the data have both succeeded; the catch there reads it to tell whether storing failed.
	 */
	boolean visibility;
	@Override
	protected String doInBackground(String... parms) {
		active = true;
		visibility = true;
		try
		{
			URL url = new URL(Utils.getUrlXmlDati());
			_downloadConnection = (HttpsURLConnection) url.openConnection();
			_downloadConnection.setReadTimeout(((int)Utils.getDownloadTimeout()) * 1000);
			_downloadConnection.setConnectTimeout(15 * 1000);
			_downloadConnection.setReadTimeout(15 * 1000);
			_downloadConnection.setRequestProperty("charset", "UTF-8");
			_downloadConnection.setRequestProperty("Content-Type", "text/xml");
			
			// getInputStream opens the connection, so network failures, timeouts and HTTP error
			// statuses all surface here as exceptions.
			InputStream is = _downloadConnection.getInputStream();
			                                                                      
	    	Reader reader = new InputStreamReader(is);
	    	char[] buffer = new char[2048];
	    	
	        StringBuilder sb = new StringBuilder(0);
	        // read returns -1 at end of stream, which stops the loop; each pass appends only the
	        // characters actually read, so leftovers from an earlier, longer read never get in.
	        int quantiBuffer = reader.read(buffer);
	    	while (quantiBuffer > 0)
	    	{  
	    		sb.append(buffer, 0, quantiBuffer);
	    		quantiBuffer = reader.read(buffer); 
	    	}
			// For example "xx<root/>" becomes "<root/>"; if the text holds no '<', indexOf gives
			// -1, substring throws, and the generic catch below cancels the task.
			String _xmlParziale = sb.toString();
			// skip anything before the start of the XML
			_xmlData = _xmlParziale.substring(_xmlParziale.indexOf('<'));
			
			reader.close();
	    	is.close();
		}
		catch (SocketTimeoutException e)
		{
			// A timeout only cancels here; onCancelled then clears the flags, disconnects and
			// reports to the activity.
			_log = e.getLocalizedMessage();
			cancel(true);
			return _log;
		}catch(Exception ex){
			// Other failures clear the flags here as well, and cancel(true) still leads to
			// onCancelled, which repeats the clearing and calls onTimeOutExecute.
			_log = ex.getLocalizedMessage();
			downloadInCorso = false;
			active = false;
			// The connection is non-null here only if openConnection succeeded.
			if (_downloadConnection != null)
				_downloadConnection.disconnect();
			cancel(true);
			return _log;
		}
		return "OK";
	}
	
	public void setActivity(XCActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * AsyncTask calls this on the UI thread instead of onPostExecute once cancel has been called,
	 * so timeouts and all other download errors end here and reach the activity through the same
	 * callback.
	 */
	protected void onCancelled ()
	{
		
		downloadInCorso = false;
		active = false;
		if (_downloadConnection != null)
			_downloadConnection.disconnect();
		
		activity.onTimeOutExecute();
	}
	/**
	 * Runs on the UI thread only after doInBackground returned "OK", so _xmlData has been set by
	 * then.
	 */
	@Override
	protected void onPostExecute(String result) {
		
		downloadInCorso = false;
		
		super.onPostExecute(result);
		try
		{
			if (_xmlData.trim().length() > 0)
			{
				// The file is written before the model is built or refreshed; if writing throws,
				// the model is left unchanged and the catch below reports the error.
				Utils.writeToFile(_xmlData, activity);
				
				// The first successful download creates the shared model, and later downloads
				// refresh it in place.
				if (StaticData.getXmlDati() == null)
				{
					XMLChampionship xmlDati = new XMLChampionship(activity);
					StaticData.setXmlDati(xmlDati); 
				} 
				else
				{
					StaticData.aggiornaXmlDati(activity);
				}
			}
			// Cleared before the callbacks, so an exception from activity.onPostExecute or from
			// starting the scoring thread does not also trigger onTimeOutExecute in the catch.
			visibility = false;
			active = false;
			
			activity.onPostExecute();
			
			// Started only after the model holds the new data, because the thread reads it back
			// from StaticData.
			score();
		
		}
		catch (Exception ex)
		{
			_log = ex.getLocalizedMessage();
			active = false;
			// visibility is still set only when writing or refreshing the data failed: the banner
			// then leaves its download state and the error is shown.
			if (visibility)
				activity.onTimeOutExecute();
		}
		
	}
	
	
	public String getXmlData()
	{
		return _xmlData;
	}
	
	public boolean isActive()
	{
		return active;
	}
	public String getLog()
	{
		return _log;
	}

	public boolean isVisibility() {
		return visibility;
	}

	/**
	 * Shared by all instances; every way a task can finish sets it to false, and it becomes true
	 * only through setDownloadInCorso.
	 */
	private static boolean downloadInCorso = false;
	
	public static boolean isDownloadInCorso() {
		return downloadInCorso;
	}

	public static void setDownloadInCorso(boolean value) {
		downloadInCorso = value;
	}
	
	/**
	 * Returns at once: the totals are computed and submitted on a new thread, which reads the
	 * activity field as it stands when the thread runs.
	 */
	public void score()
	{
		
		Thread background=new Thread(new Runnable() 
        {

            public void run() 
            { 
                // compute the prediction points and post them to the leaderboards
                try     
                { 
                	Log.e("RIFRA", "-------------------- TREAHD INIT");
                	// Holds the overall total and one total per leg, plus seventeen per-round
                	// totals, where points01 collects rounds 1 and 18, points02 rounds 2 and 19,
                	// and so on.
                	int points = 0;
                	int points0112Leg = 0;
                	int points0212Leg = 0;
                	int points01 = 0;
                	int points02 = 0;
                	int points03 = 0;
                	int points04 = 0;
                	int points05 = 0;
                	int points06 = 0;
                	int points07 = 0;
                	int points08 = 0;
                	int points09 = 0;
                	int points10 = 0;
                	int points11 = 0;
                	int points12 = 0;
                	int points13 = 0;
                	int points14 = 0;
                	int points15 = 0;
                	int points16 = 0;
                	int points17 = 0;
                	XMLChampionship dati = StaticData.getXmlDati();
                	Predictions pred = StaticData.getPredictions(activity);
                	// Without a loaded model, nothing is computed, marked or submitted.
                	if (dati != null)
        			{
                		String bundle = Utils.class.getPackage().getName();
                		if (bundle.startsWith("it.ixtelix."))
                		{
                			bundle.substring(12);
                		}
                		
                		ArrayList<Match> matchList = dati.getMatchList();
						
						for (int i=0; i<matchList.size(); i++) {
							// The prediction map is fetched again on each pass; a match with no
							// entry in it is not scored.
							HashMap <String, Prediction> lstPred = pred.getPredictionList();
							Prediction pronostico=  lstPred.get(matchList.get(i).getMatchId());
							
							int pointsPronostico = UtilsStaticData.getPointsPredictionForMatch(matchList.get(i), activity);
							// Only predicted matches with a non-negative score count; for example,
							// 3 points on a round-20 match add 3 to points, 3 to the leg total
							// chosen below, and 3 to points03.
							if (pronostico != null && pointsPronostico >= 0)
							{
								points += pointsPronostico;
								
								int round = Utils.getRoundFromMatchId(matchList.get(i).getMatchId());
								// Integer division splits the season into halves: with a max round
								// of 34, rounds 1 to 17 go to the first leg and rounds 18 to 34 to
								// the second.
								if (round <= StaticData.getMaxRound()/2)
								{
									points0112Leg += pointsPronostico;
								} 
								else
								{
									points0212Leg += pointsPronostico;
								}
								
								// Round r and round r+17 share one bucket; a round outside 1 to 34
								// still counts toward the total and its leg but toward no
								// per-round board.
								switch (round)
								{
									case 1:
									case 18:
										points01 += pointsPronostico;
										break;
									case 2:
									case 19:
										points02 += pointsPronostico;
										break;
									case 3:
									case 20:
										points03 += pointsPronostico;
										break;
									case 4:
									case 21:
										points04 += pointsPronostico;
										break;
									case 5:
									case 22:
										points05 += pointsPronostico;
										break;
									case 6:
									case 23:
										points06 += pointsPronostico;
										break;
									case 7:
									case 24:
										points07 += pointsPronostico;
										break;
									case 8:
									case 25:
										points08 += pointsPronostico;
										break;
									case 9:
									case 26:
										points09 += pointsPronostico;
										break;
									case 10:
									case 27:
										points10 += pointsPronostico;
										break;
									case 11:
									case 28:
										points11 += pointsPronostico;
										break;
									case 12:
									case 29:
										points12 += pointsPronostico;
										break;
									case 13:
									case 30:
										points13 += pointsPronostico;
										break;
									case 14:
									case 31:
										points14 += pointsPronostico;
										break;
									case 15:
									case 32:
										points15 += pointsPronostico;
										break;
									case 16:
									case 33:
										points16 += pointsPronostico;
										break;
									case 17:
									case 34:
										points17 += pointsPronostico;
										break;
								}
								
								// Every scored match is flagged on the Predictions object before
								// any score is submitted.
								pred.setPredictionPostedForMatch(matchList.get(i), true);	
							}							
						}
						// Stores the grand total in StaticData before the leaderboard calls.
						StaticData.setHighScorePronostici(points);
						
						// Every total, zeros included, goes to the leaderboard whose id is read
						// from string resources, using the shared Games client.
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_high_scores), points);

						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_1_12_leg), points01);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_2_12_leg), points02);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_3_12_leg), points03);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_4_12_leg), points04);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_5_12_leg), points05);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_6_12_leg), points06);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_7_12_leg), points07);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_8_12_leg), points08);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_9_12_leg), points09);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_10_12_leg), points10);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_11_12_leg), points11);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_12_12_leg), points12);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_13_12_leg), points13);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_14_12_leg), points14);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_15_12_leg), points15);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_16_12_leg), points16);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_matchday_17_12_leg), points17);
						
						
						// Leg totals follow the per-round boards.
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_first_leg), points0112Leg);
						Games.Leaderboards.submitScore(GameCenterInterface.getBaseGameClient(), activity.getResources().getString(R.string.leaderboard_second_leg), points0212Leg);
						
						
						Log.e("RIFRA", "-------------------- *** salvo dati nella variabile statica *** ----------------------");
						// The same totals are then handed to GameCenterInterface, keyed by the
						// same leaderboard ids.
						GameCenterInterface.setGameCenterScore(points, activity.getResources().getString(R.string.leaderboard_high_scores));
						
						GameCenterInterface.setGameCenterScore(points01, activity.getResources().getString(R.string.leaderboard_matchday_1_12_leg));
						GameCenterInterface.setGameCenterScore(points02, activity.getResources().getString(R.string.leaderboard_matchday_2_12_leg));
						GameCenterInterface.setGameCenterScore(points03, activity.getResources().getString(R.string.leaderboard_matchday_3_12_leg));
						GameCenterInterface.setGameCenterScore(points04, activity.getResources().getString(R.string.leaderboard_matchday_4_12_leg));
						GameCenterInterface.setGameCenterScore(points05, activity.getResources().getString(R.string.leaderboard_matchday_5_12_leg));
						GameCenterInterface.setGameCenterScore(points06, activity.getResources().getString(R.string.leaderboard_matchday_6_12_leg));
						GameCenterInterface.setGameCenterScore(points07, activity.getResources().getString(R.string.leaderboard_matchday_7_12_leg));
						GameCenterInterface.setGameCenterScore(points08, activity.getResources().getString(R.string.leaderboard_matchday_8_12_leg));
						GameCenterInterface.setGameCenterScore(points09, activity.getResources().getString(R.string.leaderboard_matchday_9_12_leg));
						GameCenterInterface.setGameCenterScore(points10, activity.getResources().getString(R.string.leaderboard_matchday_10_12_leg));
						GameCenterInterface.setGameCenterScore(points11, activity.getResources().getString(R.string.leaderboard_matchday_11_12_leg));
						GameCenterInterface.setGameCenterScore(points12, activity.getResources().getString(R.string.leaderboard_matchday_12_12_leg));
						GameCenterInterface.setGameCenterScore(points13, activity.getResources().getString(R.string.leaderboard_matchday_13_12_leg));
						GameCenterInterface.setGameCenterScore(points14, activity.getResources().getString(R.string.leaderboard_matchday_14_12_leg));
						GameCenterInterface.setGameCenterScore(points15, activity.getResources().getString(R.string.leaderboard_matchday_15_12_leg));
						GameCenterInterface.setGameCenterScore(points16, activity.getResources().getString(R.string.leaderboard_matchday_16_12_leg));
						GameCenterInterface.setGameCenterScore(points17, activity.getResources().getString(R.string.leaderboard_matchday_17_12_leg));
						
						GameCenterInterface.setGameCenterScore(points0112Leg, activity.getResources().getString(R.string.leaderboard_first_leg));
						GameCenterInterface.setGameCenterScore(points0212Leg, activity.getResources().getString(R.string.leaderboard_second_leg));
						
        			}
                } catch (Exception e) { 
                	// Any exception ends the thread after logging, so any submissions or records
                	// that follow the failing call are skipped.
                	Log.e("RIFRA", "-- TREAHD EXCEPTION ---- " + e.toString() + " --- " + e.getMessage());
                	Log.v("Thread", e.toString());             
                }
            }
        });
        background.start();
		
	}
	
}
