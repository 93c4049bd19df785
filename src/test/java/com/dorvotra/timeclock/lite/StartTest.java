/*
 * Launches SplashActivity with the launcher intent and no stored install date, follows it to
 * MainActivity, and checks that today is cached and that the title shows the Pro trial. It then
 * prints the title, action bar tabs, menu titles and today's labels to standard output. Last, it
 * draws the decor view into a bitmap saved as a PNG under target. Native graphics mode lets the
 * view draw real pixels into that bitmap.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 1: the launcher looks up the install date and opens MainActivity in the Pro trial. Run alone
 * (see README) it is also the start command: it prints what the screen shows and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherOpensMainActivityInTheTrial() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Waits up to 5000 ms, as no date is cached here beforehand.
		Intent next = TestSupport.nextStarted(splash, 5000);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// With nothing cached, the splash screen stores today as the install date.
		assertEquals(TimeClockCalculator.formatDate(new DateTime()),
				PreferenceManager.getDefaultSharedPreferences(splash).getString("installDate", ""));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestSupport.idle();
		assertEquals("TimeClock Lite (Pro Trial)", main.getTitle().toString());

		StringBuilder screen = new StringBuilder("Title: " + main.getTitle() + "\nTabs:");
		ActionBar bar = main.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++)
			screen.append(" [").append(bar.getTabAt(i).getText().toString().replace("\r\n", " ")).append("]");
		// Read from MainActivity's optionsMenu field through TestSupport.
		com.actionbarsherlock.view.Menu menu = TestSupport.menu(main);
		screen.append("\nMenu:");
		for (int i = 0; i < menu.size(); i++)
			screen.append(" [").append(menu.getItem(i).getTitle()).append("]");
		screen.append("\nToday: ").append(text(main, R.id.tvTodayLabel)).append(" ").append(text(main, R.id.tvDate))
				.append(" ").append(text(main, R.id.tvToday));
		System.out.println(screen);
		assertTrue(screen.toString().contains("[Today] [Current Pay Period] [All Pay Periods]"));
		assertTrue(screen.toString().contains("[Clock In]"));

		View root = main.getWindow().getDecorView();
		// The bitmap is sized to the decor view as setup laid it out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
