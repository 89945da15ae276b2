// The start (the host's part, not one of the tests): runs the app in its host, Robolectric, as Android
// would. The server stand-in comes up, the manifest's launcher activity starts, the first download
// finishes; then the texts that the screen shows are printed and a picture of it is saved as
// target/home.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.ixtelix.SPALL2014.parser.HouseAdsDownloader;
import it.ixtelix.SPALL2014.parser.XMLChampionshipDowloader;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
			long end = System.currentTimeMillis() + 20000;
			do {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			} while ((XMLChampionshipDowloader.isDownloadInCorso() || HouseAdsDownloader.isDownloadInCorso())
					&& System.currentTimeMillis() < end);

			View root = activity.getWindow().getDecorView();
			System.out.println("Screen: " + screen.getSimpleName());
			printTexts(root);
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture of the screen: target/home.png");
		} finally {
			StubServer.stop();
		}
	}

	private static void printTexts(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
