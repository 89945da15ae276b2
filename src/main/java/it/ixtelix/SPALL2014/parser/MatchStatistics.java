package it.ixtelix.SPALL2014.parser;

/**
 * Everyone's predictions for one match: the 1, X and 2 percentages, their number and the top
 * five results (as "home_away") with their percentages.
 */
public class MatchStatistics {

	private int _percent1;
	private int _percent2;
	private int _percentX;
	private int _numberOfPredictions;
	private String[] _results;
	private int[] _percentResults;

	/**
	 * matchId is not kept. The order is percent2 before percentX, unlike the getters.
	 */
	public MatchStatistics(String matchId, int percent1, int percent2, int percentX,
			int numberOfPredictions, String result1, int percentResult1, String result2,
			int percentResult2, String result3, int percentResult3, String result4,
			int percentResult4, String result5, int percentResult5) {
		_percent1 = percent1;
		_percent2 = percent2;
		_percentX = percentX;
		_numberOfPredictions = numberOfPredictions;
		// Both arrays share an index: _percentResults[i] is the share of _results[i].
		_results = new String[] { result1, result2, result3, result4, result5 };
		_percentResults = new int[] { percentResult1, percentResult2, percentResult3,
				percentResult4, percentResult5 };
	}

	public int getPercent1() {
		return _percent1;
	}

	public int getPercent2() {
		return _percent2;
	}

	public int getPercentX() {
		return _percentX;
	}

	public int getNumberOfPredictions() {
		return _numberOfPredictions;
	}

	/** The i-th most predicted result (0 to 4), "" when there is none. */
	public String getResult(int i) {
		return _results[i];
	}

	/**
	 * The share of getResult(i); an i outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public int getPercentResult(int i) {
		return _percentResults[i];
	}
}
