/*
 * Shows the match that the matchId extra names: both teams with names and flags looked up by team
 * id, the date, the score or else a note in the device country's language, any saved prediction
 * with its points, and a media button when the match has media. Saving parses both fields, then a
 * worker thread asks Predictions to add the prediction and, only if that succeeds, calls the
 * statistics submit URL; a toast on the UI thread reports the outcome. Statistics load on their
 * own thread when the view is built and again after a successful save. The label is written
 * through runOnUiThread. Back closes the screen.
 */
package it.ixtelix.SPALL2014;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.Match;
import it.ixtelix.SPALL2014.parser.MatchStatistics;
import it.ixtelix.SPALL2014.parser.Prediction;
import it.ixtelix.SPALL2014.parser.Team;
import it.ixtelix.SPALL2014.parser.XMLStatistics;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * One match with its note, the user's prediction, its outcome and everyone's statistics. The
 * prediction and the statistics go to the servers off the UI thread.
 */
public class DettaglioPartiteActivity extends XCActivity {

	RelativeLayout Bordo;
	Match match;
	EditText txtCasa;
	EditText txtOspite;
	TextView lblStat;

	public DettaglioPartiteActivity() {
		super(false);
	}

	@Override
	protected int viewDidLoad() {
		setContentView(R.layout.dettaglio);
		Bordo = (RelativeLayout) findViewById(R.id.Bordo);
		ResizeView.ScaleDisplay(getApplicationContext(), Bordo);

		// The extra must name a match in StaticData's list; with duplicate ids the last one wins,
		// and with none match stays null.
		String matchId = getIntent().getExtras().getString(getPackageName() + "matchId");
		for (Match m : StaticData.getXmlDati().getMatchList()) {
			if (m.getMatchId().equals(matchId))
				match = m;
		}
		// Index 0 is the home side and 1 the visitor, in the order XMLChampionship reads them.
		Team casa = match.getTeamList().get(0);
		Team ospite = match.getTeamList().get(1);
		showTeam(casa, R.id.det_lblCasa, R.id.det_imgCasa);
		showTeam(ospite, R.id.det_lblOspite, R.id.det_imgOspite);
		((TextView) findViewById(R.id.det_lblDate)).setText(Utils.formatMatchDate(match.getDate()));

		String risultato;
		// 999 marks goals not yet played, so both must be real for a score, e.g. 2 and 1 show as
		// "2 <divider> 1"; otherwise IT, DE, ES and FR get their own note, other countries the
		// plain one, and each § becomes a line break.
		if (casa.getGF() != 999 && ospite.getGF() != 999) {
			risultato = casa.getGF() + " " + getString(R.string.divisorio) + " " + ospite.getGF();
		} else {
			String country = Locale.getDefault().getCountry();
			risultato = country.equals("IT") ? match.getNoteIt() : country.equals("DE") ? match.getNoteDe()
					: country.equals("ES") ? match.getNoteEs() : country.equals("FR") ? match.getNoteFr()
					: match.getNote();
			risultato = risultato.replace("§", "\n");
		}
		((TextView) findViewById(R.id.det_lblRisultato)).setText(risultato);

		txtCasa = (EditText) findViewById(R.id.det_txtCasa);
		txtOspite = (EditText) findViewById(R.id.det_txtOspite);
		lblStat = (TextView) findViewById(R.id.det_lblStat);

		// A prediction already made shows in the fields, and for a played match its outcome.
		Prediction p = StaticData.getPredictions(this).getPredictionList().get(matchId);
		if (p != null) {
			txtCasa.setText("" + p.getHomeGoal());
			txtOspite.setText("" + p.getVisitorsGoal());
			int points = UtilsStaticData.getPointsPredictionForMatch(match, this);
			// A negative value means no points yet, so the outcome icon and points stay hidden.
			if (points >= 0) {
				ImageView imgEsito = (ImageView) findViewById(R.id.det_imgEsito);
				imgEsito.setImageResource(UtilsStaticData.getImagePredictionForMatchInt(match, this));
				imgEsito.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.det_lblPunti)).setText(getString(R.string.Points) + " " + points);
			}
		}

		findViewById(R.id.det_btnSalva).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salvaPronostico();
			}
		});

		// Title for the media dialog, built from the team names already shown, e.g. "home - away".
		final String title = ((TextView) findViewById(R.id.det_lblCasa)).getText() + " - "
				+ ((TextView) findViewById(R.id.det_lblOspite)).getText();
		View btnMedia = findViewById(R.id.det_btnMedia);
		// The button keeps its layout visibility unless the media text is non-null and non-empty.
		if (match.getMedia() != null && !match.getMedia().equals("")) {
			btnMedia.setVisibility(View.VISIBLE);
			btnMedia.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utils.alertMedia(DettaglioPartiteActivity.this, match.getMedia(), title);
				}
			});
		}

		findViewById(R.id.det_btnChiudi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishActivity();
			}
		});

		new Thread(new Runnable() {
			public void run() {
				caricaStatistiche();
			}
		}).start();
		return R.layout.dettaglio;
	}

	private void showTeam(Team team, int lblId, int imgId) {
		((TextView) findViewById(lblId)).setText(getResources().getString(
				getResources().getIdentifier(team.getTeamId(), "string", getPackageName())));
		((ImageView) findViewById(imgId)).setImageResource(getResources().getIdentifier(
				"f_" + team.getTeamId().toLowerCase(Utils.getLocale()), "drawable", getPackageName()));
	}

	/**
	 * Saves the prediction while the flags server says that the match is open (XMLFlags waits for
	 * it, so this runs off the UI thread), then sends it to the statistics service.
	 */
	private void salvaPronostico() {
		final int home;
		final int away;
		try {
			// Both fields must parse as integers after trimming: " 2" passes, while "" or "2a"
			// shows the invalid toast and nothing is sent.
			home = Integer.parseInt(txtCasa.getText().toString().trim());
			away = Integer.parseInt(txtOspite.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.PredictionInvalid, Toast.LENGTH_LONG).show();
			return;
		}
		// Winner code: 3-1 gives "1", 0-2 gives "2", and a draw gives "".
		final String winner = home > away ? "1" : home < away ? "2" : "";
		new Thread(new Runnable() {
			public void run() {
				boolean saved = false;
				try {
					// A false return leaves saved false, so no statistics are sent and the toast
					// shows PredictionClosed.
					saved = StaticData.getPredictions(DettaglioPartiteActivity.this)
							.addPredictionForMatch(match, home, away, winner, false);
					if (saved) {
						// The response code is read only to make the request happen. An exception
						// here is printed, but saved is already true, so the toast still reports
						// success.
						URL url = new URL(Utils.getUrlSubmitStat() + "?UID=" + Utils.getUIID() + "&MID="
								+ match.getMatchId() + "&HG=" + home + "&VG=" + away);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(15000);
						// The read timeout is Utils.getDownloadTimeout in seconds, e.g. 30 becomes
						// 30000 ms; the connect timeout is fixed at 15 s.
						connection.setReadTimeout((int) Utils.getDownloadTimeout() * 1000);
						connection.getResponseCode();
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = saved;
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(DettaglioPartiteActivity.this,
								ok ? R.string.PredictionSaved : R.string.PredictionClosed,
								Toast.LENGTH_LONG).show();
					}
				});
				// Reloads on this worker thread, so the label picks up the new counts.
				if (ok)
					caricaStatistiche();
			}
		}).start();
	}

	/**
	 * Fetches everyone's predictions for this match (XMLStatistics waits for the server) and shows
	 * them; to be run off the UI thread.
	 */
	private void caricaStatistiche() {
		try {
			XMLStatistics xmlStatistics = new XMLStatistics();
			xmlStatistics.initWithMatch(match);
			// Statistics are keyed by match id; with no entry the label stays as it was.
			final MatchStatistics ms = xmlStatistics.getStatList().get(match.getMatchId());
			if (ms == null)
				return;
			final StringBuilder sb = new StringBuilder();
			// The order is 1, X, 2: for 50, 30 and 20 the line reads "1: 50%   X: 30%   2: 20%",
			// with the prediction count on the next line.
			sb.append("1: ").append(ms.getPercent1()).append("%   X: ").append(ms.getPercentX())
					.append("%   2: ").append(ms.getPercent2()).append("%\n")
					.append(getString(R.string.NumberOfPredictions)).append(" ")
					.append(ms.getNumberOfPredictions());
			// Up to five results, each on its own line as "2_1: 40%"; empty ones are skipped.
			for (int i = 0; i < 5; i++) {
				if (!ms.getResult(i).equals(""))
					sb.append("\n").append(ms.getResult(i)).append(": ").append(ms.getPercentResult(i)).append("%");
			}
			runOnUiThread(new Runnable() {
				public void run() {
					lblStat.setText(sb.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void viewWillAppear(boolean restart) {
	}

	@Override
	protected void viewWillDisappear() {
	}

	@Override
	protected void viewDidAppear() {
	}

	@Override
	protected void viewDidDisappear() {
	}

	@Override
	protected boolean viewBackPressed() {
		finishActivity();
		return false;
	}

	@Override
	protected void viewDidUnload() {
	}

	@Override
	protected void adViewDidLoad() {
	}

	@Override
	public void onPostExecute() {
	}

	@Override
	public void onTimeOutExecute() {
	}
}
