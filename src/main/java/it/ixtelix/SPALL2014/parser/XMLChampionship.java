/*
 * Parses the saved data file into groups in file order, each with its standing rows and its
 * matches, and each match with its teams. aggiorna builds new lists and assigns them to the fields
 * only after the whole file has parsed, so an exception leaves the earlier data in place. While
 * reading, it tracks the lowest and highest round of any match and the highest round in which
 * every team has goals. It stores these in StaticData when some round is above 0.
 */
package it.ixtelix.SPALL2014.parser;

import android.content.Context;

import it.ixtelix.SPALL2014.Utils;
import it.ixtelix.SPALL2014.logic.StaticData;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The championship read from the saved file: its groups in file order, each with its standing and
 * matches. Reading also sets StaticData's first, last played and last rounds.
 */
public class XMLChampionship {

	private ArrayList<String> _groupList;
	private HashMap<String, Group> _groups;
	private ArrayList<Match> _matchList;

	public XMLChampionship(Context context) throws Exception {
		aggiorna(context);
	}

	public void aggiorna(Context context) throws Exception {
		FileInputStream in = new FileInputStream(Utils.getPathXmlDati(context));
		String xml = Utils.stringWithContentsOfFile(in);
		in.close();
		Element root = Utils.initWithData(xml).getDocumentElement();
		// Dates must be year-month-day then hours:minutes; a date that does not parse aborts the
		// whole read.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Utils.getLocale());

		ArrayList<String> groupList = new ArrayList<String>();
		HashMap<String, Group> groups = new HashMap<String, Group>();
		ArrayList<Match> matchList = new ArrayList<Match>();
		// minRound starts at the int maximum so that the first match sets it.
		int minRound = Integer.MAX_VALUE, maxRound = 0, lastRound = 0;

		NodeList groupNodes = root.getElementsByTagName("group");
		for (int i = 0; i < groupNodes.getLength(); i++) {
			Element g = (Element) groupNodes.item(i);
			Group group = new Group(g.getAttribute("id"));
			groupList.add(group.getGroupId());
			groups.put(group.getGroupId(), group);

			// Element.getElementsByTagName searches all descendants, not only direct children.
			NodeList rows = g.getElementsByTagName("standing");
			for (int j = 0; j < rows.getLength(); j++) {
				Element r = (Element) rows.item(j);
				group.addStandingRow(new StandingRow(num(r, "position"), r.getAttribute("team"),
						num(r, "played"), num(r, "won"), num(r, "drawn"), num(r, "lost"),
						num(r, "gf"), num(r, "ga")));
			}

			NodeList matches = g.getElementsByTagName("match");
			for (int j = 0; j < matches.getLength(); j++) {
				Element m = (Element) matches.item(j);
				Match match = new Match(m.getAttribute("id"), df.parse(m.getAttribute("date")),
						m.getAttribute("media"), m.getAttribute("note"), m.getAttribute("noteIt"),
						m.getAttribute("noteDe"), m.getAttribute("noteEs"), m.getAttribute("noteFr"));
				NodeList teams = m.getElementsByTagName("team");
				boolean played = true;
				for (int k = 0; k < teams.getLength(); k++) {
					Element t = (Element) teams.item(k);
					// A missing or empty gf becomes 999, and one such team marks the match as
					// unplayed.
					int gf = t.getAttribute("gf").equals("") ? 999 : num(t, "gf");
					played = played && gf != 999;
					match.getTeamList().add(new Team(t.getAttribute("id"), gf, t.getAttribute("winner")));
				}
				group.addMatch(match);
				matchList.add(match);

				// Every match id must yield a round through Utils.getRoundFromMatchId.
				int round = Utils.getRoundFromMatchId(match.getMatchId());
				minRound = Math.min(minRound, round);
				maxRound = Math.max(maxRound, round);
				if (played)
					lastRound = Math.max(lastRound, round);
			}
		}

		_groupList = groupList;
		_groups = groups;
		_matchList = matchList;
		// With rounds 1 to 7 and rounds 1 to 3 played, this sets 1, 7 and 3; with none played, the
		// last round falls back to 1; with no match, maxRound stays 0 and StaticData is left as it
		// was.
		if (maxRound > 0) {
			StaticData.setMinRound(minRound);
			StaticData.setMaxRound(maxRound);
			StaticData.setLastRound(lastRound > 0 ? lastRound : minRound);
		}
	}

	private static int num(Element e, String attribute) {
		// A non-numeric attribute throws NumberFormatException and aborts the read.
		return Integer.parseInt(e.getAttribute(attribute));
	}

	public ArrayList<String> getGroupList() {
		return _groupList;
	}

	public Group getGroupById(String groupId) {
		return _groups.get(groupId);
	}

	public ArrayList<Match> getMatchList() {
		return _matchList;
	}
}
