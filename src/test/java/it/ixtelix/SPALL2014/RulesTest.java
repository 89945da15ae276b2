/*
 * Checks the rules beneath the screens directly: the points and outcome picture of a prediction,
 * the first, last and last played round of a championship file, Settings shared across instances,
 * and statistics built from submissions to the statistics service.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import it.ixtelix.SPALL2014.logic.Predictions;
import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.Match;
import it.ixtelix.SPALL2014.parser.MatchStatistics;
import it.ixtelix.SPALL2014.parser.Prediction;
import it.ixtelix.SPALL2014.parser.Team;
import it.ixtelix.SPALL2014.parser.XMLChampionship;
import it.ixtelix.SPALL2014.parser.XMLStatistics;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.junit.Test;

/** The rules that the jobs rest on: points and outcome, rounds, shared settings, statistics. */
public class RulesTest extends AppTest {

	/**
	 * AQU is the home team and carries the winner mark; LUP is the away team and never does.
	 */
	private static Match match(String id, int home, int away, String homeWinner) {
		Match m = new Match(id, new Date(), "", "", "", "", "", "");
		m.getTeamList().add(new Team("AQU", home, homeWinner));
		m.getTeamList().add(new Team("LUP", away, ""));
		return m;
	}

	@Test
	public void pointsCountTheSignTheWinnerAndEachRightScoreAndPickThePicture() throws Exception {
		Predictions p = StaticData.getPredictions(context);
		// match id, played score, home side through a drawn final, prediction, points, picture
		Object[][] cases = {
				{ "_011", 2, 1, "", 2, 1, "", 50, R.drawable.green },
				{ "_012", 2, 1, "", 2, 0, "1", 40, R.drawable.yellow },
				{ "_021", 2, 1, "", 3, 1, "1", 40, R.drawable.yellow },
				{ "_022", 2, 1, "", 1, 0, "1", 30, R.drawable.yellow },
				{ "_031", 2, 1, "", 1, 1, "", 0, R.drawable.red },
				{ "Z011", 1, 1, "W", 1, 1, "1", 60, R.drawable.green },
				{ "Z012", 1, 1, "W", 0, 0, "2", 30, R.drawable.yellow } };
		// Points add up as 30 for the right sign, 10 for each right score and 10 for the right
		// winner of a drawn final. So 2-1 on 2-1 gives 50, 1-0 on 2-1 gives 30, and 1-1 with
		// winner 1 gives 60. Full points give green, some give yellow, none give red.
		for (Object[] c : cases) {
			Prediction pr = new Prediction();
			pr.initWithMatchId((String) c[0], (Integer) c[4], (Integer) c[5], (String) c[6], false);
			p.getPredictionList().put((String) c[0], pr);
			Match m = match((String) c[0], (Integer) c[1], (Integer) c[2], (String) c[3]);
			assertEquals(c[0].toString(), c[7], UtilsStaticData.getPointsPredictionForMatch(m, context));
			assertEquals(c[0].toString(), c[8], UtilsStaticData.getImagePredictionForMatchInt(m, context));
			assertEquals(c[0].toString(), c[8], shadowOf(UtilsStaticData.getImagePredictionForMatch(m, context).getDrawable()).getCreatedFromResId());
		}
		// With no prediction for _032 the result is 0; the 999-999 match gives -1 points and the
		// yellow picture.
		assertEquals(0, UtilsStaticData.getPointsPredictionForMatch(match("_032", 1, 0, ""), context));
		assertEquals(-1, UtilsStaticData.getPointsPredictionForMatch(match("_011", 999, 999, ""), context));
		assertEquals(R.drawable.yellow, UtilsStaticData.getImagePredictionForMatchInt(match("_011", 999, 999, ""), context));
	}

	@Test
	public void theLastRoundIsTheHighestPlayedElseTheFirst() throws Exception {
		// Rounds 2, 3 and 5 are present and only _031 has goals, so the last played round is 3,
		// not the highest round.
		String xml = "<championship><group id=\"_\">"
				+ "<match id=\"_021\" date=\"2014-09-07 20:45\"><team id=\"AQU\"/><team id=\"LUP\"/></match>"
				+ "<match id=\"_031\" date=\"2014-09-14 20:45\"><team id=\"AQU\" gf=\"1\"/><team id=\"LUP\" gf=\"0\"/></match>"
				+ "<match id=\"_051\" date=\"2014-09-21 20:45\"><team id=\"AQU\"/><team id=\"LUP\"/></match>"
				+ "</group></championship>";
		// Reading the file through the constructor sets the round values in StaticData.
		Utils.writeToFile(xml, context);
		XMLChampionship championship = new XMLChampionship(context);
		assertEquals(2, StaticData.getMinRound());
		assertEquals(5, StaticData.getMaxRound());
		assertEquals(3, StaticData.getLastRound());
		assertEquals(1, championship.getGroupById("_").getMatchsByRound(3).size());

		// With the goals removed nothing is played, and aggiorna sets the last round back to the
		// first one, 2.
		Utils.writeToFile(xml.replace(" gf=\"1\"", "").replace(" gf=\"0\"", ""), context);
		championship.aggiorna(context);
		assertEquals(2, StaticData.getLastRound());
	}

	@Test
	public void settingsAreSharedByEveryInstanceAndKeptInTheFile() throws Exception {
		Settings first = new Settings();
		first.init(context);
		assertTrue(first.getAdvertising(context));
		assertTrue(first.getVisuHelp("ViewSecond"));
		assertEquals(0, first.getInterstitialPerc());
		Settings second = new Settings();
		second.init(context);
		second.setHAProg("7");
		// Two instances write different keys and a third reads both back, so saving one instance
		// does not overwrite the other's value.
		first.setHAEnabled(true);
		Settings reloaded = new Settings();
		reloaded.init(context);
		assertEquals("7", reloaded.getHAProg());
		assertTrue(reloaded.getHAEnabled());
	}

	@Test
	public void statisticsListTheResultsFromTheMostPredicted() throws Exception {
		String[][] sent = { { "A", "2", "1" }, { "B", "2", "1" }, { "C", "0", "0" } };
		// Three devices post for _041, two with 2-1 and one with 0-0. Sign 1 gets 2 of 3, rounded
		// to 67, and X gets 33; scores are listed from the most predicted, and the missing third
		// gives an empty string.
		for (String[] s : sent) {
			HttpURLConnection c = (HttpURLConnection) new URL(Utils.getUrlSubmitStat() + "?UID=" + s[0]
					+ "&MID=_041&HG=" + s[1] + "&VG=" + s[2]).openConnection();
			assertEquals(200, c.getResponseCode());
		}
		XMLStatistics statistics = new XMLStatistics();
		statistics.initWithMatch(match("_041", 999, 999, ""));
		MatchStatistics ms = statistics.getStatList().get("_041");
		assertEquals(3, ms.getNumberOfPredictions());
		assertEquals(67, ms.getPercent1());
		assertEquals(33, ms.getPercentX());
		assertEquals("2_1", ms.getResult(0));
		assertEquals("0_0", ms.getResult(1));
		assertEquals(33, ms.getPercentResult(1));
		assertEquals("", ms.getResult(2));
	}
}
