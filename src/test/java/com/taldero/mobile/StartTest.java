/*
 * Starts the guide screen with a launcher intent and checks both launch paths. On a first run the
 * guide stays open; paging to its last page and tapping login clears the first-in flag and hands
 * over to the main screen. With the flag cleared beforehand the guide finishes at once. The main
 * screen then loads its home content, and the decor view is drawn into a PNG.
 */
package com.taldero.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.help.activity.GuildActivity_;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.test.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: the start, as the launcher starts the app. */
public class StartTest extends AppTest {

	private static Intent launcher() {
		// MAIN action with the LAUNCHER category, the same intent a launcher icon sends.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreen() throws Exception {
		GuildActivity_ guide = start(GuildActivity_.class, launcher());
		assertFalse(guide.isFinishing());
		((ViewPager) guide.findViewById(R.id.vp_pager)).setCurrentItem(3);
		// Page 3 is the last page; the tap there must clear the first-in flag and finish the
		// guide.
		click(guide, R.id.ll_login);
		assertFalse(SharedPrefHelper.getInstance().isFirstIn());
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity_.class, next(guide).getClass());
	}

	/** Also the README's start command: writes the screen reached to target/start.png. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void laterRunsGoStraightToTheMainScreenWithTheHomeContent() throws Exception {
		// Clearing the first-in flag first is what makes the guide finish straight away.
		SharedPrefHelper.getInstance().setFirstIn(false);
		GuildActivity_ guide = start(GuildActivity_.class, launcher());
		assertTrue(guide.isFinishing());
		final MainActivity_ main = next(guide);
		// Home content has arrived once the first lesson's name is non-empty.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.tv_lesson01_name)).getText().length() > 0;
			}
		});
		View root = main.getWindow().getDecorView();
		// NATIVE graphics mode makes draw produce real pixels. The bitmap takes the decor view's
		// laid-out size, and the PNG lands under target/ relative to the working directory.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("target/start.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
