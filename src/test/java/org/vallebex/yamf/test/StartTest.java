/*
 * Robolectric test that stores a reading position, builds MainActivity from it, and checks the
 * action bar title, the fragment placed in R.id.container and that both bars are showing.
 */
package org.vallebex.yamf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.fragments.PageFragment;

/**
 * The app's start: MainActivity opens the reader at the remembered chapter. MainActivity's first
 * transaction hides the bottom bar, and the page then shows its menu (both bars), as it does by
 * default until the reader goes fullscreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() throws Exception {
		// Runs after each test, whether it passed or failed, so whatever Backend.destroyParse
		// clears does not carry over into the next test.
		Backend.destroyParse();
	}

	@Test
	public void startOpensReaderAtLastChapter() {
		// The position must be stored before the activity is built, because MainActivity reads it
		// at start; the stored values 4 and 2 are expected to give the title for chapter number 3.
		Utils.rememberLastPage(RuntimeEnvironment.getApplication(), 4, 2);
		// setupActivity takes the activity through create, start and resume and makes it visible
		// before the assertions run.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		TextView title = (TextView) activity.getActionBar().getCustomView();
		assertEquals(activity.getString(R.string.chapter_num, 3), title.getText().toString());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof PageFragment);
		assertFalse(activity.getBottomBarFragment().isHidden());
		assertTrue(activity.getActionBar().isShowing());
	}
}
