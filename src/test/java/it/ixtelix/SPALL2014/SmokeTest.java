package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import it.ixtelix.SPALL2014.parser.XMLChampionshipDowloader;
import it.ixtelix.SPALL2014.logic.StaticData;
import host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Before public void up() throws Exception { StubServer.start(); }
	@After public void down() { StubServer.stop(); }

	@Test public void home() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (XMLChampionshipDowloader.isDownloadInCorso() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("DATE " + ((TextView) a.findViewById(R.id.DateUpdate)).getText());
		System.out.println("LAST " + StaticData.getLastRound());
	}
}
