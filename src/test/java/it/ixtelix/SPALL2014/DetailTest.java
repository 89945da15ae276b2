/*
 * Drives the match detail screen: saving a prediction and its statistics, refusals, the outcome
 * and points of a played match, the note, the media link behind a consent dialog, and the check on
 * the predictions file. A detail screen is opened either from the matches list or straight from an
 * intent carrying the match id. Predictions for played matches are saved to the file first, so a
 * screen opened later finds them.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.ixtelix.SPALL2014.logic.Predictions;
import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.Prediction;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: the match detail with its prediction, outcome, statistics and media link; the predictions file. */
public class DetailTest extends AppTest {

	/**
	 * Runs the screen through Robolectric's setup and waits until the statistics label shows the
	 * predictions count, so callers never read a half-filled screen; the controller is returned so
	 * a test can pause and resume it.
	 */
	private ActivityController<DettaglioPartiteActivity> detailScreen(String matchId) throws Exception {
		Intent intent = new Intent(context, DettaglioPartiteActivity.class);
		// The matches list starts this screen with the same package-prefixed key, as ScreensTest
		// checks.
		intent.putExtra(context.getPackageName() + "matchId", matchId);
		ActivityController<DettaglioPartiteActivity> screen = Robolectric.buildActivity(DettaglioPartiteActivity.class, intent).setup();
		waitFor(() -> stat(screen.get()).contains("Predictions:"));
		return screen;
	}

	private DettaglioPartiteActivity detail(String matchId) throws Exception {
		return detailScreen(matchId).get();
	}

	/**
	 * Casts to TextView, so it also reads EditText fields; an id of any other kind of view throws
	 * ClassCastException.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String stat(DettaglioPartiteActivity d) {
		return text(d.getWindow().getDecorView(), R.id.det_lblStat);
	}

	/**
	 * The screen answers a save with a toast, which the tests read through ShadowToast.
	 */
	private static void predict(DettaglioPartiteActivity d, String home, String away) {
		((EditText) d.findViewById(R.id.det_txtCasa)).setText(home);
		((EditText) d.findViewById(R.id.det_txtOspite)).setText(away);
		d.findViewById(R.id.det_btnSalva).performClick();
	}

	/** Starts the app and saves predictions for the played matches _011 and _021 through the predictions file. */
	private void predictPlayed(int home011, int away011, int home021, int away021) throws Exception {
		startMain();
		Predictions p = StaticData.getPredictions(context);
		int[][] goals = { { home011, away011 }, { home021, away021 } };
		String[] ids = { "_011", "_021" };
		for (int i = 0; i < 2; i++) {
			Prediction pr = new Prediction();
			int home = goals[i][0], away = goals[i][1];
			// More home goals give sign 1, fewer give 2 and a draw an empty sign: (2, 1) stores 1
			// and (0, 0) stores an empty string.
			pr.initWithMatchId(ids[i], home, away, home > away ? "1" : home < away ? "2" : "", false);
			p.getPredictionList().put(ids[i], pr);
		}
		p.saveToFile();
	}

	@Test
	public void aPredictionOnAnOpenMatchIsSavedKeptAndCounted() throws Exception {
		// In round 4 the first row of the matches list is the open match _041, which is reopened
		// below by id.
		BannerLayout.setGiornata(4);
		startMain().get().findViewById(R.id.bn_partite).performClick();
		PartiteActivity partite = next(PartiteActivity.class);
		ListView list = (ListView) partite.findViewById(R.id.par_lst01);
		// The help overlay must be closed first: while it shows, a row click starts no screen, as
		// ScreensTest checks on the standings.
		partite.findViewById(R.id.ContenitoreInfo).performClick();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		DettaglioPartiteActivity detail = next(DettaglioPartiteActivity.class);
		waitFor(() -> stat(detail).contains("Predictions: 0"));
		assertEquals("Lupi", text(detail.getWindow().getDecorView(), R.id.det_lblCasa));

		predict(detail, "2", "1");
		waitFor(() -> "Prediction saved.".equals(ShadowToast.getTextOfLatestToast()));
		// After one 2-1 prediction the label shows 100% for sign 1, one prediction and 100% for
		// the score 2_1, with lines split by newlines and signs by three spaces.
		waitFor(() -> stat(detail).equals("1: 100%   X: 0%   2: 0%\nPredictions: 1\n2_1: 100%"));

		// With the cached predictions dropped, the reopened screen must read the file, so the
		// refilled 2 and 1 prove the save reached it.
		StaticData.setPredictions(null);
		DettaglioPartiteActivity again = detail("_041");
		assertEquals("2", text(again.getWindow().getDecorView(), R.id.det_txtCasa));
		assertEquals("1", text(again.getWindow().getDecorView(), R.id.det_txtOspite));
	}

	@Test
	public void aClosedMatchOrAnEmptyFieldIsRefused() throws Exception {
		startMain();
		DettaglioPartiteActivity detail = detail("_011");
		assertEquals("2 - 1", text(detail.getWindow().getDecorView(), R.id.det_lblRisultato));
		// An empty field is refused at once, before the closed match is considered.
		predict(detail, "", "1");
		assertEquals("Enter the goals of both teams.", ShadowToast.getTextOfLatestToast());
		predict(detail, "1", "0");
		// With both fields filled the refusal comes later, and the empty list shows that nothing
		// was stored.
		waitFor(() -> "Predictions for this match are closed.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StaticData.getPredictions(context).getPredictionList().isEmpty());
	}

	@Test
	public void aPlayedMatchShowsTheOutcomeAndPoints() throws Exception {
		predictPlayed(2, 1, 2, 0);
		DettaglioPartiteActivity exact = detail("_011");
		// An exact 2-1 on the match _011, which ended 2-1, gives green and 50 points; the 2-0 on
		// _021 gives red and 0.
		assertEquals(R.drawable.green, shadowOf(((ImageView) exact.findViewById(R.id.det_imgEsito)).getDrawable()).getCreatedFromResId());
		assertEquals("Points: 50", text(exact.getWindow().getDecorView(), R.id.det_lblPunti));
		DettaglioPartiteActivity wrong = detail("_021");
		assertEquals(R.drawable.red, shadowOf(((ImageView) wrong.findViewById(R.id.det_imgEsito)).getDrawable()).getCreatedFromResId());
		assertEquals("Points: 0", text(wrong.getWindow().getDecorView(), R.id.det_lblPunti));
	}

	@Test
	public void theNoteShowsWholeAndTheMediaLinkOpensAfterConsent() throws Exception {
		startMain();
		assertEquals("Behind closed doors\nThe stadium is under repair",
				text(detail("_042").getWindow().getDecorView(), R.id.det_lblRisultato));
		ActivityController<DettaglioPartiteActivity> screen = detailScreen("_041");
		DettaglioPartiteActivity detail = screen.get();
		// The page opens again after the first one is closed, by its close button, then by back.
		for (int i = 0; i < 2; i++) {
			detail.findViewById(R.id.det_btnMedia).performClick();
			AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(consent).getMessage().toString().contains("https://www.example.org/media/lup-aqu"));
			consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(detail.isFinishing());
			// Paused by hand, as Android would do when the web screen covers it, and resumed once
			// that screen closes, so each pass starts from a resumed screen.
			screen.pause();
			WebActivity web = next(WebActivity.class);
			assertEquals("Lupi - Aquile", text(web.getWindow().getDecorView(), R.id.web_title));
			if (i == 0)
				web.findViewById(R.id.web_Layout_btnClose).performClick();
			else
				web.onBackPressed();
			screen.resume();
		}
		detail.findViewById(R.id.det_btnChiudi).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theSavedPredictionsCarryACheckValueAndAChangedFileIsDropped() throws Exception {
		predictPlayed(2, 1, 0, 0);
		Predictions read = new Predictions();
		read.init(context);
		assertFalse(read.isHack());
		assertEquals(0, read.getPredictionList().get("_021").getHomeGoal());

		String path = Utils.getPathPredictions(context);
		HashMap<String, String> file = Utils.hashWithContentsOfFile(path);
		// The file maps encoded keys to encoded values; swapping in a hand-built value for _021
		// without renewing the check value makes init flag the file and drop every prediction.
		file.put(new CodeString("_021").Encode(), new CodeString("_021-20140101000000-1-1--N").Encode());
		Utils.writeToFile(file, path);
		read.init(context);
		assertTrue(read.isHack());
		assertTrue(read.getPredictionList().isEmpty());
	}
}
