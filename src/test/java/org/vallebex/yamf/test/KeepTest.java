/*
 * Drives MainActivity's Keep tab in Robolectric against a live server reached through Backend,
 * which the tests use to create, verify, pair and delete users and to poll until the server or the
 * screen catches up. openKeep builds the activity on a remembered page and taps Keep.
 * openPartnerTab builds on it once the tab strip appears. loginScreen drives the login activity by
 * the position of each control in its form. The activity field is set only by openKeep, so every
 * helper that reads it needs openKeep first, and tearDown hands Parse back to Backend after each
 * test.
 */
package org.vallebex.yamf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.parse.ui.ParseLoginActivity;
import com.parse.ui.ParseLoginBuilder;

import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.Utils;

/**
 * The Keep tab through MainActivity against the server: signed out, unverified, the Partner tab
 * without a partner and when paired.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepTest {
	/** The log-in screen's buttons, below its e-mail and password fields. */
	private static final int LOG_IN = 2, SIGN_UP = 3;
	/**
	 * Kept beside the activity so a test can pause and resume it, as returning from another
	 * activity would.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void tearDown() throws Exception {
		// Runs after every test, failed ones included, so Backend's Parse teardown is never
		// skipped.
		Backend.destroyParse();
	}

	@Test
	public void signedOutWelcomesAndSignsUp() throws Exception {
		// No user is signed in, so Keep opens on the welcome pager and its Sign-up button.
		openKeep();
		ViewPager pager = activity.findViewById(R.id.view_pager);
		int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3};
		int[] texts = {R.string.welcome_text1, R.string.welcome_text2, R.string.welcome_text3};
		// Before any paging, the pager is on page 0, so only the first dot is selected.
		assertTrue(activity.findViewById(R.id.dot1).isSelected());
		// Walks pages 2, 1, 0 so each setCurrentItem changes the page, and the last pass checks
		// page 0 again after it was left; on page 2, for example, only dots[2] may be selected.
		for (int page = 2; page >= 0; page--) {
			pager.setCurrentItem(page);
			// Lets the page-change callbacks run before the text and dots are read.
			ShadowLooper.idleMainLooper();
			assertTrue(shows(pager, activity.getString(texts[page])));
			for (int dot = 0; dot < 3; dot++)
				assertEquals(dot == page, activity.findViewById(dots[dot]).isSelected());
		}

		activity.findViewById(R.id.sign_up).performClick();
		// Robolectric records the intent instead of starting the activity; it is reused below for
		// both signing up and logging in.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParseLoginActivity.class.getName(), intent.getComponent().getClassName());
		// typed with a capital, as a phone keyboard gives it
		String email = "Ann." + Backend.newEmail();
		// SIGN_UP is the form's child 3, below the two fields.
		loginScreen(intent, email, SIGN_UP);
		// Pausing and resuming makes the activity look at the new current user, as on coming back
		// from the login screen; the unverified screen, with its resend link, then appears.
		controller.pause().resume();
		Backend.idleUntil(() -> activity.findViewById(R.id.textViewResend) != null);
		// The capital typed in the address does not reach the stored username.
		assertEquals(email.toLowerCase(), ParseUser.getCurrentUser().getUsername());

		// After logging out, the same capitalised address logs in through the same intent, and the
		// e-mail comes back lower-case.
		ParseUser.logOut();
		loginScreen(intent, email, LOG_IN);
		assertEquals(email.toLowerCase(), ParseUser.getCurrentUser().getEmail());
	}

	@Test
	public void unverifiedRechecksResendsAndEdits() throws Exception {
		String email = Backend.newEmail();
		// The false argument leaves this account unverified, so Keep shows the resend screen.
		Backend.signUp(email, false);
		openKeep();
		Backend.idleUntil(() -> activity.findViewById(R.id.textViewResend) != null);
		// Counted before the click, so the wait below needs one more mail rather than any mail.
		int mails = mailsTo(email);
		activity.findViewById(R.id.textViewResend).performClick();
		Backend.idleUntil(() -> mailsTo(email) > mails);

		// Verified, rechecked and left before the answer: the screen is built when it comes back.
		Backend.verify(email);
		((View) activity.findViewById(R.id.textViewResend).getParent()).performClick();
		// Leaves for the Read tab before the recheck's answer can arrive.
		activity.findViewById(R.id.nav_read).performClick();
		// The current user's own flag turns true only once the recheck has been answered.
		Backend.idleUntil(() -> ParseUser.getCurrentUser().getBoolean("emailVerified"));
		// Runs whatever the answer posted to the main thread while the Keep tab is away.
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.nav_keep).performClick();
		// The tab strip appears only for a verified user, so its presence shows the answer was
		// used when the tab was rebuilt.
		Backend.idleUntil(() -> activity.findViewById(R.id.tabs) != null);
		assertEquals("You", tab(0).getText().toString());
		assertEquals("Partner", tab(1).getText().toString());

		ParseUser.logOut();
		// A second unverified account becomes the current user without going through the app's
		// screens.
		Backend.signUp(Backend.newEmail(), false);
		// Kept to ask the server about this account after it is deleted.
		String id = ParseUser.getCurrentUser().getObjectId();
		// Read and back again, so Keep is rebuilt for the new user and shows the unverified
		// screen.
		activity.findViewById(R.id.nav_read).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.nav_keep).performClick();
		Backend.idleUntil(() -> activity.findViewById(R.id.textViewEditEmail) != null);
		// The edit-e-mail link deletes the account on the server and then signs out.
		activity.findViewById(R.id.textViewEditEmail).performClick();
		assertNotNull(ParseUser.getCurrentUser()); // signed out only once the delete is done
		Backend.idleUntil(() -> activity.findViewById(R.id.sign_up) != null);
		assertNull(ParseUser.getCurrentUser());
		// The server answers an error object for the deleted account's id.
		assertTrue(Backend.rest("GET", "/users/" + id, null).has("error"));
	}

	@Test
	public void partnerTabNamesAPartner() throws Exception {
		// The partner signed up on the app's own screen, the address typed with a capital.
		String other = "Ann." + Backend.newEmail();
		// A login intent built directly, with the e-mail as username, rather than taken from
		// MainActivity's Sign-up button.
		loginScreen(new ParseLoginBuilder(RuntimeEnvironment.getApplication()).setParseLoginEmailAsUsername(true).build(),
				other, SIGN_UP);
		// The partner's id, used below to pair back from the partner's side by REST.
		String otherId = ParseUser.getCurrentUser().getObjectId();
		// Logged out so that the next sign-up makes the user under test the current user.
		ParseUser.logOut();
		// The true argument gives a verified user, whose Keep tab has the You and Partner tabs.
		ParseUser user = Backend.signUp(Backend.newEmail(), true);
		openPartnerTab();
		EditText field = activity.findViewById(R.id.partner_email);
		TextView blurb = activity.findViewById(R.id.blurb);
		Button button = activity.findViewById(R.id.button);

		// An address no account has: the app shows the not-found text in some window, a toast
		// included, and sets no partner.
		field.setText("nobody-" + other);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Backend.idleUntil(() -> windowShows(activity.getString(R.string.user_not_found)));
		assertNull(user.getParseUser("partner"));

		field.setText(other);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Computed once and reused: until the partner names this user back, the blurb shows the
		// lower-cased address.
		String waiting = activity.getString(R.string.unverified_partner, other.toLowerCase());
		Backend.idleUntil(() -> waiting.equals(blurb.getText().toString()));
		// After a partner is named, the button turns into Edit.
		assertEquals(activity.getString(R.string.edit), button.getText().toString());

		// Edited and saved from the keyboard, the summary comes back.
		button.performClick();
		// After Edit, the field is saved again from the keyboard's Done action.
		field.setText(other);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Backend.idleUntil(() -> waiting.equals(blurb.getText().toString()));
		// Edit, then an empty field and the button clear the partner.
		button.performClick();
		field.setText("");
		button.performClick();
		// Polls the server until the user's row has no partner field.
		Backend.idleUntil(() -> !Backend.rest("GET", "/users/" + user.getObjectId(), null).has("partner"));
		assertFalse(Backend.rest("GET", "/users/" + user.getObjectId(), null).getBoolean("isPaired"));
		// With no partner, the blurb returns to the read-together text.
		assertEquals(activity.getString(R.string.read_together_blurb), blurb.getText().toString());

		// Named again, then named back on the partner's device: back from the Read tab, the Partner
		// tab shows the partner's lists.
		field.setText(other.toLowerCase());
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Backend.idleUntil(() -> waiting.equals(blurb.getText().toString()));
		// The partner names this user back by REST, as the partner's device would.
		Backend.rest("PUT", "/users/" + otherId, new JSONObject().put("partner", Backend.userPointer(user.getObjectId())));
		// With both sides named, the server reports the partner as paired.
		assertTrue(Backend.rest("GET", "/users/" + otherId, null).getBoolean("isPaired"));
		// Read and back again makes the Keep tab reload the user.
		activity.findViewById(R.id.nav_read).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.nav_keep).performClick();
		// The trash action shows only in the paired view, so its visibility marks the switch.
		Backend.idleUntil(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.action_trash).isVisible());
		// The user object returned by signUp now reads isPaired true, so the reload reached it.
		assertTrue(user.getBoolean("isPaired"));
		// The paired view has no partner address field.
		assertNull(activity.findViewById(R.id.partner_email));
	}

	@Test
	public void partnerWhoseAccountIsGoneShowsAsNone() throws Exception {
		// otherUser returns the new account's id, which is all that is needed to point at it and
		// then delete it.
		String goneId = Backend.otherUser(Backend.newEmail());
		ParseUser user = Backend.signUp(Backend.newEmail(), true);
		Backend.rest("PUT", "/users/" + user.getObjectId(), new JSONObject().put("partner", Backend.userPointer(goneId)));
		Backend.rest("DELETE", "/users/" + goneId, null);
		// Fetched so the local user holds a partner pointer to an account that no longer exists.
		user.fetch();
		openPartnerTab();
		// A pointer to a deleted account is shown as no partner: the read-together blurb and the
		// address field.
		assertEquals(activity.getString(R.string.read_together_blurb), ((TextView) activity.findViewById(R.id.blurb)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.partner_email).getVisibility());
	}

	@Test
	public void pairedTrashRemovesThePartner() throws Exception {
		String otherId = Backend.otherUser(Backend.newEmail());
		ParseUser user = Backend.signUp(Backend.newEmail(), true);
		// The user names the partner from the client; the partner names the user back by REST,
		// then the fetch brings the server's state into the local user.
		user.put("partner", ParseUser.createWithoutData(ParseUser.class, otherId));
		user.save();
		Backend.rest("PUT", "/users/" + otherId, new JSONObject().put("partner", Backend.userPointer(user.getObjectId())));
		user.fetch();
		openPartnerTab();
		assertNull(activity.findViewById(R.id.partner_email));
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_trash).isVisible());

		// Trash asks for confirmation first; only the dialog's positive button removes the
		// partner.
		shadowOf(activity).clickMenuItem(R.id.action_trash);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The address field returning marks the unpaired view.
		Backend.idleUntil(() -> activity.findViewById(R.id.partner_email) != null);
		assertNull(user.getParseUser("partner"));
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_trash).isVisible());
		// The partner's side is polled too, until the server no longer reports it as paired.
		Backend.idleUntil(() -> !Backend.rest("GET", "/users/" + otherId, null).getBoolean("isPaired"));
	}

	/** Opens the app at the introduction (a section with Keep lists) and taps the Keep button. */
	private void openKeep() {
		// Remembers section 1, page 0 before the activity is built, so it opens there.
		Utils.rememberLastPage(RuntimeEnvironment.getApplication(), 1, 0);
		// setup runs the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.nav_keep).performClick();
		// Lets the tab switch and what it posts finish before the caller looks.
		ShadowLooper.idleMainLooper();
	}

	/** Opens the Keep tab of a verified user and taps the Partner tab. */
	private void openPartnerTab() throws Exception {
		openKeep();
		// The tab strip appears only once the server confirms a verified user, so this waits for
		// it.
		Backend.idleUntil(() -> activity.findViewById(R.id.tabs) != null);
		// Tab 1 is Partner, tab 0 is You.
		tab(1).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Fills in the app's log-in screen and presses one of its buttons. */
	private static void loginScreen(Intent intent, String email, int button) throws Exception {
		// The login activity is built from the given intent, so the options it carries apply.
		ParseLoginActivity login = Robolectric.buildActivity(ParseLoginActivity.class, intent).setup().get();
		// The form is the content's first child; child 0 is the e-mail field and child 1 the
		// password, and button picks LOG_IN or SIGN_UP.
		ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(email);
		((EditText) form.getChildAt(1)).setText("secret");
		((Button) form.getChildAt(button)).performClick();
		// The login activity finishes once the server has accepted the sign-up or log-in.
		Backend.idleUntil(login::isFinishing);
	}

	private TextView tab(int index) {
		ViewGroup strip = activity.findViewById(R.id.tabs);
		// The strip's first child holds the tab views in order, 0 for You and 1 for Partner.
		return (TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(index);
	}

	private static boolean shows(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Searches root and all its descendants for a view showing the text.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** True when a window of the app (a toast included) shows the text. */
	private static boolean windowShows(String text) {
		// The window manager's list holds every window of the app, toasts included, so a toast's
		// text is found here.
		for (View window : WindowManagerGlobal.getInstance().getWindowViews())
			if (shows(window, text))
				return true;
		return false;
	}

	private static int mailsTo(String email) throws Exception {
		// Counts the lines of the mail file whose "to" field is exactly this address; two mails to
		// it give 2.
		return (int) Files.readAllLines(Backend.MAIL.toPath()).stream()
				.filter(line -> line.contains("\"to\":\"" + email + "\"")).count();
	}
}
