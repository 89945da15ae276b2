/*
 * A prediction's fields are set by initWithMatchId rather than by a constructor; the shorter form
 * stamps the time of the call. After that, only the posted flag changes, through setIsPosted.
 */
package it.ixtelix.SPALL2014.parser;

import java.util.Date;

/**
 * A score prediction for one match, with the time it was made and whether its points were posted.
 */
public class Prediction {

	private String _matchId;
	private Date _predictionDate;
	private int _homeGoal;
	private int _visitorsGoal;
	/**
	 * Winner code as DettaglioPartiteActivity builds it: "1" home, "2" visitor, "" draw.
	 */
	private String _winner;
	private boolean _isPosted;

	public void initWithMatchId(String matchId, Date date, int homeGoal, int visitorsGoal,
			String winner, boolean isPosted) {
		_matchId = matchId;
		_predictionDate = date;
		_homeGoal = homeGoal;
		_visitorsGoal = visitorsGoal;
		_winner = winner;
		_isPosted = isPosted;
	}

	public void initWithMatchId(String matchId, int homeGoal, int visitorsGoal, String winner,
			boolean isPosted) {
		// new Date() records when this call runs, not when the match is played.
		initWithMatchId(matchId, new Date(), homeGoal, visitorsGoal, winner, isPosted);
	}

	public String getMatchId() {
		return _matchId;
	}

	public Date getPredictionDate() {
		return _predictionDate;
	}

	public int getHomeGoal() {
		return _homeGoal;
	}

	public int getVisitorsGoal() {
		return _visitorsGoal;
	}

	public String getWinner() {
		return _winner;
	}

	public boolean isPosted() {
		return _isPosted;
	}

	public void setIsPosted(boolean isPosted) {
		_isPosted = isPosted;
	}
}
