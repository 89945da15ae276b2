package it.ixtelix.SPALL2014;

import android.content.Context;
import android.widget.ImageView;

import it.ixtelix.SPALL2014.logic.Predictions;
import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.Match;
import it.ixtelix.SPALL2014.parser.Prediction;
import it.ixtelix.SPALL2014.parser.Team;

import java.util.ArrayList;

public class UtilsStaticData {

	private static ImageView returnImage;
	
	public static String getEsitoPredictionForMatch(Match match, Context context) {

		ArrayList<Team> ListaTeam = match.getTeamList();

		Team wrkTeam;
		wrkTeam = ListaTeam.get(0);
		// A goal count of 999 on either team marks a match not yet played; every result code below
		// depends on that sentinel.
		int G1 = wrkTeam.getGF();
		String Winner1 = wrkTeam.getWinner();
		wrkTeam = ListaTeam.get(1);
		int G2 = wrkTeam.getGF();
		String Winner2 = wrkTeam.getWinner();

		// Ricerca del vincitore del'incontro
		String Winner = "";
		boolean WinnerSignif = true;
		// An empty winner string on both teams means no winner was recorded, so the winner part of
		// the code is "-" rather than W or N.
		if (Winner1.equals("") && Winner2.equals("")) {
			WinnerSignif = false;
			Winner = "";
		} else {
			WinnerSignif = true;
			if (!Winner1.equals(""))
				Winner = "1";
			else
				Winner = "2";
		}

		// Verifica se la partita e' stata giocata
		String Esito = "";
		String Esito1;
		Esito1 = "N-"; // no pronostico
		String Bonus = "N";

		if (!(G1 == 999 || G2 == 999)) {

			Predictions pred = StaticData.getPredictions(context);
			Prediction pronostico = pred.getPredictionList().get(match.getMatchId());

			if (pronostico != null) {

				int GP1 = pronostico.getHomeGoal();
				int GP2 = pronostico.getVisitorsGoal();
				String WinnerP = pronostico.getWinner();

				// The sign of the outcome must match (draw, home win or away win); only then do
				// the winner and score bonuses count.
				if ((G1 == G2 && GP1 == GP2) || (G1 > G2 && GP1 > GP2)
						|| (G1 < G2 && GP1 < GP2)) {
					Esito1 = "S-";
					if (WinnerSignif && Winner.equals(WinnerP))
						Esito1 = "SW";
					if (WinnerSignif && !Winner.equals(WinnerP))
						Esito1 = "SN";
					if (!WinnerSignif) // inutile, solo per chiarezza
						Esito1 = "S-";
					// "*" means both scores match exactly, H only the home score, V only the away
					// score; otherwise Bonus stays "N".
					if (G1 == GP1 && G2 == GP2) {
						Bonus = "*";
					} else {
						if (G1 == GP1 && G2 != GP2) {
							Bonus = "H";
						}
						if (G1 != GP1 && G2 == GP2) {
							Bonus = "V";
						}
					}
				} else {
					Esito1 = "N-";
					Bonus = "N";
				}

			} else {
				// Pronostico non effuttuato (null)
				Esito1 = "N-";
				Bonus = "N";
			}
		} else {
			// Partita non ancora giocata
			Esito = "";
			Bonus = "";
			Esito1 = "";
		}
		// The result is always three characters (outcome, winner, bonus), e.g. "SW*", or empty
		// when the match is unplayed.
		Esito = Esito1 + Bonus;

		return Esito;
	}

	public static int getPointsPredictionForMatch(Match match, Context context) {

		int points = -1; // se la partita non e' stata giocata rimane -1
		String Esito = getEsitoPredictionForMatch(match, context);
		// An empty code means the match was not played, so -1 is returned instead of a score.
		if(!Esito.equals("")) {	
			// il risultato di ES e' codificato ESBONUS
			// ES S SI + W Vincite + * bonus
			String E = Esito.substring(0, 1);
			String W = Esito.substring(1, 2);
			String B = Esito.substring(2, 3); // HV *;
			// Points add up: outcome, then winner, then one bonus per exact score, so "*" earns
			// the goal bonus twice, e.g. S + W + 2 x HV.
			points = 0;
			if (E.equals("S"))
				points = Utils.getPuntPredS(); 
			if (W.equals("W"))
				points += Utils.getPuntPredW();	
			if (B.equals("H") || B.equals("*"))
				points += Utils.getPuntPredGolHV();	
			if (B.equals("V") || B.equals("*"))
				points += Utils.getPuntPredGolHV();
		}
		
		return points;
	}

	public static ImageView getImagePredictionForMatch(Match match,Context context) {
		
		// This creates a new view on each call; the static field only holds the last one made.
		returnImage = new ImageView(context);
		returnImage.setImageResource(getImagePredictionForMatchInt(match,context));
		return returnImage;
	}

	public static int getImagePredictionForMatchInt(Match match,Context context) {
		
	    // getIdentifier matches names exactly and returns 0 when nothing is found.
	    String ImageName = "yellow";
	    String Esito = getEsitoPredictionForMatch(match,context);
		// An empty code means the match was not played, so the image stays yellow.
		if (!Esito.equals("")) {
			// il risultato di ES e' codificato ESBONUS
			// ES S SI + W Vincite + B bonus
			String E = Esito.substring(0, 1);
			String W = Esito.substring(1, 2);
			String B = Esito.substring(2, 3); // HVN
			// Green needs the right outcome with an exact score and no wrong winner; any other right
			// outcome stays yellow.
			if (E.equals("S") && (W.equals("W") || W.equals("-"))
					&& B.equals("*"))
				ImageName = "green";
			if (E.equals("N"))
				ImageName = "red";
		}
		// The package name is fixed in the code, so the lookup only finds drawables packaged under
		// it.
		int idRes = context.getResources().getIdentifier(ImageName, "drawable", "it.ixtelix.SPALL2014");
		return idRes;
	}

}
