/*
 * Robolectric tests of the house ad and the interstitial on the home screen, driven by the host's
 * house ad file. serveHouseAd writes a copy of that file with the prog, share and image name
 * replaced, and points the stub.houseads property at it. A new house ad shows once with its image,
 * stores its prog, enabled flag and share in Settings, opens the store link when tapped and hides
 * on close. A failing image leaves it disabled. With a share of 100 the first resume starts no
 * download, while with a share of 0 it does.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import it.ixtelix.SPALL2014.parser.HouseAdsDownloader;
import it.ixtelix.SPALL2014.parser.XMLChampionshipDowloader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10 and 11: the house ad and the interstitial. */
public class AdsTest extends AppTest {

	private void serveHouseAd(String prog, String perc, String image) throws Exception {
		File f = new File(context.getCacheDir(), "ha.xml");
		String xml = new String(Files.readAllBytes(new File("stubs/host/HA_SPALL2014.xml").toPath()));
		// Each replace only hits the exact text prog="1", perc="100" or ha.png in the source file.
		Files.write(f.toPath(), xml.replace("prog=\"1\"", "prog=\"" + prog + "\"").replace("perc=\"100\"", "perc=\"" + perc + "\"").replace("ha.png", image).getBytes());
		System.setProperty("stub.houseads", f.getPath());
	}

	private static int imageResId(MainActivity main) {
		// Gives the drawable resource the ad image was built from, which tells the bundled
		// house_ad from a downloaded image.
		return shadowOf((BitmapDrawable) ((ImageView) main.findViewById(R.id.image_Ads)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aNewHouseAdShowsOnceAndOpensTheStore() throws Exception {
		// A slow image: the screen goes on while it comes.
		System.setProperty("stub.imagedelay", "1000");
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The screen is up before the delayed image arrives, so the layout first shows the bundled
		// drawable until it changes.
		waitFor(() -> !HouseAdsDownloader.isDownloadInCorso());
		System.clearProperty("stub.imagedelay");
		View house = main.findViewById(R.id.HouseAds_layout);
		assertEquals(View.VISIBLE, house.getVisibility());
		assertEquals(R.drawable.house_ad, imageResId(main));
		waitFor(() -> imageResId(main) != R.drawable.house_ad);
		waitForDownloads();
		Settings sett = new Settings();
		sett.init(context);
		assertEquals("1", sett.getHAProg());
		assertTrue(sett.getHAEnabled());
		assertEquals(100, sett.getInterstitialPerc());

		main.findViewById(R.id.image_Ads).performClick();
		assertEquals("market://details?id=com.example.houseapp", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.btnClose_Ads).performClick();
		assertEquals(View.GONE, house.getVisibility());

		// A second launch with the same prog shows no ad; raising the prog to 2 shows it again.
		assertEquals(View.GONE, startMain().get().findViewById(R.id.HouseAds_layout).getVisibility());
		serveHouseAd("2", "100", "ha.png");
		assertEquals(View.VISIBLE, startMain().get().findViewById(R.id.HouseAds_layout).getVisibility());
	}

	@Test
	public void aHouseAdWhoseImageFailsStaysDisabled() throws Exception {
		serveHouseAd("1", "100", "missing.png");
		MainActivity main = startMain().get();
		Settings sett = new Settings();
		sett.init(context);
		// When the image fails, no prog or enabled flag is stored and the bundled image stays.
		assertFalse(sett.getHAEnabled());
		assertNull(sett.getHAProg());
		assertEquals(R.drawable.house_ad, imageResId(main));
	}

	@Test
	public void anInterstitialShownSkipsTheNextDownload() throws Exception {
		startMain();
		ActivityController<MainActivity> main = startMain();
		// The first resume after two launches starts no download; only the second one does.
		main.pause().resume();
		assertFalse(XMLChampionshipDowloader.isDownloadInCorso());
		main.pause().resume();
		assertTrue(XMLChampionshipDowloader.isDownloadInCorso());
		waitForDownloads();
	}

	@Test
	public void aShareOfZeroLoadsNoInterstitial() throws Exception {
		// With a share of 0, the very first resume already starts a download.
		serveHouseAd("1", "0", "ha.png");
		startMain();
		ActivityController<MainActivity> main = startMain();
		main.pause().resume();
		assertTrue(XMLChampionshipDowloader.isDownloadInCorso());
		waitForDownloads();
	}
}
