/*
 * Opens the standings and matches screens from the home buttons with the network off, so the
 * bundled data is shown, and reads list rows built from the adapters. Also checks the first-visit
 * help overlays, paging through rounds, the team page, the note chosen by locale, empty screens
 * before any data, and the single ad view moving from screen to screen.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3, 4 and 5: the standings, the team page and the matches, on the bundled data. */
public class ScreensTest extends AppTest {

	/**
	 * A null convertView makes the adapter build a new row on each call, so assertions see current
	 * data; performItemClick only receives this row as its view argument.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Keeping the network off stops any download from replacing the bundled data.
	 */
	private <T extends XCActivity> T open(int button, Class<T> screen) throws Exception {
		setNetwork(false);
		MainActivity main = startMain().get();
		main.findViewById(button).performClick();
		return next(screen);
	}

	@Test
	public void standingsShowTheTeamsInOrderWithPointsAndFlags() throws Exception {
		GironiActivity gironi = open(R.id.bn_gironi, GironiActivity.class);
		ListView list = (ListView) gironi.findViewById(R.id.gir_lst01);
		// Four teams are ordered by points 6, 2, 1 and 1; the order of the two teams on 1 is set
		// by the app.
		assertEquals(4, list.getAdapter().getCount());
		String[] names = { "Aquile", "Orsi", "Lupi", "Volpi" };
		String[] points = { "6", "2", "1", "1" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(row(list, i), R.id.girr_lblSquadra));
			assertEquals(points[i], text(row(list, i), R.id.girr_lblPunti));
		}
		View first = row(list, 0);
		assertEquals("2", text(first, R.id.girr_lblnVinte));
		assertEquals("4", text(first, R.id.girr_lblnGolF));
		assertEquals(R.drawable.f_aqu, shadowOf(((ImageView) first.findViewById(R.id.girr_imgLogo)).getDrawable()).getCreatedFromResId());
		assertEquals("Standings", text(gironi.getWindow().getDecorView(), R.id.girb_title));

		gironi.onBackPressed();
		next(MainActivity.class);
	}

	@Test
	public void standingsHelpShowsOnTheFirstVisitOnly() throws Exception {
		GironiActivity gironi = open(R.id.bn_gironi, GironiActivity.class);
		View info = gironi.findViewById(R.id.ContenitoreInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		ListView list = (ListView) gironi.findViewById(R.id.gir_lst01);
		list.performItemClick(row(list, 0), 0, 0);
		// While the help overlay shows, a row click starts nothing.
		assertNull(shadowOf(gironi).getNextStartedActivity());
		info.performClick();
		assertEquals(View.GONE, info.getVisibility());

		// Reopened from the screen's own button, the help stays hidden, so the first visit is
		// remembered; the info button brings the help back.
		gironi.findViewById(R.id.bn_gironi).performClick();
		GironiActivity again = next(GironiActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.ContenitoreInfo).getVisibility());
		again.findViewById(R.id.gir_btnInfo).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ContenitoreInfo).getVisibility());
	}

	@Test
	public void aTeamRowOpensItsPage() throws Exception {
		GironiActivity gironi = open(R.id.bn_gironi, GironiActivity.class);
		gironi.findViewById(R.id.ContenitoreInfo).performClick();
		ListView list = (ListView) gironi.findViewById(R.id.gir_lst01);
		// Row 1 is Orsi, and its page opens in the web screen with the team's address.
		list.performItemClick(row(list, 1), 1, 1);
		WebActivity web = next(WebActivity.class);
		assertEquals("Orsi", text(web.getWindow().getDecorView(), R.id.web_title));
		assertEquals("https://www.example.org/orsi", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void matchesOpenOnTheLastPlayedRoundAndStopAtTheEnds() throws Exception {
		PartiteActivity partite = open(R.id.bn_partite, PartiteActivity.class);
		View info = partite.findViewById(R.id.ContenitoreInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		info.performClick();
		TextView title = (TextView) partite.findViewById(R.id.parb_title);
		// It opens on round 2, the last played round of the bundled data.
		assertEquals("Matches 2", title.getText().toString());
		ListView list = (ListView) partite.findViewById(R.id.par_lst01);
		View played = row(list, 0);
		assertEquals("Lupi", text(played, R.id.parr_lblSquadraCasa));
		assertEquals("Orsi", text(played, R.id.parr_lblSquadraOspite));
		assertEquals("1 - 1", text(played, R.id.parr_lblRisultato));
		assertEquals(R.drawable.f_lup, shadowOf(((ImageView) played.findViewById(R.id.parr_imgSquadraCasa)).getDrawable()).getCreatedFromResId());
		// The expected date comes from the app's own formatter, so the test does not depend on the
		// locale's date format.
		assertEquals(Utils.formatMatchDate(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2014-09-14 20:45")), text(played, R.id.parr_lblDate));

		// Six forward clicks from round 2 stop at round 6, the last, which has two matches; seven
		// back clicks stop at round 1, so paging never leaves the range.
		for (int i = 0; i < 6; i++)
			partite.findViewById(R.id.parb_Layout_btnAvanti).performClick();
		assertEquals("Matches 6", title.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 7; i++)
			partite.findViewById(R.id.parb_Layout_btnIndietro).performClick();
		assertEquals("Matches 1", title.getText().toString());

		list.performItemClick(row(list, 0), 0, 0);
		// The first match of round 1 is passed as _011 under the package-prefixed key.
		assertEquals("_011", shadowOf(partite).getNextStartedActivity().getStringExtra(context.getPackageName() + "matchId"));
		partite.findViewById(R.id.parb_Layout_btnChiudi).performClick();
		assertTrue(partite.isFinishing());
	}

	@Test
	public void anUnplayedMatchShowsTheFirstPartOfItsNoteInOrangeByCountryAndBackGoesHome() throws Exception {
		Locale before = Locale.getDefault();
		// The Italian locale holds only while the screen opens and is restored at once, so other
		// tests keep the default; the row shows the Italian first part of the note.
		Locale.setDefault(Locale.ITALY);
		BannerLayout.setGiornata(4);
		PartiteActivity partite = open(R.id.bn_partite, PartiteActivity.class);
		Locale.setDefault(before);
		TextView note = (TextView) row((ListView) partite.findViewById(R.id.par_lst01), 1).findViewById(R.id.parr_lblRisultato);
		assertEquals("A porte chiuse", note.getText().toString());
		assertEquals(0xFFFF5300, note.getCurrentTextColor());
		partite.onBackPressed();
		next(MainActivity.class);
	}

	@Test
	public void bothScreensOpenEmptyBeforeAnyData() {
		// Built directly, with no home screen before them, both lists are empty and no error
		// dialog appears.
		GironiActivity gironi = Robolectric.buildActivity(GironiActivity.class).setup().get();
		assertEquals(0, ((ListView) gironi.findViewById(R.id.gir_lst01)).getAdapter().getCount());
		PartiteActivity partite = Robolectric.buildActivity(PartiteActivity.class).setup().get();
		assertEquals(0, ((ListView) partite.findViewById(R.id.par_lst01)).getAdapter().getCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theAdStripTakesAnAdThatLoadsLateAndKeepsItAfterADetail() throws Exception {
		setNetwork(false);
		// The home screen's ad loads only once the standings are shown.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		main.findViewById(R.id.bn_gironi).performClick();
		ActivityController<GironiActivity> gironi = nextScreen(GironiActivity.class);
		View strip = gironi.get().findViewById(R.id.Layout_adView);
		// A positive weight means the strip takes space in the layout.
		assertTrue(((LinearLayout.LayoutParams) strip.getLayoutParams()).weight > 0);

		gironi.get().findViewById(R.id.bn_partite).performClick();
		// Each covered screen is paused by hand, as Android would do, before the next one is
		// taken.
		gironi.pause();
		ActivityController<PartiteActivity> partite = nextScreen(PartiteActivity.class);
		strip = partite.get().findViewById(R.id.Layout_adView);
		// The one ad view from MainActivity now sits in the matches screen's strip, and it is
		// still there after a detail screen has been opened and closed.
		assertSame(strip, MainActivity.getAdView().getParent());
		partite.get().findViewById(R.id.ContenitoreInfo).performClick();
		ListView list = (ListView) partite.get().findViewById(R.id.par_lst01);
		list.performItemClick(row(list, 0), 0, 0);
		partite.pause();
		next(DettaglioPartiteActivity.class).findViewById(R.id.det_btnChiudi).performClick();
		partite.resume();
		assertSame(strip, MainActivity.getAdView().getParent());
	}
}
