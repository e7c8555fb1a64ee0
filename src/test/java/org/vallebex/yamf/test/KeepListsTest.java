/*
 * Checks the Keep tab of a verified user with Parse rows made directly over REST. openKeep opens
 * MainActivity at section 3, taps Keep and optionally the Partner tab, then polls for the
 * fragment. list and flow are then polled until the server's highlights or responses have filled
 * them. Taps on rows or exercises are checked through the URL last loaded into the page, which
 * RecordingWebView keeps as a full history. Parse is torn down after each test.
 */
package org.vallebex.yamf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.TextBackgroundSpan;
import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.fragments.HighlightListFragment;
import org.vallebex.yamf.reader.fragments.PageFragment;

/**
 * The Keep tab's lists of a verified user at chapter 2 (section 3, chap2.json: questions 1 and 2,
 * items 5 and 6): the chapter's exercises and highlight groups, the user's and the partner's.
 * Highlights and responses are made on the server with the fields the app stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderTest.RecordingWebView.class)
public class KeepListsTest {
	/**
	 * Replaced on each openKeep call, together with page.
	 */
	private MainActivity activity;
	private WebView page;

	@After
	public void tearDown() throws Exception {
		Backend.destroyParse();
	}

	@Test
	public void exercisesTickAnsweredAndJumpToTheQuestion() throws Exception {
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		response(me.getObjectId(), 2);
		ViewGroup flow = openKeep(false).getView().findViewById(R.id.flow);
		// The user answered question 2, so the second exercise ticks once its query returns; the
		// first stays unticked.
		Backend.idleUntil(() -> checked(flow.getChildAt(1)));
		assertEquals(2, flow.getChildCount());
		assertFalse(checked(flow.getChildAt(0)));
		assertEquals("1", ((TextView) flow.getChildAt(0).findViewById(R.id.checkbox_label)).getText().toString());
		assertEquals("2", ((TextView) flow.getChildAt(1).findViewById(R.id.checkbox_label)).getText().toString());

		flow.getChildAt(1).performClick();
		// Exercise 2 is item 6 of the chapter, so the jump targets root-6, and the container
		// switches back to PageFragment.
		assertEquals("javascript:jumpToId('root-6');", shadowOf(page).getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof PageFragment);

		// Signed out on the server, the failed query ticks nothing.
		Backend.endSessions(me.getObjectId());
		ViewGroup again = openKeep(false).getView().findViewById(R.id.flow);
		// There is nothing to poll for after a failed query, so the looper runs for about a second
		// before the tick is checked.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(checked(again.getChildAt(1)));
	}

	@Test
	public void highlightGroupsShowInOrderAndScrollTheReader() throws Exception {
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		// Two groups: "early" with two highlights in parent 3 at starts 0 and 20, and "late" in
		// parent 7.
		highlight(me.getObjectId(), "late", 7, 0, "later words");
		highlight(me.getObjectId(), "early", 3, 20, "second part");
		String created = highlight(me.getObjectId(), "early", 3, 0, "first part");
		ListView list = list(openKeep(false), 2);

		// Position 2 is the first group after the two header rows. Its parts join in start order,
		// each part with its own background span.
		TextView text = row(list, 2).findViewById(R.id.highlight_text);
		assertEquals("first part second part", text.getText().toString());
		assertEquals(2, ((Spanned) text.getText()).getSpans(0, text.length(), TextBackgroundSpan.class).length);
		assertEquals("later words", ((TextView) row(list, 3).findViewById(R.id.highlight_text)).getText().toString());
		// The row's date is the long form of the last created highlight's createdAt.
		assertEquals(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(Date.from(Instant.parse(created))),
				((TextView) row(list, 2).findViewById(R.id.highlight_date)).getText().toString());
		// The user's own rows show a selection checkbox.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.checkbox).getVisibility());

		// Row 3 is the "late" group, and clicking it tells the page to scroll to that groupId.
		list.performItemClick(row(list, 3), 3, 3);
		assertEquals("javascript:scrollToHighlight('late');", shadowOf(page).getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof PageFragment);
	}

	@Test
	public void selectedGroupsAreDeleted() throws Exception {
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		highlight(me.getObjectId(), "a", 1, 0, "one");
		highlight(me.getObjectId(), "b", 2, 0, "two");
		highlight(me.getObjectId(), "c", 3, 0, "three");
		ListView list = list(openKeep(false), 3);

		((CheckBox) row(list, 2).findViewById(R.id.checkbox)).performClick();
		((CheckBox) row(list, 3).findViewById(R.id.checkbox)).performClick();
		ShadowLooper.idleMainLooper();
		ArrayList<View> delete = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(delete, activity.getString(R.string.action_delete),
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		delete.get(0).performClick();

		// Only "three" is left, on the screen and on the server, and the page reloaded chap2.json
		// at section 3.
		ListView reloaded = list(fragment(HighlightListFragment.Self.class), 1);
		assertEquals("three", ((TextView) row(reloaded, 2).findViewById(R.id.highlight_text)).getText().toString());
		JSONObject where = new JSONObject().put("user", Backend.userPointer(me.getObjectId()));
		assertEquals(1, Backend.rest("GET", "/classes/Highlight?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null)
				.getJSONArray("results").length());
		assertTrue(((ReaderTest.RecordingWebView) Shadow.extract(page)).urls.contains("javascript:loadFile('chap2.json', 3);"));
	}

	@Test
	public void partnerListsShowItsHighlightsAndAnswers() throws Exception {
		String partner = Backend.otherUser(Backend.newEmail());
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		Backend.pair(me, partner);
		highlight(partner, "p", 3, 0, "partner's words");
		highlight(me.getObjectId(), "m", 3, 0, "my words");
		response(partner, 1);

		HighlightListFragment fragment = openKeep(true);
		ListView list = list(fragment, 1);
		assertEquals("partner's words", ((TextView) row(list, 2).findViewById(R.id.highlight_text)).getText().toString());
		// Partner rows have no checkbox. The partner answered question 1 only, so only the first
		// exercise ticks.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.checkbox).getVisibility());
		ViewGroup flow = fragment.getView().findViewById(R.id.flow);
		Backend.idleUntil(() -> checked(flow.getChildAt(0)));
		assertFalse(checked(flow.getChildAt(1)));
	}

	/** Opens the app at section 3 and taps Keep, then the Partner tab if asked; returns that list. */
	private HighlightListFragment openKeep(boolean partner) throws Exception {
		Utils.rememberLastPage(RuntimeEnvironment.getApplication(), 3, 0);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		page = activity.findViewById(R.id.page_content);
		// The Keep tab's fragment adds the tab strip later, so the next step waits until it
		// exists.
		activity.findViewById(R.id.nav_keep).performClick();
		Backend.idleUntil(() -> activity.findViewById(R.id.tabs) != null);
		if (partner) {
			ViewGroup strip = activity.findViewById(R.id.tabs);
			((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
			ShadowLooper.idleMainLooper();
			return fragment(HighlightListFragment.Partner.class);
		}
		return fragment(HighlightListFragment.Self.class);
	}

	private HighlightListFragment fragment(Class<? extends HighlightListFragment> type) throws Exception {
		Fragment[] found = {null};
		// Polls until a fragment of the exact subclass has created its view, since both lists
		// extend HighlightListFragment.
		Backend.idleUntil(() -> {
			for (Fragment f : activity.getFragmentManager().getFragments())
				if (type.isInstance(f) && f.getView() != null)
					found[0] = f;
			return found[0] != null;
		});
		return (HighlightListFragment) found[0];
	}

	/** The fragment's list once it is laid out with this many highlight groups (after the two header rows). */
	private static ListView list(HighlightListFragment fragment, int groups) throws Exception {
		ListView list = fragment.getView().findViewById(R.id.listview);
		// Waits for both the expected count and a finished layout, because rows are read with
		// getChildAt. For example, three groups mean five items.
		Backend.idleUntil(() -> list.getCount() == 2 + groups && !list.isLayoutRequested());
		return list;
	}

	private static View row(ListView list, int position) {
		// ListView children are only the visible rows, so the adapter position is offset by the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static boolean checked(View exercise) {
		int res = shadowOf(exercise.findViewById(R.id.checkbox).getBackground()).getCreatedFromResId();
		// An exercise counts as ticked only if the checkbox background is the checked drawable and
		// the label is selected.
		return res == R.drawable.exercise_checkbox_checked && exercise.findViewById(R.id.checkbox_label).isSelected();
	}

	/** A Highlight row of chapter 2, as the page's saveHighlights stores it; returns its createdAt. */
	private static String highlight(String userId, String group, int parent, int start, String text) throws Exception {
		// end is start plus the text length; for example, "second part" at 20 ends at 31. Returns
		// the server's createdAt string.
		return Backend.rest("POST", "/classes/Highlight", new JSONObject().put("user", Backend.userPointer(userId))
				.put("chapter", 2).put("parent", parent).put("start", start).put("end", start + text.length())
				.put("text", text).put("groupId", group)).getString("createdAt");
	}

	/** A text Response to a question of chapter 2, as RespondTextActivity stores it. */
	private static void response(String userId, int question) throws Exception {
		Backend.rest("POST", "/classes/Response", new JSONObject().put("user", Backend.userPointer(userId))
				.put("chapter", 2).put("questionNumber", question).put("text", "an answer"));
	}
}
