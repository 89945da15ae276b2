/*
 * Builds the web screen from an intent carrying a title and an address under package-prefixed
 * keys. Checks the title, the loaded address, closing by button or by back, and the board's shape
 * after the device turns.
 */
package it.ixtelix.SPALL2014;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 13: the web screen. */
public class WebTest extends AppTest {

	private ActivityController<WebActivity> web() {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(context.getPackageName() + "title", "Page");
		intent.putExtra(context.getPackageName() + "url", "https://www.example.org/page");
		return Robolectric.buildActivity(WebActivity.class, intent).setup();
	}

	@Test
	public void showsTheTitleLoadsTheUrlAndCloses() {
		WebActivity web = web().get();
		assertEquals("Page", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		assertEquals("https://www.example.org/page", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.web_Layout_btnClose).performClick();
		assertTrue(web.isFinishing());
		WebActivity back = web().get();
		back.onBackPressed();
		assertTrue(back.isFinishing());
	}

	@Test
	public void turningTheDeviceRescalesTheBoard() {
		ActivityController<WebActivity> controller = web();
		RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
		// configurationChange delivers the new landscape configuration to the running activity,
		// which lays the board out again: width times 2 equals height times 3, a 3:2 board such as
		// 300 by 200.
		controller.configurationChange(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams board = (RelativeLayout.LayoutParams) controller.get().findViewById(R.id.Bordo).getLayoutParams();
		assertEquals(board.width * 2, board.height * 3);
	}
}
