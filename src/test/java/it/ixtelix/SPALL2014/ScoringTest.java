/*
 * Stores three predictions, starts the app and waits until the download has totalled and posted
 * the played ones. The 50 for _011 on matchday 1 plus the 30 for _021 on matchday 2 make 80
 * overall and for the first leg, while _041 stays unposted.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;

import it.ixtelix.SPALL2014.GameCenter.GameCenterInterface;
import it.ixtelix.SPALL2014.logic.Predictions;
import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.Prediction;

import org.junit.Test;

/** Job 8: after a download the predictions on played matches are totalled, posted and marked. */
public class ScoringTest extends AppTest {

	/**
	 * An unset leaderboard throws NullPointerException here; mapping it to -1 lets waitFor keep
	 * waiting.
	 */
	private static int score(String leaderboard) {
		try {
			return GameCenterInterface.getGameCenterScore(leaderboard);
		} catch (NullPointerException notSet) {
			return -1;
		}
	}

	@Test
	public void theDownloadTotalsThePlayedPredictionsByMatchdayLegAndOverall() throws Exception {
		Utils.datiFromPackage(context);
		Predictions p = StaticData.getPredictions(context);
		String[][] predictions = { { "_011", "2", "1" }, { "_021", "0", "0" }, { "_041", "1", "0" } };
		for (String[] s : predictions) {
			Prediction pr = new Prediction();
			pr.initWithMatchId(s[0], Integer.parseInt(s[1]), Integer.parseInt(s[2]), "", false);
			p.getPredictionList().put(s[0], pr);
		}
		p.saveToFile();
		// Starts below any real total, so the wait cannot pass on a stale score.
		StaticData.setHighScorePronostici(-1);

		startMain();
		waitFor(() -> StaticData.getHighScorePronostici() == 80 && score("LB_FIRST_LEG") == 80
				&& score("LB_SECOND_LEG") == 0);
		assertEquals(80, score("LB_HIGH_SCORES"));
		assertEquals(50, score("LB_MATCHDAY_1"));
		assertEquals(30, score("LB_MATCHDAY_2"));
		assertEquals(0, score("LB_MATCHDAY_4"));

		Predictions saved = new Predictions();
		saved.init(context);
		assertTrue(saved.getPredictionList().get("_011").isPosted());
		assertTrue(saved.getPredictionList().get("_021").isPosted());
		assertFalse(saved.getPredictionList().get("_041").isPosted());
	}
}
