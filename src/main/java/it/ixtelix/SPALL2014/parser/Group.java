/*
 * Gathers the standings rows and matches of one group under a group id. Standings are keyed by the
 * string form of each row's position, so getStanding returns them in position order. Matches are
 * keyed by match id and returned sorted by that id, either all of them or only those of one round.
 */
package it.ixtelix.SPALL2014.parser;

import it.ixtelix.SPALL2014.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Group {

	private String _groupId;	
	private HashMap<String, StandingRow> _standing;
	private HashMap<String, Match> _matchList;
		
	public Group(String groupId) {				
			_groupId = groupId;
			_standing = new HashMap<String, StandingRow>();
			_matchList= new HashMap<String, Match>();			
	}
	
	public void addStandingRow(StandingRow standingRow){
		// A second row with the same position replaces the first.
		_standing.put(String.valueOf( standingRow.getPosition()), standingRow);
	}
	
	public void addMatch(Match match){
		_matchList.put(match.getMatchId(), match);
	}
		
	public String getGroupId() {
		return _groupId;
	}

	public  ArrayList<StandingRow> getStanding() {
		int count = _standing.size();
		ArrayList<StandingRow> a = new ArrayList<StandingRow>(count);
	    for(int i = 0; i < count; i++) {
	    	// Assumes the positions run 1..n with no gaps; rows at positions 1, 2 and 4 give
	    	// [row1, row2, null].
	    	a.add(_standing.get(String.valueOf(i+1) ));
	    }
	    return a;	
	}
	

	public  ArrayList<Match> getMatchs() {
		int count = _matchList.size();
		ArrayList<Match> a = new ArrayList<Match>(count);
	    
	    List<String> key = new ArrayList<String>(_matchList.keySet());
	    // The sort is by string, so "M10" comes before "M9".
	    Collections.sort(key); 	   
	    
	    for(int i = 0; i < count; i++) {
	    	a.add(_matchList.get(key.get(i)));
	    }
	    return a;	
	}
	
	public  ArrayList<Match> getMatchsByRound(int r) {
		int count = _matchList.size();
		ArrayList<Match> a = new ArrayList<Match>(count);
	    
	    List<String> key = new ArrayList<String>(_matchList.keySet());
	    Collections.sort(key); 	   
	    
	    for(int i = 0; i < count; i++) {
	    	String sKey=key.get(i);
	    	// The substring keeps the underscore, so key "A_12" yields "_12". A key without '_'
	    	// makes indexOf return -1 and substring throw.
	    	int strInd = sKey.indexOf('_');
	    	String mId = sKey.substring(strInd);
	    	if (r==Utils.getRoundFromMatchId(mId))
	    		a.add(_matchList.get(sKey));
	    }
	    return a;	
	}
	
	
	
	
}
