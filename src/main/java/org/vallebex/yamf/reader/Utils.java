/*
 * Gathers stateless helpers used across the reader. They keep reading progress and audio positions
 * in the package's private SharedPreferences, load assets and convert units for page HTML, and
 * wire up seek bars. They also merge two users' highlights, look up entries in lists of Parse
 * Response objects, and build file names for answer videos and audio chapters under the app's
 * files directory. The video names depend on the current Parse user, so those helpers need someone
 * logged in. The camera helpers share getCameraId, so the camera that is opened and the profile
 * that is chosen belong to the same device.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.vallebex.yamf.reader.objects.Highlight;

/**
 * Static helpers for preferences, assets, highlights, responses, media files and views.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    private static final String KEY_LAST_CHAPTER = "last_chapter";
    private static final String KEY_LAST_PAGE = "last_page";
    /**
     * A prefix; the chapter number is appended, giving one key per chapter, e.g. audio_position_3.
     */
    private static final String KEY_AUDIO_POSITION = "audio_position_";
    /** Audio chapters 1 to 8 make up the whole book. */
    private static final int AUDIO_CHAPTERS = 8;
    /**
     * Captures a whole or decimal number directly followed by devpx as a word. The lookbehind
     * rejects a number preceded by a letter, digit, underscore or dot, so x1devpx is left alone
     * and a match always starts at the number's first digit.
     */
    private static final Pattern DEVICE_PIXELS = Pattern.compile("(?<![\\w.])(\\d+(?:\\.\\d+)?)devpx\\b");

    /**
     * Called with the fraction (0 to 1) the user moved a seek bar to.
     */
    public interface SeekCallback {
        void seekTo(float fraction);
    }

    /**
     * The same private preferences file PageFragment uses, named after the package.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The section last read, 0 (the cover) before anything was read.
     */
    public static int getLastChapter(Context context) {
        return getPrefs(context).getInt(KEY_LAST_CHAPTER, 0);
    }

    /**
     * The page last shown in the chapter from getLastChapter.
     */
    public static int getLastPage(Context context) {
        return getPrefs(context).getInt(KEY_LAST_PAGE, 0);
    }

    public static void rememberLastPage(Context context, int chapter, int page) {
        // Both values are written in one edit, so chapter and page always change together; apply
        // writes asynchronously.
        getPrefs(context).edit().putInt(KEY_LAST_CHAPTER, chapter).putInt(KEY_LAST_PAGE, page).apply();
    }

    /**
     * Position in milliseconds, kept per audio chapter.
     */
    public static void rememberLastAudioPosition(Context context, int chapter, int position) {
        getPrefs(context).edit().putInt(KEY_AUDIO_POSITION + chapter, position).apply();
    }

    public static int getLastAudioPosition(Context context, int chapter) {
        // Defaults to 0, the start, for a chapter that was never played.
        return getPrefs(context).getInt(KEY_AUDIO_POSITION + chapter, 0);
    }

    /**
     * Reads a whole file from assets as UTF-8.
     */
    public static String readAsset(String filename, Context context) throws IOException {
        try (InputStream in = context.getAssets().open(filename)) {
            // try-with-resources closes the stream even when reading fails.
            return IOUtils.toString(in, "UTF-8");
        }
    }

    /**
     * Replaces every "&lt;n&gt;devpx" (n device pixels) in the document with the CSS pixels that
     * cover it. The WebView lays pages out in CSS pixels of one dp each (see
     * PageFragment.adjustToWebview), so n device pixels are n / density px: "1devpx" gives a
     * hairline of "0.5px" at density 2.
     */
    public static String convertUnitsToPixels(Context context, String document) {
        float density = context.getResources().getDisplayMetrics().density;
        Matcher m = DEVICE_PIXELS.matcher(document);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // For example, at density 3, 2devpx becomes 0.6666667px.
            float px = Float.parseFloat(m.group(1)) / density;
            // A float concatenated to a string gives forms like 0.5 or 1.0, which contain no $ or
            // backslash, so the replacement text needs no quoting.
            m.appendReplacement(sb, px + "px");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static float dp2px(Context context, float dp) {
        // Scales by the display density: 16dp is 32 pixels at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Resolves a dimension attribute of the context's theme, such as android.R.attr.actionBarSize,
     * to pixels. 0 if the theme does not set it.
     */
    public static int getSizeAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // Falls back to 0 when the attribute is absent. recycle must follow, because TypedArray
        // instances are pooled.
        int size = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return size;
    }

    /**
     * Cuts text to at most max characters, adding "..." after a cut when ellipsis is set.
     */
    public static String substring(String text, int max, boolean ellipsis) {
        if (text.length() <= max) {
            return text;
        }
        // With the ellipsis the result can be up to max + 3 characters long. A max below zero
        // makes substring throw.
        return ellipsis ? text.substring(0, max) + "..." : text.substring(0, max);
    }

    /**
     * Page seek bar: every move the user makes is passed on at once, so the page follows the
     * thumb.
     */
    public static void bindSeekBar(SeekBar seekBar, final SeekCallback callback) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Changes made through setProgress in code report fromUser false, so they are not
                // sent back as seeks.
                if (fromUser) {
                    // Progress is scaled by the bar's max, so the fraction runs from 0 to 1
                    // whatever range the bar uses; progress 25 of max 200 gives 0.125.
                    callback.seekTo((float) progress / bar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Audio seek bar: while the thumb is dragged nothing is sought; the position is passed on when
     * it is let go. Moves without a drag (keys) are passed on at once.
     */
    public static void bindAudioSeekBar(SeekBar seekBar, final SeekCallback callback) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // State belongs to this one listener: true between the start and end of a touch drag.
            boolean tracking = false;

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Positions reached during a drag are dropped; only the release in
                // onStopTrackingTouch seeks.
                if (fromUser && !tracking) {
                    callback.seekTo((float) progress / bar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // Seeks once to where the thumb was released, even if it did not move.
                callback.seekTo((float) bar.getProgress() / bar.getMax());
            }
        });
    }

    /**
     * Merges the user's and the partner's highlights into pieces that do not overlap, ordered by
     * parent and start. Each piece is cut where any range starts or ends; pieces covered by the
     * same self and partner ranges are joined again. A piece covered by both is "both" with the
     * self group; otherwise it keeps its owner's group and is "self" or "partner".
     */
    public static List<Highlight> getCombinedHighlights(List<Highlight> self, List<Highlight> partner) {
        // Holds, for each parent, the sorted set of every start and end from both lists.
        // Neighbouring values in a set bound the pieces examined below, and the TreeMap makes the
        // output come out ordered by parent, then start.
        TreeMap<Integer, TreeSet<Integer>> bounds = new TreeMap<Integer, TreeSet<Integer>>();
        addBounds(bounds, self);
        addBounds(bounds, partner);

        List<Highlight> combined = new ArrayList<Highlight>();
        // These hold the previous emitted piece and the ranges that covered it, so a join is only
        // ever made with the piece directly before.
        Highlight last = null;
        Highlight lastSelf = null;
        Highlight lastPartner = null;
        for (Map.Entry<Integer, TreeSet<Integer>> entry : bounds.entrySet()) {
            int parent = entry.getKey();
            Integer start = null;
            // Walks the bounds pairwise, with start as the previous bound. Each [start, end)
            // therefore lies between two neighbouring cut points and is either wholly inside or
            // wholly outside every range.
            for (int end : entry.getValue()) {
                if (start != null) {
                    Highlight s = findCovering(self, parent, start, end);
                    Highlight p = findCovering(partner, parent, start, end);
                    // Pieces covered by neither list produce nothing and leave last unchanged; the
                    // last.getEnd() == start test then stops a join across the gap.
                    if (s != null || p != null) {
                        // Covering ranges are compared by identity, so adjacent pieces merge only
                        // when the very same self and partner highlights cover both. For example,
                        // self [0,10) and partner [5,15) give cuts 0, 5, 10, 15 and pieces [0,5)
                        // self, [5,10) both, [10,15) partner.
                        if (last != null && last.getParent() == parent && last.getEnd() == start
                                && s == lastSelf && p == lastPartner) {
                            // Extends in place the Highlight already added to combined.
                            last.setEnd(end);
                        } else {
                            String role = s == null ? "partner" : (p == null ? "self" : "both");
                            // A both piece takes the self range's group.
                            last = new Highlight(parent, start, end, s != null ? s.getGroup() : p.getGroup(), role);
                            lastSelf = s;
                            lastPartner = p;
                            combined.add(last);
                        }
                    }
                }
                // Advances even past uncovered pieces, so the next piece starts at this bound.
                start = end;
            }
        }
        return combined;
    }

    private static void addBounds(TreeMap<Integer, TreeSet<Integer>> bounds, List<Highlight> highlights) {
        for (Highlight h : highlights) {
            TreeSet<Integer> set = bounds.get(h.getParent());
            if (set == null) {
                set = new TreeSet<Integer>();
                bounds.put(h.getParent(), set);
            }
            // Duplicate bounds collapse in the TreeSet, so an endpoint shared by several ranges
            // makes a single cut.
            set.add(h.getStart());
            set.add(h.getEnd());
        }
    }

    /**
     * The first highlight whose range holds all of [start, end) in parent, or null.
     */
    private static Highlight findCovering(List<Highlight> highlights, int parent, int start, int end) {
        for (Highlight h : highlights) {
            // Uses a half-open test: a range [2,8) covers the piece [2,8) but not [8,9). When
            // ranges overlap, the first one in list order is returned.
            if (h.getParent() == parent && h.getStart() <= start && end <= h.getEnd()) {
                return h;
            }
        }
        return null;
    }

    /**
     * A JSON array of Highlight.toJSON objects, in list order.
     */
    public static String toHighlightsJSON(List<Highlight> highlights) throws JSONException {
        JSONArray array = new JSONArray();
        for (Highlight h : highlights) {
            array.put(h.toJSON());
        }
        return array.toString();
    }

    /**
     * The Response in the list for chapter and question, or null (also for a null list).
     */
    public static ParseObject getResponse(List<ParseObject> responses, int chapter, int question) {
        if (responses != null) {
            for (ParseObject response : responses) {
                // The first match in list order wins.
                if (response.getInt("chapter") == chapter && response.getInt("questionNumber") == question) {
                    return response;
                }
            }
        }
        return null;
    }

    public static boolean hasResponse(List<ParseObject> responses, int chapter, int question) {
        return getResponse(responses, chapter, question) != null;
    }

    /**
     * Folder for response videos, ending with a separator.
     */
    public static String getVideoDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "videos");
        // The mkdirs result is ignored; it is false when the folder already exists, which is the
        // usual case.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * Name of the answer video to a question: owner's user objectId, chapter and question, e.g.
     * "AbC123_2_5.mp4". The owner is the current user, or the partner when forPartner is set, so
     * both devices build the same name for one video. It is both the local file name and the
     * name in the store.
     */
    public static String getNewVideoName(Context context, int chapter, int question, boolean forPartner) {
        ParseUser user = ParseUser.getCurrentUser();
        // The partner comes from the current user's partner field; both cases need a logged-in
        // user, and the partner case also needs that field set.
        ParseUser owner = forPartner ? user.getParseUser("partner") : user;
        // The same inputs always give the same name, so a new recording of an answer uses the same
        // file and object key as the earlier one.
        return owner.getObjectId() + "_" + chapter + "_" + question + ".mp4";
    }

    /**
     * Local path of the answer video named by getNewVideoName.
     */
    public static String getNewVideoUri(Context context, int chapter, int question, boolean forPartner) {
        return getVideoDirectory(context) + getNewVideoName(context, chapter, question, forPartner);
    }

    public static boolean checkIfVideoExists(Context context, int chapter, int question, boolean forPartner) {
        return new File(getNewVideoUri(context, chapter, question, forPartner)).exists();
    }

    /**
     * Folder for the audio book, ending with a separator.
     */
    public static String getAudioDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "audio");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * "yamf_3a.mp3" for part "a" of chapter 3, "yamf_3.mp3" for the whole chapter (part "").
     */
    public static String getAudioFileNameBETTER(int chapter, String part) {
        return "yamf_" + chapter + part + ".mp3";
    }

    /**
     * True when the whole (joined) file of the audio chapter is present.
     */
    public static boolean verifyAudioChapterExists(Context context, int chapter) {
        // Only the whole-chapter file counts; part files are not checked.
        return new File(getAudioDirectory(context) + getAudioFileNameBETTER(chapter, "")).exists();
    }

    /**
     * True when every audio chapter, 1 to 8, is present.
     */
    public static boolean verifyAudioBooksExist(Context context) {
        // Stops at the first missing chapter.
        for (int chapter = 1; chapter <= AUDIO_CHAPTERS; chapter++) {
            if (!verifyAudioChapterExists(context, chapter)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network; the call needs the
        // ACCESS_NETWORK_STATE permission.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean deviceHasCamera(Context context) {
        // FEATURE_CAMERA_ANY counts front, back and external cameras.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The camera used for answers: the front camera (the preview is shown mirrored), else the
     * first one.
     */
    private static int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is reused for each query, and the loop returns on the first front-facing
        // camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // Falls back to id 0 when no camera faces front.
        return 0;
    }

    /**
     * Opens the answer camera, or null if it cannot be opened (missing or in use).
     */
    public static Camera getCameraInstance(Context context) {
        try {
            return Camera.open(getCameraId());
        } catch (RuntimeException e) {
            Log.e(TAG, "could not open camera", e);
            return null;
        }
    }

    /**
     * The answer camera's info with its highest quality recording profile (QUALITY_HIGH).
     */
    public static Pair<Camera.CameraInfo, CamcorderProfile> getBestCamcorderProfile() {
        int id = getCameraId();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        // The info is returned with the profile, so the caller can use the same camera's facing
        // and orientation when setting up recording.
        return new Pair<Camera.CameraInfo, CamcorderProfile>(info, CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH));
    }
}
