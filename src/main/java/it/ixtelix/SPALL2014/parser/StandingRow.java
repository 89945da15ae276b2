/*
 * Holds one team's row of a group standing as read from the file's standing elements: position,
 * team id, matches played, won, drawn and lost, and goals for and against.
 */
package it.ixtelix.SPALL2014.parser;

/**
 * One team's row in a group's standing.
 */
public class StandingRow {

	private int _position;
	private String _teamId;
	private int _mPlayed;
	private int _mWon;
	private int _mDrawn;
	private int _mLost;
	/**
	 * No goal difference is stored; it is gf minus ga, e.g. 5 and 3 give 2.
	 */
	private int _gf;
	private int _ga;

	public StandingRow(int position, String teamId, int mPlayed, int mWon, int mDrawn,
			int mLost, int gf, int ga) {
		_position = position;
		_teamId = teamId;
		_mPlayed = mPlayed;
		_mWon = mWon;
		_mDrawn = mDrawn;
		_mLost = mLost;
		_gf = gf;
		_ga = ga;
	}

	public int getPosition() {
		return _position;
	}

	public String getTeamId() {
		return _teamId;
	}

	public int getMPlayed() {
		return _mPlayed;
	}

	public int getMWon() {
		return _mWon;
	}

	public int getMDrawn() {
		return _mDrawn;
	}

	public int getMLost() {
		return _mLost;
	}

	public int getGF() {
		return _gf;
	}

	public int getGA() {
		return _ga;
	}
}
