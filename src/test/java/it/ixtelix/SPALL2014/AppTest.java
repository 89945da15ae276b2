/*
 * Base class of the Robolectric tests. Before each test, it resets the static state that the app
 * shares across screens and starts StubServer; after each test, it stops the server. waitFor runs
 * the main looper in 20 ms steps until a condition holds or 20 s pass, and waitForDownloads waits
 * for both download flags to clear. startMain launches the home screen as the launcher does and
 * waits for its downloads. next and nextScreen build the screen that the last startActivity asked
 * for.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import host.StubServer;
import it.ixtelix.SPALL2014.logic.StaticData;
import it.ixtelix.SPALL2014.parser.HouseAdsDownloader;
import it.ixtelix.SPALL2014.parser.XMLChampionshipDowloader;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the server stand-in and clears the app's shared state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Static fields outlive a single test in the same process, so each one is reset here.
		StaticData.setXmlDati(null);
		StaticData.setPredictions(null);
		BannerLayout.setGiornata(0);
		XMLChampionshipDowloader.setDownloadInCorso(false);
		HouseAdsDownloader.setDownloadInCorso(false);
		Utils.isInterstitialInvocato();
		System.clearProperty("stub.houseads");
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds, as the app's threads finish. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// After 20 s the final assert fails the test with "timed out" if the condition still does
		// not hold.
		long end = System.currentTimeMillis() + 20000;
		// Idles once before checking, so a condition met by already pending main-thread work
		// returns without sleeping.
		idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static void waitForDownloads() throws InterruptedException {
		waitFor(() -> !XMLChampionshipDowloader.isDownloadInCorso() && !HouseAdsDownloader.isDownloadInCorso());
	}

	private android.net.NetworkInfo network;

	protected void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first active network is remembered, so that on=true restores it after on=false has
		// cleared it.
		if (network == null)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** The home screen as the launcher starts it, with its first downloads finished. */
	protected ActivityController<MainActivity> startMain() throws InterruptedException {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		waitForDownloads();
		return main;
	}

	/** The screen that the last startActivity call asked for, created and shown. */
	protected static <T extends Activity> T next(Class<T> screen) {
		return nextScreen(screen).get();
	}

	protected static <T extends Activity> ActivityController<T> nextScreen(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity();
		// Fails unless the intent targets exactly this class; getNextStartedActivity takes the
		// intent off the queue, so each launch is checked once.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}
}
