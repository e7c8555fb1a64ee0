/*
 * Drives the reader's respond flow end to end. MainActivity is opened at a section and its
 * WebView's client is invoked by hand, as if the page had loaded or a link was tapped. Each
 * started intent is then built into RespondTextActivity or RespondVideoActivity. Results are
 * checked three ways: by calling the page's JavaScript bridge through reflection, by querying
 * Parse, and by reading files in the app's video directory and in the bucket folder named in the
 * manifest. Backend supplies the sign-up, the partner, the REST calls and the polling that waits
 * for Parse callbacks on the main looper.
 */
package org.vallebex.yamf.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.ui.ParseLoginActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.RespondTextActivity;
import org.vallebex.yamf.reader.RespondVideoActivity;
import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.fragments.KeepFragment;

/**
 * Answers to the book's questions, from a tap on the page's respond links in MainActivity's reader
 * to the text and video screens, the Parse server and the bucket folder that stands in for S3.
 * Robolectric's camera, recorder and player are shadows: the test gives the player its surface, as
 * the display would, and writes the file the recorder would.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

	/**
	 * The current test's application; permissions, features and the bucket path are read from or
	 * set on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openReader. Every helper that taps a link or asks the bridge needs openReader to have
	 * run first.
	 */
	private MainActivity main;
	private WebView page;

	@Before
	public void setUp() {
		// a normal permission, granted on install (Parse's saveEventually checks it)
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// Gives the shadow device a camera feature, a front camera at index 0 and a QUALITY_HIGH
		// profile for that camera. The profile is 640x480, the same size the recording test later
		// passes to the surface listeners.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				60, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, failed ones included, so the next test's application starts Parse
		// again.
		Backend.destroyParse();
	}

	@Test
	public void respondLinkNeedsVerifiedUser() throws Exception {
		// With no one signed in, a respond link opens the Parse login screen instead of a respond
		// screen.
		openReader(2);
		Intent login = tap("http://yamf.respond.text/1");
		assertEquals(ParseLoginActivity.class.getName(), login.getComponent().getClassName());

		// A signed-up but unverified user: the video link starts nothing. After the looper runs,
		// the bottom bar has moved to index 2 with KeepFragment in the container.
		Backend.signUp(Backend.newEmail(), false);
		assertNull(tap("http://yamf.respond.video/1"));
		ShadowLooper.idleMainLooper();
		assertEquals(2, main.getBottomBarFragment().getSelectedIndex());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof KeepFragment);
	}

	@Test
	public void textAnswerIsSavedChangedAndDeleted() throws Exception {
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		openReader(2);

		RespondTextActivity text = open(RespondTextActivity.class, "http://yamf.respond.text/1");
		field(text).setText("The clock");
		done(text, R.id.done);
		// Section 2 is chapter 1, and the link's trailing 1 is the question number; both land in
		// the Response row that the done button saved.
		ParseObject response = ParseQuery.getQuery("Response").whereEqualTo("user", me).getFirst();
		assertEquals(1, response.getInt("chapter"));
		assertEquals(1, response.getInt("questionNumber"));
		assertEquals("The clock", response.getString("text"));
		// Waits until the page is told to redraw question 1; the bridge's markup then links to the
		// saved answer.
		Backend.idleUntil(() -> "javascript:replaceResponse(1);".equals(shadowOf(page).getLastLoadedUrl()));
		assertTrue(answer(1).contains("<a href='http://yamf.respond.text/1'><i class='text'></i>view your response</a>"));

		// Reopened, the field is filled from the saved row. Cancel leaves the server row as it
		// was, which fetch() rereads to prove.
		text = open(RespondTextActivity.class, "http://yamf.respond.text/1");
		assertEquals("The clock", field(text).getText().toString());
		field(text).setText("The street");
		done(text, R.id.cancel);
		assertEquals("The clock", response.fetch().getString("text"));

		text = open(RespondTextActivity.class, "http://yamf.respond.text/1");
		field(text).setText("The street");
		done(text, R.id.done);
		assertEquals("The street", response.fetch().getString("text"));

		// A blank answer turns the done icon into a trash can, and done then deletes the row and
		// restores the Respond button.
		text = open(RespondTextActivity.class, "http://yamf.respond.text/1");
		field(text).setText(" ");
		assertEquals(R.drawable.trash_normal, shadowOf(((ImageView) text.findViewById(R.id.done)).getDrawable()).getCreatedFromResId());
		done(text, R.id.done);
		Backend.idleUntil(() -> answer(1).contains(">Respond<"));
		assertEquals(0, ParseQuery.getQuery("Response").whereEqualTo("user", me).count());
		// In another section the buttons wait for that section's answers.
		main.onChapterSelected(3);
		assertTrue(answer(1).contains("'respond hidden'"));

		// Signed out on the server, an answer that cannot be loaded is not answered anew.
		Backend.endSessions(me.getObjectId());
		text = open(RespondTextActivity.class, "http://yamf.respond.text/1");
		Backend.idleUntil(text::isFinishing);
		assertEquals("Response could not be loaded. Try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void partnerTextIsReadOnlyAndPartnerVideoIsFetched() throws Exception {
		// The partner is made and paired over REST. It has a text answer to question 1, and a
		// video answer to question 2 whose file sits in the bucket under the name the videoFileURL
		// points to.
		String partnerId = Backend.otherUser(Backend.newEmail());
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		Backend.pair(me, partnerId);
		Backend.rest("POST", "/classes/Response", new JSONObject().put("chapter", 1).put("questionNumber", 1)
				.put("text", "The kettle").put("user", Backend.userPointer(partnerId)));
		String name = partnerId + "_1_2.mp4";
		File stored = new File(bucket(), name);
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "the partner's answer".getBytes(StandardCharsets.UTF_8));
		Backend.rest("POST", "/classes/Response", new JSONObject().put("chapter", 1).put("questionNumber", 2)
				.put("videoFileURL", "s3://yamf-video-files/" + name).put("user", Backend.userPointer(partnerId)));
		openReader(2);
		assertTrue(bridge("getPartnerAnswerHTML", 1).contains("<a href='http://yamf.respond.partner.text/1'>"));

		// The partner's text opens read-only: the field is disabled, cancel is gone, and done
		// writes no row for this user.
		RespondTextActivity text = open(RespondTextActivity.class, "http://yamf.respond.partner.text/1");
		assertEquals("The kettle", field(text).getText().toString());
		assertFalse(field(text).isEnabled());
		assertEquals(View.GONE, text.findViewById(R.id.cancel).getVisibility());
		done(text, R.id.done);
		assertEquals(0, ParseQuery.getQuery("Response").whereEqualTo("user", me).count());

		// Fetched with the page; gone from the device, the first tap fetches it, the next plays it.
		File local = new File(Utils.getVideoDirectory(app) + name);
		// Opening the page already copied the partner's video; equal lengths mean the copy has
		// finished.
		Backend.idleUntil(() -> local.length() == stored.length());
		local.delete();
		// With the local copy deleted, the first tap starts no activity while the file is fetched
		// again. Once it is back, the second tap opens the player with play_existing set.
		assertNull(tap("http://yamf.respond.partner.video/2"));
		Backend.idleUntil(() -> local.length() == stored.length());
		Intent play = tap("http://yamf.respond.partner.video/2");
		assertEquals(RespondVideoActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("play_existing", false));
	}

	@Test
	public void videoAnswerIsRecordedUploadedAndDeleted() throws Exception {
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		openReader(2);

		// The activity is built from the intent the tap produced, so it sees the same extras the
		// app would send.
		ActivityController<RespondVideoActivity> recorder = Robolectric.buildActivity(RespondVideoActivity.class,
				tap("http://yamf.respond.video/1")).setup();
		RespondVideoActivity video = recorder.get();
		// Playback's TextureView gets its surface, and the preview view gets its own
		// SurfaceTexture plus an availability callback, as the camera preview would.
		surfaceAvailable(video);
		TextureView preview = video.findViewById(R.id.preview_texture_view);
		preview.setSurfaceTexture(new SurfaceTexture(0));
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(preview.getSurfaceTexture(), 640, 480);
		ImageView rec = video.findViewById(R.id.camera_ImageButton);
		rec.performClick();
		assertIcon(R.drawable.stop_ripple, rec);
		// Paused while recording, the recording is dropped; back, the camera is taken again.
		Backend.idleUntil(rec::isEnabled);
		recorder.pause().resume();
		assertIcon(R.drawable.start_record_ripple, rec);
		rec.performClick();
		assertIcon(R.drawable.stop_ripple, rec);
		// the recorder's part: its output file, which the player then plays
		File recording = new File(Utils.getVideoDirectory(app) + "temp.mp4");
		byte[] bytes = "a recorded answer".getBytes(StandardCharsets.UTF_8);
		Files.write(recording.toPath(), bytes);
		playable(recording);
		Backend.idleUntil(rec::isEnabled);
		// Stopping the recording starts playback: the icon shows pause and the camera frame is
		// hidden. The next click pauses it, showing play.
		rec.performClick();
		assertIcon(R.drawable.pause_ripple, rec);
		assertEquals(View.GONE, video.findViewById(R.id.camera_FrameLayout).getVisibility());
		rec.performClick();
		assertIcon(R.drawable.play_ripple, rec);

		// Done renames the take to the name getNewVideoName gives for chapter 1, question 1. The
		// upload then fills the bucket and the Response row's videoFileURL.
		video.findViewById(R.id.done_button).performClick();
		assertTrue(video.isFinishing());
		String name = Utils.getNewVideoName(app, 1, 1, false);
		File local = new File(Utils.getVideoDirectory(app) + name);
		File stored = new File(bucket(), name);
		assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
		Backend.idleUntil(() -> answer(1).contains("<a href='http://yamf.respond.video/1'><i class='video'></i>view your response</a>"));
		assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
		ParseObject response = ParseQuery.getQuery("Response").whereEqualTo("user", me).getFirst();
		assertEquals("s3://yamf-video-files/" + name, response.getString("videoFileURL"));
		// the upload listener dismisses the "Saving" toast
		Backend.idleUntil(() -> !hasToast(video));

		// Delete removes the local file by the time the screen finishes. The bucket file and the
		// row are removed later, which the polling waits for.
		RespondVideoActivity again = open(RespondVideoActivity.class, "http://yamf.respond.video/1");
		again.findViewById(R.id.delete_button).performClick();
		Backend.idleUntil(again::isFinishing);
		assertFalse(local.exists());
		Backend.idleUntil(() -> !stored.exists() && answer(1).contains(">Respond<"));
		assertEquals(0, ParseQuery.getQuery("Response").whereEqualTo("user", me).count());
	}

	/**
	 * Two video rows for chapter 2, but only question 1's file exists in the bucket.
	 */
	@Test
	public void missingVideoIsFetchedOrItsAnswerDropped() throws Exception {
		ParseUser me = Backend.signUp(Backend.newEmail(), true);
		String name = Utils.getNewVideoName(app, 2, 1, false);
		byte[] bytes = "an answer from another device".getBytes(StandardCharsets.UTF_8);
		File stored = new File(bucket(), name);
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), bytes);
		for (int question = 1; question <= 2; question++) {
			Backend.rest("POST", "/classes/Response", new JSONObject().put("chapter", 2).put("questionNumber", question)
					.put("videoFileURL", "s3://yamf-video-files/" + Utils.getNewVideoName(app, 2, question, false))
					.put("user", Backend.userPointer(me.getObjectId())));
		}
		openReader(3);

		File local = new File(Utils.getVideoDirectory(app) + name);
		// Opening section 3 fetches question 1's file. Question 2's answer, which has no file, is
		// dropped, so only the question 1 row remains.
		Backend.idleUntil(() -> local.length() == bytes.length);
		Backend.idleUntil(() -> answer(2).contains(">Respond<"));
		List<ParseObject> left = ParseQuery.getQuery("Response").whereEqualTo("user", me).find();
		assertEquals(1, left.size());
		assertEquals(1, left.get(0).getInt("questionNumber"));

		// The fetched file must be registered with the shadow player before its screen can play
		// it; a click then shows the pause icon.
		playable(local);
		RespondVideoActivity video = open(RespondVideoActivity.class, "http://yamf.respond.video/1");
		surfaceAvailable(video);
		ImageView play = video.findViewById(R.id.camera_ImageButton);
		play.performClick();
		assertIcon(R.drawable.pause_ripple, play);
	}

	/** Starts the app at a section and runs the page's first load, as index.html would. */
	private void openReader(int chapter) throws Exception {
		// Stores section and position 0, so the new MainActivity opens at that section.
		Utils.rememberLastPage(app, chapter, 0);
		main = Robolectric.setupActivity(MainActivity.class);
		page = main.findViewById(R.id.page_content);
		// The shadow WebView loads no page, so onPageFinished is called by hand. The wait then
		// lasts until question 1's markup is no longer hidden, which means its answers have
		// loaded.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/index.html");
		Backend.idleUntil(() -> !answer(1).contains("hidden"));
	}

	/** The page's markup for a question, as its script asks the bridge for it. */
	private String answer(int question) throws Exception {
		// Returns what the page's script would receive for that question number.
		return bridge("getAnswerHTML", question);
	}

	private String bridge(String name, int question) throws Exception {
		// "yamf" is the name the bridge is registered under. getDeclaredMethod finds only methods
		// declared on the bridge's own class, and setAccessible lets non-public ones be called.
		Object bridge = shadowOf(page).getJavascriptInterface("yamf");
		Method method = bridge.getClass().getDeclaredMethod(name, int.class);
		method.setAccessible(true);
		return (String) method.invoke(bridge, question);
	}

	/** A tap on a link in the page; returns the activity it started, if any. */
	private Intent tap(String url) {
		// getNextStartedActivity removes the intent it returns, so a tap that starts nothing
		// returns null, and each intent is seen only once.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		return shadowOf(main).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> type, String url) {
		Intent intent = tap(url);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Fails early if the link opened a different screen than the caller expected.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static EditText field(Activity activity) {
		return activity.findViewById(R.id.edittext);
	}

	private static void done(Activity activity, int button) throws Exception {
		activity.findViewById(button).performClick();
		// The click's Parse work finishes on the main looper, so polling waits for the activity to
		// finish.
		Backend.idleUntil(activity::isFinishing);
	}

	/** The display's part: the video's TextureView gets its surface. */
	private static void surfaceAvailable(Activity activity) {
		TextureView view = activity.findViewById(R.id.texture_view);
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
	}

	/** Lets Robolectric's player open the file. */
	private void playable(File file) {
		// MediaInfo(1000, 0) is a one-second clip with no preparation delay. Without this entry
		// the shadow player cannot open the path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static void assertIcon(int drawable, ImageView view) {
		// Compares the resource id the ImageView's current drawable was created from.
		assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	private static boolean hasToast(Activity activity) {
		// The toast's layout is looked up through the activity, so its presence means it is still
		// shown there.
		return activity.findViewById(R.id.root_layout) != null;
	}

	/** The bucket's folder in the S3 stand-in, named in the manifest. */
	private File bucket() throws Exception {
		String folder = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("yamf.s3.folder");
		return new File(folder, "yamf-video-files");
	}
}
