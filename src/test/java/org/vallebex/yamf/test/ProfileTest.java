/*
 * Hosts SyncFragment in MainActivity's container and walks one user through it against the server:
 * signing in through the login activity, a failing and a working partner connect, a disconnect and
 * a sign-out. After each step the test reads which groups of views are visible. Both accounts
 * exist before the fragment opens, made through Backend, and Parse is torn down after the test.
 */
package org.vallebex.yamf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.parse.ui.ParseLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.fragments.SyncFragment;

/**
 * The profile screen (SyncFragment), which no screen of the app opens: hosted in MainActivity's
 * container, it signs in through the login screen, connects and disconnects a partner, signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private MainActivity activity;

	@After
	public void tearDown() throws Exception {
		// Runs even after a failure, so Parse is never left as this test set it up.
		Backend.destroyParse();
	}

	@Test
	public void profileSignsInConnectsAndSignsOut() throws Exception {
		// The partner account is made first; the user's account is then signed up and logged out,
		// so it exists but the fragment starts signed out.
		String email = Backend.newEmail(), other = Backend.newEmail();
		Backend.otherUser(other);
		Backend.signUp(email, true);
		ParseUser.logOut();
		activity = Robolectric.setupActivity(MainActivity.class);
		// commitNow puts the fragment's views in place before the next line reads them.
		activity.getFragmentManager().beginTransaction().replace(R.id.container, new SyncFragment()).commitNow();
		assertTrue(shown(R.id.sign_in_form));

		activity.findViewById(R.id.sign_in).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParseLoginActivity.class.getName(), intent.getComponent().getClassName());
		ParseLoginActivity login = Robolectric.buildActivity(ParseLoginActivity.class, intent).setup().get();
		// In this form the password is child 2 and the log-in button child 3.
		ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(email);
		((EditText) form.getChildAt(2)).setText("secret");
		form.getChildAt(3).performClick();
		Backend.idleUntil(login::isFinishing);
		// Robolectric does not pass the login's result back on its own, so RESULT_OK is handed to
		// MainActivity here.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(email, text(R.id.display_email));
		assertTrue(shown(R.id.no_partner) && !shown(R.id.has_partner) && !shown(R.id.sign_in_form));

		// An unknown address gives the not-found toast and leaves the no-partner view.
		connect("nobody-" + other);
		assertEquals("Couldn't find user.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.no_partner) && !shown(R.id.has_partner));

		connect(other);
		assertTrue(shown(R.id.has_partner) && !shown(R.id.no_partner));
		assertEquals(other, text(R.id.display_partner_email));

		// The views switch as soon as disconnect is clicked, without waiting for the server.
		activity.findViewById(R.id.disconnect).performClick();
		assertTrue(shown(R.id.no_partner) && !shown(R.id.has_partner));
		// Waits (in the user's queue, after the app's save) for the server's copy, as a user would
		// before signing out: a save still running when the user signs out signs the user back in.
		assertFalse(ParseUser.getCurrentUser().fetch().has("partner"));

		// Signing out brings the sign-in form back.
		activity.findViewById(R.id.sign_out).performClick();
		assertTrue(shown(R.id.sign_in_form) && !shown(R.id.sign_out_form));
	}

	private void connect(String partner) {
		((EditText) activity.findViewById(R.id.partner_email)).setText(partner);
		// Idles so the connect's result is shown before the caller checks.
		activity.findViewById(R.id.connect).performClick();
		ShadowLooper.idleMainLooper();
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
