/*
 * Runs MainActivity's reader page on a shadow WebView that records every URL loaded, through
 * RecordingWebView. start() opens the app and finishes index.html's load. layOut() then reports
 * column and scroll widths through the window.yamf bridge, called by reflection. swipe and tap
 * dispatch touch events, and settle() runs the main looper past the page animations. Results are
 * read from the recorded javascript: URLs, the scroll position, the shared preferences and Utils'
 * remembered page, and the highlight test uses Backend for users and Highlight rows.
 */
package org.vallebex.yamf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.parse.ParseUser;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.VideoActivity;

/**
 * The reader page from the app's start. No JavaScript runs in the shadow WebView, so each test
 * plays index.html's part: it finishes the page load, calls the bridge (window.yamf) and reads the
 * javascript: URLs the app loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderTest.RecordingWebView.class)
public class ReaderTest {

	/** Keeps every URL the app loads; ShadowWebView keeps only the last. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Each WebView has its own shadow, so a second start() begins with an empty list.
		 */
		final List<String> urls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			// Recorded before the call to super, so getLastLoadedUrl still works.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity activity;
	private WebView page;

	@After
	public void tearDown() throws Exception {
		// Runs after every test, so the highlight test's users do not carry over.
		Backend.destroyParse();
	}

	/** Starts the app and finishes loading index.html, after which the app loads the chapter. */
	private void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		page = activity.findViewById(R.id.page_content);
		// The shadow WebView drops its frame; it gets the width its parent was laid out with.
		page.setRight(((View) page.getParent()).getWidth());
		// Finishing the page load is what makes the app send the chapter, as a loadFile URL.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/index.html");
	}

	private List<String> urls() {
		// The Config annotation makes RecordingWebView the WebView's shadow, so the cast holds.
		return ((RecordingWebView) Shadow.extract(page)).urls;
	}

	/** Calls window.yamf as the page's script does. */
	private Object yamf(String name, Object... args) throws Exception {
		// Takes the first public method with the name, whatever its parameters, and throws if
		// there is none.
		Object bridge = shadowOf(page).getJavascriptInterface("yamf");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * The page reports one-page-wide columns (CSS px are px on the default display) and its layout,
	 * the last from the bridge's own thread, as a device calls it.
	 */
	private void layOut(int pages) throws Exception {
		// Columns one page wide: with five pages of width w the scroll width is 5w.
		yamf("setColumnWidth", page.getWidth());
		yamf("setScrollWidth", pages * page.getWidth());
		// An array, so the lambda can hand an exception back to this thread.
		Exception[] thrown = {null};
		Thread bridge = new Thread(() -> {
			try {
				yamf("loadChapterComplete");
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		bridge.start();
		// Joined before settling, so the bridge call has finished and its posts are queued.
		bridge.join();
		if (thrown[0] != null)
			throw thrown[0];
		// Runs what the layout posted, such as the scroll to the remembered page.
		settle();
	}

	/** Runs the main looper past the 150 ms page animations. */
	private static void settle() {
		// Five hundred milliseconds cover the 150 ms animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A finger goes down at x, drags the page along to x2 and lifts after ms milliseconds. */
	private static void swipe(View view, float x, float x2, long ms) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		// The move is halfway through the gesture's time.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, x2, 20, 0));
		// The shadow WebView does not scroll under a finger, so the drag's distance is applied by
		// hand: 200 to 170 scrolls 30 px forward.
		view.scrollBy((int) (x - x2), 0);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, 20, 0));
		settle();
	}

	private static void tap(View view, float x) {
		// A tap is a swipe that does not move, lasting 50 ms.
		swipe(view, x, x, 50);
	}

	private SharedPreferences prefs() {
		// The preferences file named after the package.
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	private String title() {
		return ((TextView) activity.getActionBar().getCustomView()).getText().toString();
	}

	@Test
	public void startOpensRememberedChapterAndPage() throws Exception {
		// Remembered section 4, page 2: the page is asked for chap3.json with section 4.
		Utils.rememberLastPage(app, 4, 2);
		start();
		assertTrue(urls().contains("javascript:loadFile('chap3.json', 4);"));

		layOut(5);
		// Page 2 of a layout five pages wide sits at a scroll of 2w.
		assertEquals(2 * page.getWidth(), page.getScrollX());
		// Two pages into five is 2/5, progress 40.
		assertEquals(40, ((SeekBar) activity.findViewById(R.id.seek_bar)).getProgress());
	}

	@Test
	public void tapsAndSwipesTurnPagesSeekBarJumpsMiddleTapTogglesBars() throws Exception {
		start();
		layOut(5);
		int w = page.getWidth();

		// A tap in the middle hides both the action bar and the bottom bar.
		tap(page, w / 2);
		assertFalse(activity.getActionBar().isShowing());
		assertTrue(activity.getBottomBarFragment().isHidden());

		// Taps near the right edge turn forward: two taps from page 0 give 2w; one near the left
		// edge gives w.
		tap(page, w - 10);
		tap(page, w - 10);
		assertEquals(2 * w, page.getScrollX());
		tap(page, 10);
		assertEquals(w, page.getScrollX());
		// A 30 px drag in 40 ms turns forward to 2w.
		swipe(page, 200, 170, 40);
		assertEquals(2 * w, page.getScrollX());
		// A 100 px drag back over a second turns back to w.
		swipe(page, 100, 200, 1000);
		assertEquals(w, page.getScrollX());
		// A 15 px drag over a second is not enough; the page stays at w.
		swipe(page, 200, 185, 1000);
		assertEquals(w, page.getScrollX());
		assertEquals(1, Utils.getLastPage(app));

		// The page scrolls itself to page 3 (a jump from the Keep tab) and says where it is.
		yamf("scrollChanged", 3.5f / 4);
		settle();
		assertEquals(3, Utils.getLastPage(app));
		tap(page, w - 10);
		assertEquals(4 * w, page.getScrollX());

		// A second middle tap shows both bars again.
		tap(page, w / 2);
		assertTrue(activity.getActionBar().isShowing());
		assertFalse(activity.getBottomBarFragment().isHidden());

		SeekBar seekBar = activity.findViewById(R.id.seek_bar);
		// The middle of the seek bar is page 2, a scroll of 2w, which is also remembered.
		tap(seekBar, seekBar.getWidth() / 2);
		assertEquals(2 * w, page.getScrollX());
		assertEquals(2, Utils.getLastPage(app));
	}

	@Test
	public void titleOpensTableOfContentsAndNextChapterLinkGoesOn() throws Exception {
		start();
		// Clicking the title opens the chapter panel.
		activity.getActionBar().getCustomView().performClick();
		settle();
		ListView list = activity.findViewById(R.id.chapter_list);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chapter_panel).getVisibility());
		// Position 2 is the first chapter, and picking it loads chap1.json with section 2.
		assertEquals("Chapter 1", list.getItemAtPosition(2));

		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(urls().contains("javascript:loadFile('chap1.json', 2);"));
		assertEquals("Chapter 1", title());

		// The next-chapter link is intercepted and loads chap2.json with section 3.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://yamf.nextchapter/"));
		assertTrue(urls().contains("javascript:loadFile('chap2.json', 3);"));
		assertEquals("Chapter 2", title());
	}

	@Test
	public void settingsChangeTextSizeAndNightModeAndKeepThem() throws Exception {
		start();
		layOut(5);
		activity.findViewById(R.id.action_settings).performClick();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_panel).getVisibility());

		SeekBar size = activity.findViewById(R.id.settings_seekbar_text_size);
		// A tap at the right end sets the largest size, 3; the size is sent to the page at once
		// but not yet saved.
		tap(size, size.getWidth() - 1);
		assertEquals("javascript:changeFontSize(3);", shadowOf(page).getLastLoadedUrl());
		assertFalse(prefs().contains("text_size"));
		activity.findViewById(R.id.settings_switch_night_mode).performClick();
		// Night mode is sent and saved at once.
		assertEquals("javascript:setNightMode(true);", shadowOf(page).getLastLoadedUrl());
		assertTrue(prefs().getBoolean("nightmode", false));

		// A tap on the page while the panel is open only closes it, which saves the text size.
		tap(page, page.getWidth() - 10);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.settings_panel).getVisibility());
		// The tap near the right edge turned no page.
		assertEquals(0, page.getScrollX());
		assertEquals(3, prefs().getInt("text_size", 0));

		// A fresh start sends both saved settings to the page again.
		start();
		assertTrue(urls().contains("javascript:changeFontSize(3);"));
		assertTrue(urls().contains("javascript:setNightMode(true);"));
	}

	/** The user's Highlight rows in a group, as the server has them. */
	private static JSONArray highlights(String userId, String group) throws Exception {
		// The where clause is JSON, URL-encoded into the query.
		JSONObject where = new JSONObject().put("user", Backend.userPointer(userId)).put("groupId", group);
		return Backend.rest("GET", "/classes/Highlight?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null)
				.getJSONArray("results");
	}

	@Test
	public void highlightsSaveMergeWithPartnerAndDelete() throws Exception {
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		String partner = Backend.otherUser(Backend.newEmail());
		Backend.pair(me, partner);
		// The partner's highlight covers 5 to 15 in chapter 1, parent 3.
		Backend.rest("POST", "/classes/Highlight", new JSONObject().put("user", Backend.userPointer(partner))
				.put("chapter", 1).put("parent", 3).put("start", 5).put("end", 15).put("groupId", "p1").put("text", "partner's"));

		// Section 2 is chapter 1, so the page's highlight is saved with chapter 1.
		Utils.rememberLastPage(app, 2, 0);
		start();
		yamf("saveHighlights", "[{\"parent\":3,\"start\":0,\"end\":10,\"text\":\"own words\",\"group\":\"g1\"}]");
		Backend.idleUntil(() -> highlights(me.getObjectId(), "g1").length() == 1);
		assertEquals(1, highlights(me.getObjectId(), "g1").getJSONObject(0).getInt("chapter"));

		// The page asks, gets nothing yet, and is told to ask again once each query is back.
		assertEquals("[]", yamf("getHighlights"));
		// One loadHighlights for each query, the user's own and the partner's.
		Backend.idleUntil(() -> Collections.frequency(urls(), "javascript:loadHighlights();") == 2);
		// Own 0–10 and the partner's 5–15 split at the overlap: 0–5 self, 5–10 both, 10–15
		// partner.
		assertEquals("[{\"parent\":3,\"start\":0,\"end\":5,\"group\":\"g1\",\"role\":\"self\"},"
				+ "{\"parent\":3,\"start\":5,\"end\":10,\"group\":\"g1\",\"role\":\"both\"},"
				+ "{\"parent\":3,\"start\":10,\"end\":15,\"group\":\"p1\",\"role\":\"partner\"}]", yamf("getHighlights"));

		yamf("deleteGroup", "g1");
		// Polls until the group's rows are gone from the server.
		Backend.idleUntil(() -> highlights(me.getObjectId(), "g1").length() == 0);
	}

	@Test
	public void linksOpenPlayerBrowserAndBundledVideo() throws Exception {
		start();
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, "yamf://youtube/abc123"));
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("abc123"));

		String link = "https://www.youtube.com/watch?v=xyz";
		// Any other web link is handed out as ACTION_VIEW with the same URL.
		client.shouldOverrideUrlLoading(page, link);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());

		// playVideo starts VideoActivity on the raw resource of that name, and its VideoView
		// begins in the START state.
		yamf("playVideo", "bananacat1");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		VideoView video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get().findViewById(R.id.video_view);
		assertEquals("android.resource://org.vallebex.yamf.reader/raw/bananacat1", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}
}
