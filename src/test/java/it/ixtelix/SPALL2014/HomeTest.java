/*
 * Covers the home screen: copying the bundled championship file when the screen is created, the
 * board's proportions, a download that replaces the saved file and refreshes a screen already
 * open, the error shown without network or server, sign-in state, and where the home buttons lead.
 * The saved file is read back from the app's files folder and compared as text.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import host.StubServer;
import it.ixtelix.SPALL2014.GameCenter.GameCenterInterface;
import it.ixtelix.SPALL2014.logic.StaticData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 2, 9 and 12: the home screen, the championship download, sign-in and the home buttons. */
public class HomeTest extends AppTest {

	private String savedFile() throws Exception {
		return new String(Files.readAllBytes(new File(context.getFilesDir(), "spall2014.xml").toPath()));
	}

	@Test
	public void homeShowsBoardBannerDateAndCopiesTheBundledData() throws Exception {
		// Only create runs here, so the bundled copy and the hidden house-ad layout are checked
		// before start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		String bundled = Utils.stringWithContentsOfFile(context.getResources().openRawResource(R.raw.spall2014));
		assertEquals(bundled, savedFile());
		assertEquals(View.GONE, main.findViewById(R.id.HouseAds_layout).getVisibility());
		controller.start().resume().visible();

		RelativeLayout.LayoutParams board = (RelativeLayout.LayoutParams) main.findViewById(R.id.Bordo).getLayoutParams();
		// Width times 3 equals height times 2, a 2:3 portrait board such as 200 by 300.
		assertEquals(board.width * 3, board.height * 2);
		assertTrue(main.findViewById(R.id.banner_layout).isShown());
		assertTrue(((TextView) main.findViewById(R.id.DateUpdate)).getText().toString().startsWith("Last update: "));
		waitForDownloads();
	}

	@Test
	public void downloadSavesTheFileAndReloadsTheScreenInFront() throws Exception {
		// With the network off, the startup download cannot replace the bundled data, in which
		// Orsi is the second team.
		setNetwork(false);
		MainActivity main = startMain().get();
		((BannerLayout) main.findViewById(R.id.banner_layout)).findViewById(R.id.bn_gironi).performClick();
		GironiActivity gironi = next(GironiActivity.class);
		assertEquals("Orsi", rowName(gironi, 1));

		setNetwork(true);
		assertTrue(Utils.downloadXmlChampionship(main));
		waitForDownloads();
		assertEquals(new String(Files.readAllBytes(StubServer.championship().toPath())), savedFile());
		assertEquals(3, StaticData.getLastRound());
		// The standings screen that was opened before the download now lists Lupi second, so it
		// reloaded without being reopened.
		assertEquals("Lupi", rowName(gironi, 1));
		assertEquals(View.GONE, main.findViewById(R.id.bn_inDownload).getVisibility());
	}

	/**
	 * Builds the row fresh from the adapter, so it reflects the current data.
	 */
	private static String rowName(GironiActivity gironi, int row) {
		android.widget.ListView list = (android.widget.ListView) gironi.findViewById(R.id.gir_lst01);
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.girr_lblSquadra)).getText().toString();
	}

	@Test
	public void noNetworkShowsTheErrorAndUsesTheSavedData() throws Exception {
		setNetwork(false);
		startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download error", shadowOf(dialog).getTitle());
		// The bundled data stays in use, and its last played round is 2.
		assertEquals(2, StaticData.getLastRound());
		assertNotNull(StaticData.getXmlDati());
	}

	@Test
	public void serverDownShowsTheErrorOnceAndGoesOn() throws Exception {
		StubServer.stop();
		MainActivity main = startMain().get();
		int errors = 0;
		// getShownDialogs lists every dialog shown in the test, so counting the ones with this
		// title proves the error appeared exactly once.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "Download error".equals(shadowOf((AlertDialog) d).getTitle().toString()))
				errors++;
		assertEquals(1, errors);
		assertFalse(main.isFinishing());
		assertEquals(View.GONE, main.findViewById(R.id.bn_inDownload).getVisibility());
	}

	@Test
	public void signInFailsWithTheStandInAndASuccessMakesTheServiceAvailable() throws Exception {
		MainActivity main = startMain().get();
		assertFalse(GameCenterInterface.isGameCenterAvaible());
		// Before a success the service reports itself unavailable; afterwards it holds the
		// activity's own api client instance.
		main.onSignInSucceeded();
		assertTrue(GameCenterInterface.isGameCenterAvaible());
		assertSame(main.getApiClient(), GameCenterInterface.getBaseGameClient());
	}

	@Test
	public void homeButtonsOpenTheStoreAndTheSocialPages() throws Exception {
		MainActivity main = startMain().get();
		main.findViewById(R.id.bnRate).performClick();
		assertEquals("market://details?id=it.ixtelix.SPALL2014", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.bnrfappn).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

		// With activity checks on and only the web address resolvable, the rate button opens the
		// store's web page instead of the market address.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=it.ixtelix.SPALL2014"));
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
		main.findViewById(R.id.bnRate).performClick();
		assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
		// Turned off again so that later starts are not refused.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// One social button opens the in-app web screen; the other starts a screen with the
		// address under the package-prefixed url key.
		main.findViewById(R.id.bnfacebook).performClick();
		WebActivity facebook = next(WebActivity.class);
		assertEquals("Facebook", ((TextView) facebook.findViewById(R.id.web_title)).getText().toString());
		main.findViewById(R.id.bntwitter).performClick();
		Intent twitter = shadowOf(main).getNextStartedActivity();
		assertEquals("https://twitter.com/", twitter.getStringExtra(context.getPackageName() + "url"));
	}
}
