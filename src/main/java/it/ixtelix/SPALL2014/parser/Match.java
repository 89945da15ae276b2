/*
 * Holds one match as read from the championship file: its id, date, media link, a default note and
 * a note for each of four languages. It also holds a team list that starts empty and is filled by
 * the reader after construction, home side first.
 */
package it.ixtelix.SPALL2014.parser;

import java.util.ArrayList;
import java.util.Date;

/**
 * A match; its team list holds the home team first.
 */
public class Match {

	private String _matchId;
	/**
	 * getTeamList returns this list itself, so callers add teams to it directly.
	 */
	private ArrayList<Team> _teamList = new ArrayList<Team>();
	private Date _date;
	private String _media;
	private String _note;
	private String _noteIt;
	private String _noteDe;
	private String _noteEs;
	private String _noteFr;

	public Match(String matchId, Date date, String media, String note, String noteIt,
			String noteDe, String noteEs, String noteFr) {
		_matchId = matchId;
		_date = date;
		_media = media;
		_note = note;
		_noteIt = noteIt;
		_noteDe = noteDe;
		_noteEs = noteEs;
		_noteFr = noteFr;
	}

	public String getMatchId() {
		return _matchId;
	}

	public ArrayList<Team> getTeamList() {
		return _teamList;
	}

	public Date getDate() {
		return _date;
	}

	public String getMedia() {
		return _media;
	}

	public String getNote() {
		return _note;
	}

	public String getNoteIt() {
		return _noteIt;
	}

	public String getNoteDe() {
		return _noteDe;
	}

	public String getNoteEs() {
		return _noteEs;
	}

	public String getNoteFr() {
		return _noteFr;
	}
}
