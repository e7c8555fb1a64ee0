/*
 * Launches MainActivity once under Robolectric with native graphics, drains the main looper, and
 * then reports the result twice: as an indented text dump of the visible view tree, and as a PNG
 * drawn from the decor view. Both reports read views that are already laid out, so they run only
 * after setup and the looper drain.
 */
package org.vallebex.yamf.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import org.vallebex.yamf.reader.MainActivity;

/**
 * Starts the app as its launcher would, in Robolectric: builds MainActivity with the real classes,
 * prints the action bar title and the views on screen, and saves the window as target/start.png.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Runs work posted to the main thread, so views added or texts set after setup show in
		// both the dump and the picture.
		ShadowLooper.idleMainLooper();
		System.out.println("Title: " + ((TextView) activity.getActionBar().getCustomView()).getText());
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// The bitmap takes the decor view's laid-out size. With NATIVE graphics mode, drawing
		// through a Canvas over it gives real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree, so the dump lists only
		// what is on screen.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// An id becomes its resource entry name after a '#'. Views with no id print only their
		// class name, plus any text.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
