/*
 * Drives MainActivity's Listen tab in Robolectric. Wi-Fi is faked through the shadow
 * ConnectivityManager and a supplicant broadcast. The audio book is either uploaded to the server
 * as 9-second AudioFile parts for the downloader to fetch and join, or written straight into the
 * audio directory as finished chapters. The shadow media player does not decode, so it is told
 * each chapter's length. Hold plugs into AudioBookDownloader as a progress listener and can stop a
 * download midway on its worker thread. AudioBookDownloader and MediaPlayerService keep static
 * state, which tearDown clears by reflection along with Parse.
 */
package org.vallebex.yamf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.vallebex.yamf.reader.AudioBookDownloader;
import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.MediaPlayerService;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.YamfChapterPlayer;

/**
 * The Listen tab: the Wi-Fi notice or Download button, the download of the audio book from the
 * server's AudioFile objects, the chapter player, and the sections without audio.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
	/** The AudioFile sections on the server, in download order. */
	static final String[] SECTIONS = {"1", "2a", "2b", "3a", "3b", "3c", "4a", "4b", "4c", "5a", "5b", "5c",
			"6a", "6b", "7a", "7b", "7c", "8"};
	/** Parts of chapters 1 to 8. */
	static final int[] PARTS = {0, 1, 2, 3, 3, 3, 2, 3, 1};

	/**
	 * Robolectric's application for this test, used for files, strings, broadcasts and the
	 * downloader.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	@After
	public void tearDown() throws Exception {
		// The downloader and the player are app-wide: each test starts without them.
		setStatic(AudioBookDownloader.class, "_instance", null);
		// A new, empty list, so a listener such as a Hold from an earlier test gets no calls.
		setStatic(AudioBookDownloader.class, "listeners", new CopyOnWriteArrayList<>());
		// Without this, the next test would find this test's player in place.
		setStatic(MediaPlayerService.class, "mPlayer", null);
		Backend.destroyParse();
	}

	@Test
	public void withoutAudioShowsWifiNoticeOrDownloadButton() {
		// Offline before the tab opens, with no book in the directory: only the Wi-Fi notice
		// shows.
		wifi(false);
		listen(3);
		assertEquals(View.VISIBLE, view(R.id.fragment_need_wifi).getVisibility());
		assertEquals(View.GONE, view(R.id.fragment_need_download).getVisibility());

		// The broadcast reaches the open tab, which switches to the Download button without being
		// reopened.
		wifi(true);
		assertEquals(View.GONE, view(R.id.fragment_need_wifi).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.fragment_need_download).getVisibility());
	}

	@Test
	public void downloadJoinsChaptersAndCancelOrWifiLossDuringItDeletesThem() throws Exception {
		putAudioBookOnServer();
		// Each chapter lasts its parts times 9 s; chapter 2's two parts give 18000 ms, the length
		// of its joined file.
		for (int n = 1; n <= 8; n++)
			knowLength(n, PARTS[n] * 9000);
		File dir = new File(Utils.getAudioDirectory(app));
		wifi(true);
		listen(3);
		Hold hold = new Hold();
		// Hands the Hold to the downloader before any download starts, so it hears the progress of
		// those started below.
		AudioBookDownloader.getInstance(activity, hold);

		// Held once chapter 2 is joined: the progress names chapter 3; Cancel deletes it all.
		AudioBookDownloader task = startHeldDownload(hold);
		assertEquals(View.VISIBLE, view(R.id.fragment_downloads).getVisibility());
		// With chapters 1 and 2 joined, the progress line names chapter 3.
		assertEquals(app.getString(R.string.downloading_audio_fmt, 3), text(R.id.download_progress));
		// Bytes equal milliseconds here: chapter 1's one part is 9000 bytes, and chapter 2's two
		// joined parts are 18000.
		assertEquals(9000, new File(dir, "yamf_1.mp3").length());
		assertEquals(18000, new File(dir, "yamf_2.mp3").length());
		// A part's file is gone once its chapter is joined.
		assertFalse(new File(dir, "yamf_2a.mp3").exists());
		// The cancel must interrupt the Hold's sleep on the worker thread for the task to finish.
		click(R.id.cancel_download);
		Backend.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// A cancelled download leaves the directory empty, chapters already joined included.
		assertEquals(0, dir.list().length);
		// downloadComplete is called for a cancelled download too.
		assertEquals(1, hold.ended);
		assertEquals(View.VISIBLE, view(R.id.fragment_need_download).getVisibility());

		// Losing Wi-Fi cancels too.
		hold.reached = new CountDownLatch(1);
		AudioBookDownloader again = startHeldDownload(hold);
		wifi(false);
		Backend.idleUntil(() -> again.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, dir.list().length);
		assertEquals(2, hold.ended);
		assertEquals(View.VISIBLE, view(R.id.fragment_need_wifi).getVisibility());

		// A part the server cannot give is left out; each other chapter is reported once.
		JSONObject part = Backend.rest("GET", "/classes/AudioFile?where=%7B%22section%22%3A%222b%22%7D", null)
				.getJSONArray("results").getJSONObject(0);
		String partPath = "/classes/AudioFile/" + part.getString("objectId");
		// Points the row at a file name the server does not hold, so this one part fails.
		Backend.rest("PUT", partPath, new JSONObject().put("file", new JSONObject().put("__type", "File").put("name", "missing.mp3")));
		// The SDK tries a failed file download again for up to half a minute; here at once.
		Method retryDelay = Class.forName("com.parse.ParseRequest").getMethod("setDefaultInitialRetryDelay", long.class);
		// Opened by reflection, since the SDK does not expose the method to callers.
		retryDelay.setAccessible(true);
		// A 1 ms delay makes the SDK's retries of the failing part end at once.
		retryDelay.invoke(null, 1L);
		// This run is not held, and the reports of the held runs are dropped.
		hold.holding = false;
		hold.reports.clear();
		wifi(true);
		click(R.id.button_download);
		// Null adds no listener; this returns the download the click started.
		AudioBookDownloader first = AudioBookDownloader.getInstance(app, null);
		Backend.idleUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED);
		// Chapter 2 is missing from the reports, and every other chapter appears once.
		assertEquals(List.of(1, 3, 4, 5, 6, 7, 8), hold.reports);
		// The chapter with a failed part is neither joined nor left as parts.
		assertFalse(new File(dir, "yamf_2.mp3").exists());
		assertFalse(new File(dir, "yamf_2b.mp3").exists());
		// An incomplete book still shows the Download button.
		assertEquals(View.VISIBLE, view(R.id.fragment_need_download).getVisibility());

		// The whole book: one file per chapter, the parts gone, and the player in place.
		retryDelay.invoke(null, 1000L);
		Backend.rest("PUT", partPath, new JSONObject().put("file", part.getJSONObject("file")));
		click(R.id.button_download);
		AudioBookDownloader whole = AudioBookDownloader.getInstance(app, null);
		Backend.idleUntil(() -> whole.getStatus() == AsyncTask.Status.FINISHED);
		// Eight files: the parts are removed once joined.
		assertEquals(8, dir.list().length);
		for (int n = 1; n <= 8; n++)
			assertEquals(PARTS[n] * 9000, new File(dir, "yamf_" + n + ".mp3").length());
		assertEquals(View.GONE, view(R.id.fragment_downloads).getVisibility());
		assertEquals(View.GONE, view(R.id.fragment_need_download).getVisibility());
		// The tab is on section 3, whose chapter is three 9 s parts, 27 s in all.
		assertEquals("0:27", text(R.id.timeTotal));

		// With no download running, losing Wi-Fi keeps the book, however often.
		wifi(false);
		wifi(false);
		assertEquals(8, dir.list().length);
	}

	@Test
	public void playerPlaysSeeksAndMovesThroughChapters() throws Exception {
		audioBook();
		listen(3);
		// Section 3 plays yamf_3, which is 9 × (3 + 3) = 54 s long.
		assertEquals("0:54", text(R.id.timeTotal));
		assertEquals(R.drawable.play_ripple, icon());

		click(R.id.play);
		assertTrue(MediaPlayerService.getYamfChapterPlayer().isPlaying());
		assertEquals(R.drawable.pause_ripple, icon());
		// Twenty and a half seconds on the main looper move both the shadow player and the elapsed
		// time on; the label shows whole seconds, so 0:20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20500));
		assertEquals("0:20", text(R.id.timeElapsed));
		click(R.id.play);
		assertFalse(MediaPlayerService.getYamfChapterPlayer().isPlaying());
		assertEquals(R.drawable.play_ripple, icon());

		// The seek bar, then -15 s and +15 s within the chapter.
		seek(10);
		assertEquals(10000, position());
		assertEquals("0:10", text(R.id.timeElapsed));
		// +15 s gives 25000, and -15 s brings it back to 10000.
		click(R.id.forward_15);
		assertEquals(25000, position());
		click(R.id.rewind_15);
		assertEquals(10000, position());
		// From 10000, -15 s stops at 0 rather than going negative.
		click(R.id.rewind_15);
		assertEquals(0, position());
		// From 50 s, +15 s would pass the 54 s end; it stops at 53000, one second short.
		seek(50);
		click(R.id.forward_15);
		assertEquals(53000, position());

		// Rewind restarts the chapter, and at its start goes to the one before, freeing its player;
		// forward goes on.
		click(R.id.rewind);
		assertEquals(0, position());
		// The chapter's platform player, kept to check below that the chapter change frees it.
		MediaPlayer left = player();
		click(R.id.rewind);
		// Title numbers run one below file numbers: yamf_2, 9 × 5 = 45 s, is titled chapter 1.
		assertEquals(app.getString(R.string.chapter_num, 1), title());
		// END is the state a released MediaPlayer reaches, so the chapter left behind freed its
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
		assertEquals("0:45", text(R.id.timeTotal));
		click(R.id.forward);
		assertEquals(app.getString(R.string.chapter_num, 2), title());

		// At its end the chapter goes on to the next, still playing.
		click(R.id.play);
		// Fifty-five seconds pass the 54 s chapter; playback goes on into yamf_4, 63 s, titled
		// chapter 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
		assertEquals(app.getString(R.string.chapter_num, 3), title());
		assertEquals("1:03", text(R.id.timeTotal));
		assertTrue(MediaPlayerService.getYamfChapterPlayer().isPlaying());

		// The position is kept while the tab is away.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		click(R.id.play);
		int kept = position();
		click(R.id.nav_read);
		click(R.id.nav_listen);
		assertEquals(kept, position());
	}

	@Test
	public void chapterThatCannotPlayShowsAnError() throws Exception {
		audioBook();
		// The same path the tab plays for section 3.
		Uri uri = Uri.parse(Utils.getAudioDirectory(app) + "yamf_3.mp3");
		// Registers an IOException for this source, so the shadow player fails when it is given
		// it.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri), new IOException("not audio"));
		listen(3);
		assertEquals("Error loading audio file", ShadowToast.getTextOfLatestToast());
		// A chapter that cannot load leaves the seek bar disabled, and play creates no chapter
		// player.
		assertFalse(view(R.id.seek_bar).isEnabled());
		click(R.id.play);
		assertNull(MediaPlayerService.getYamfChapterPlayer());

		// Another chapter still loads: yamf_2, 45 s.
		pickChapter(2);
		assertEquals("0:45", text(R.id.timeTotal));
	}

	@Test
	public void coverAndNotesHaveNoAudio() throws Exception {
		audioBook();
		// Section 0 has no audio file, so the empty-section view shows.
		listen(0);
		assertEquals(View.VISIBLE, view(R.id.empty_section).getVisibility());

		pickChapter(3);
		assertEquals(View.GONE, view(R.id.empty_section).getVisibility());
		assertEquals("0:54", text(R.id.timeTotal));

		// Section 9 lies past the eighth file and has no audio.
		pickChapter(9);
		assertEquals(View.VISIBLE, view(R.id.empty_section).getVisibility());
	}

	/** Keeps the download waiting once chapter 2 is joined, until a cancel interrupts it. */
	static class Hold implements AudioBookDownloader.ProgressListener {
		/**
		 * Replaced by the test between runs, so it is volatile like the other fields the worker
		 * thread reads.
		 */
		volatile CountDownLatch reached = new CountDownLatch(1);
		volatile boolean holding = true;
		/**
		 * How many downloads ended, cancelled or finished.
		 */
		volatile int ended;
		/** The chapters the download reported, in order. */
		final List<Integer> reports = new CopyOnWriteArrayList<>();

		/**
		 * Progress updates are ignored.
		 */
		public void update() { }

		public void downloadComplete() {
			ended++;
		}

		public void chapterComplete(int chapter) {
			// Only calls on a thread without a Looper, the download's worker here, are counted;
			// calls on the main thread are not.
			if (Looper.myLooper() == null)
				reports.add(chapter);
			// Holds only the worker thread, so the main looper never blocks.
			if (chapter == 2 && holding && Looper.myLooper() == null) {
				reached.countDown();
				try {
					// Sleeps until the cancel's interrupt ends it, for 60 s at most.
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					// cancelled
				}
			}
		}
	}

	private AudioBookDownloader startHeldDownload(Hold hold) throws Exception {
		click(R.id.button_download);
		// Polls until the Hold has reached chapter 2 and is sleeping.
		Backend.idleUntil(() -> hold.reached.getCount() == 0);
		// Shows the progress the worker posted before it was held.
		ShadowLooper.idleMainLooper();
		// The download now running, so the caller can wait for it to finish.
		return AudioBookDownloader.getInstance(app, null);
	}

	private void listen(int chapter) {
		// Remembers the section before the activity is built, so the tab opens on it.
		Utils.rememberLastPage(app, chapter, 0);
		activity = Robolectric.setupActivity(MainActivity.class);
		click(R.id.nav_listen);
	}

	private void pickChapter(int chapter) {
		// The title opens the chapter list, whose positions are section numbers.
		activity.getActionBar().getCustomView().performClick();
		ShadowLooper.idleMainLooper();
		((ListView) view(R.id.chapter_list)).performItemClick(null, chapter, chapter);
		ShadowLooper.idleMainLooper();
	}

	/** Drags the seek bar's thumb to the second and lets go. */
	private void seek(int second) {
		SeekBar bar = (SeekBar) view(R.id.seek_bar);
		// setProgress alone is not a drag; the stop-tracking call is the release the app seeks on.
		bar.setProgress(second);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper();
	}

	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for offline; when on, the network is a connected Wi-Fi one.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// The broadcast, delivered on the idle below, is what makes the app react to the change.
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, on));
		ShadowLooper.idleMainLooper();
	}

	private void click(int id) {
		// Idles so the click's posted work has run before the caller checks.
		view(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private String title() {
		return ((TextView) activity.getActionBar().getCustomView()).getText().toString();
	}

	private int icon() {
		// The resource id the play button's drawable was made from, play_ripple or pause_ripple.
		return shadowOf(((ImageView) view(R.id.play)).getDrawable()).getCreatedFromResId();
	}

	private int position() {
		// In milliseconds.
		return MediaPlayerService.getYamfChapterPlayer().getCurrentPosition();
	}

	/** The platform player inside the chapter player. */
	private static MediaPlayer player() throws Exception {
		// Read by reflection, since the field is private.
		Field field = YamfChapterPlayer.class.getDeclaredField("mPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(MediaPlayerService.getYamfChapterPlayer());
	}

	/**
	 * Silent MPEG-2 layer III frames at 8 kbit/s, 16 kHz mono: each 36-byte frame plays 36 ms, so
	 * the file's bytes are its milliseconds. The seconds must be a multiple of 9.
	 */
	static byte[] mp3(int seconds) {
		// One frame per 36 bytes: 9 s gives 9000 bytes, 250 frames.
		byte[] bytes = new byte[seconds * 1000];
		for (int i = 0; i < bytes.length; i += 36) {
			bytes[i] = (byte) 0xFF;
			bytes[i + 1] = (byte) 0xF3;
			bytes[i + 2] = (byte) 0x18;
			bytes[i + 3] = (byte) 0xC0;
		}
		return bytes;
	}

	/** The shadow player does not decode: it is told the chapter's length. */
	private void knowLength(int chapter, int ms) {
		// Built the same way as the URIs the other tests use for the same files.
		Uri uri = Uri.parse(Utils.getAudioDirectory(app) + "yamf_" + chapter + ".mp3");
		// The shadow finds the info by this DataSource; MediaInfo takes the duration in ms and a
		// preparation delay, 0 here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/** The book as a finished download leaves it; chapter n lasts 9 (n + 3) s. */
	private void audioBook() throws Exception {
		for (int n = 1; n <= 8; n++) {
			// Chapter 3, for example, lasts 9 × 6 = 54 s, which is 54000 bytes.
			Files.write(new File(Utils.getAudioDirectory(app), "yamf_" + n + ".mp3").toPath(), mp3(9 * (n + 3)));
			knowLength(n, 9000 * (n + 3));
		}
	}

	/** Every section a part of 9 s, uploaded as the server's admin would (clients may not upload). */
	private static void putAudioBookOnServer() throws Exception {
		// Rows from earlier runs are deleted first, so the download finds exactly the eighteen
		// below.
		JSONArray old = Backend.rest("GET", "/classes/AudioFile?limit=1000", null).getJSONArray("results");
		for (int i = 0; i < old.length(); i++)
			Backend.rest("DELETE", "/classes/AudioFile/" + old.getJSONObject(i).getString("objectId"), null);
		for (String section : SECTIONS) {
			// The upload's answer holds the stored file's name; adding the File type turns it into
			// a file reference for the row.
			JSONObject file = upload("yamf_" + section + ".mp3", mp3(9));
			Backend.rest("POST", "/classes/AudioFile", new JSONObject().put("section", section)
					.put("file", file.put("__type", "File")));
		}
	}

	private static JSONObject upload(String name, byte[] bytes) throws Exception {
		// A direct REST upload to the files endpoint, with the master key in place of a user
		// session.
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.SERVER + "/files/" + name).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("X-Parse-Application-Id", "yamf-reader");
		c.setRequestProperty("X-Parse-Master-Key", "yamf-master-key");
		c.setRequestProperty("Content-Type", "audio/mpeg");
		// Allows a request body to be written.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(bytes);
		}
		// getInputStream throws on an error status, so a failed upload stops the test here.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds the class's own fields only, private ones included; setAccessible
		// opens them, and a null target sets the static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
