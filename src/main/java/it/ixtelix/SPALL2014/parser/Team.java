package it.ixtelix.SPALL2014.parser;

/**
 * One side of a match: its goals (999 while not played) and, in a drawn final, a non-empty winner
 * for the side that goes through.
 */
public class Team {

	private String _teamId;
	private int _gf;
	private String _winner;

	/**
	 * gf is 999 for a side not yet played; winner is "" when the file has no winner.
	 */
	public Team(String teamId, int gf, String winner) {
		_teamId = teamId;
		_gf = gf;
		_winner = winner;
	}

	public String getTeamId() {
		return _teamId;
	}

	public int getGF() {
		return _gf;
	}

	public String getWinner() {
		return _winner;
	}
}
