/*
 * Shows one chapter of reading content in a WebView laid out as side-by-side columns, turning
 * pages by taps and swipes while keeping a seek bar, a settings panel and the fullscreen state in
 * step. The page's script and this fragment talk both ways: the fragment calls script functions
 * through javascript: URLs, and the script calls the PageJSInterface bridge for chapter JSON,
 * highlights and response HTML, and to report the scroll and column widths that all paging math
 * depends on. Loading a chapter clears the cached highlight and response lists, asks the script to
 * load the chapter file, then starts two Parse queries for the user's and the partner's responses.
 * The page is told to show its response buttons only after both queries have reported. Special
 * link URLs caught by the WebView client open the respond screens, the next chapter or a video
 * player, and a broadcast receiver updates the response list after a response is saved elsewhere.
 */
package org.vallebex.yamf.reader.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.ui.ParseLoginBuilder;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.vallebex.yamf.reader.CacheUtils;
import org.vallebex.yamf.reader.ParseUtils;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.RespondTextActivity;
import org.vallebex.yamf.reader.RespondVideoActivity;
import org.vallebex.yamf.reader.SmartWebView;
import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.VideoActivity;
import org.vallebex.yamf.reader.VideoDownloader;
import org.vallebex.yamf.reader.objects.Exercise;
import org.vallebex.yamf.reader.objects.Highlight;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ChapterPickerFragment, which supplies mChapter, mPanel, setChapter and
 * closeChapterPanel. mChapter counts the cover as 0 and the intro as 1, so server-side chapter
 * data for the current page is always looked up with mChapter - 1.
 */
public class PageFragment extends ChapterPickerFragment {

    /**
     * Text size used when none has been saved yet; it is the value handed to the script's
     * changeFontSize function.
     */
    static final int DEFAULT_TEXTSIZE = 1;

    private static final int REQUEST_RESPOND_TEXT = 1;
    private static final int REQUEST_RESPOND_VIDEO = 2;
    /**
     * The value stored under this key is mIsMenuVisible, so a stored true means the menu is shown;
     * it is written in onSaveInstanceState and read back in onCreateView, defaulting to true.
     */
    private static final String KEY_FULLSCREEN = "fullscreen_mode";
    private static final String TAG = PageFragment.class.getSimpleName();
    /**
     * Written only when the settings panel is closed, and read each time a chapter loads.
     */
    static final String KEY_TEXTSIZE = "text_size";
    static final String KEY_NIGHTMODE = "nightmode";

    /**
     * Set from the inflater in onCreateView; methods that pass it to Utils or to Intents expect
     * the view to have been created first.
     */
    Context mContext = null;
    /**
     * True while the action bar and seek bar are shown; taps on the page flip it, and it is saved
     * across restarts under KEY_FULLSCREEN.
     */
    boolean mIsMenuVisible = true;
    private View mRootView;
    private OnFragmentInteractionListener mListener;
    /**
     * Screen density, used to convert between Android pixels and the page's CSS pixels in
     * adjustToWebview and adjustFromWebview.
     */
    private float density;
    /**
     * Total scroll width of the laid-out chapter in CSS pixels, as reported by the script through
     * setScrollWidth; it stays 0 until the first report arrives.
     */
    private int mScrollWidth;
    /**
     * Width of one page column in CSS pixels, as reported by the script; page n begins at n times
     * this width once converted to view pixels.
     */
    private int mColumnWidth;
    private LinearLayout mSettingsLayout;
    private SeekBar mTextSizeSeekBar;
    private Switch mSwitchNightMode;
    /**
     * Current text size, which follows the settings seek bar; loadChapter replaces it with the
     * saved preference.
     */
    private int mTextSize = 2;
    /**
     * Holds the two completion flags for the current chapter's response queries; getAnswerHTML and
     * getPartnerAnswerHTML read them to decide what to render.
     */
    final ResponseLoader mResponseLoader = new ResponseLoader();
    /**
     * Registered in onAttach and unregistered in onDetach.
     */
    BroadcastReceiver mResponseReceiver = new ResponseReceiver();
    /**
     * These four lists cache Parse results for the current chapter; null means not loaded yet, and
     * loadChapter resets all of them.
     */
    private List<ParseObject> mHighlights;
    private List<ParseObject> mPartnerHighlights;
    private List<ParseObject> mResponses;
    private List<ParseObject> mPartnerResponses;
    private SmartWebView webview;
    private SharedPreferences prefs;
    /**
     * Zero-based index of the page column now shown; it is kept across instance state and also
     * stored through Utils.rememberLastPage.
     */
    private int mCurrentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Preferences file named after the package, private to the app, shared by the fullscreen,
        // text size and night mode keys.
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Restores chapter and page after the fragment is recreated; without saved state, mChapter
        // keeps whatever the superclass set.
        if (savedInstanceState != null) {
            mChapter = savedInstanceState.getInt("chapter");
            mCurrentPage = savedInstanceState.getInt("page");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is recreated, the same root view is handed back, so the WebView
        // keeps its loaded chapter and the setup below runs only once.
        if (mRootView != null) {
            return mRootView;
        }
        mContext = inflater.getContext();
        mRootView = inflater.inflate(R.layout.fragment_page, container, false);
        setupSettingsPanel();
        // Applies the saved menu state without animation; requestFullscreen needs mListener, so
        // onAttach must already have run.
        mIsMenuVisible = prefs.getBoolean(KEY_FULLSCREEN, true);
        requestFullscreen(!mIsMenuVisible, false);

        density = getResources().getDisplayMetrics().density;

        webview = (SmartWebView) mRootView.findViewById(R.id.page_content);
        webview.setVerticalScrollBarEnabled(false);
        WebSettings settings = webview.getSettings();
        webview.setScrollbarFadingEnabled(true);

        // JavaScript is needed for the bridge and for every javascript: URL this class loads.
        settings.setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            // The first finished load is the index.html shell, which must exist before loadChapter
            // can call its loadFile function.
            boolean firstLoad = true;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Later page-finished events ask the script to report its scroll width twice, once
                // now and again 1000 ms later, so mScrollWidth follows a layout that keeps
                // changing.
                if (firstLoad) {
                    firstLoad = false;
                    loadChapter();
                    displayNightMode();
                } else {
                    view.loadUrl("javascript:updateScrollWidth()");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:updateScrollWidth()");
                        }
                    }, 1000);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Pattern urlpat = Pattern.compile("http://yamf\\.respond(\\.partner)?\\.(text|video|nextchapter)/(\\d+)?", Pattern.CASE_INSENSITIVE);
                Pattern nextPat = Pattern.compile("http://yamf\\.nextchapter/?", Pattern.CASE_INSENSITIVE);
                Matcher m = urlpat.matcher(url);
                Matcher n = nextPat.matcher(url);
                // Respond links are always consumed here, and each is handled by the user's
                // account state: not logged in opens the login screen with email as username,
                // logged in but unverified shows the menu and switches to highlights, otherwise
                // the respond screen opens.
                if (m.matches()) {
                    if (!ParseUtils.isLoggedIn()) {
                        Intent intent = new ParseLoginBuilder(mContext)
                                .setParseLoginEmailAsUsername(true)
                                .build();
                        startActivity(intent);
                    } else if (!ParseUtils.isLoggedInAndVerified()) {
                        requestFullscreen(false, false);
                        mIsMenuVisible = true;
                        mListener.onSwitchToHighlights();
                    } else {
                        String partner = m.group(1);
                        String kind = m.group(2);
                        int num = Integer.parseInt(m.group(3));
                        boolean forPartner = ".partner".equalsIgnoreCase(partner);

                        if (kind.equals("text")) {
                            Intent myIntent = new Intent(mContext, RespondTextActivity.class);
                            myIntent.putExtra("partner", forPartner);
                            // The respond screens receive the server chapter index; with mChapter
                            // 4 they get 3, matching chap3.json.
                            myIntent.putExtra("chapter", mChapter - 1);
                            myIntent.putExtra("question_num", num);
                            ParseObject text = forPartner ? Utils.getResponse(mPartnerResponses, mChapter - 1, num)
                                    : Utils.getResponse(mResponses, mChapter - 1, num);
                            // The response object itself is not put into the Intent; CacheUtils
                            // holds it and returns a key, which the activity receives as the
                            // cache_key extra.
                            String flashKey = CacheUtils.addFlash(text);
                            myIntent.putExtra("cache_key", flashKey);
                            startActivity(myIntent);
                        } else if (kind.equals("video")) {
                            boolean hasResponse = Utils.hasResponse(forPartner ? mPartnerResponses : mResponses, mChapter - 1, num);
                            boolean videoExists = Utils.checkIfVideoExists(mContext, mChapter - 1, num, forPartner);
                            Log.d(TAG, "hasResponse = " + hasResponse + ", videoExists = " + videoExists);
                            // A response record with no video file on the device yet gets a toast
                            // and a background download instead of the player; the next tap then
                            // finds the file.
                            if (hasResponse && !videoExists) {
                                Toast.makeText(mContext, "File is still processing, sorry!\n(Just a few more seconds...)",
                                        Toast.LENGTH_LONG).show();
                                // download video so next time it's accessible
                                new VideoDownloader(mContext, mChapter - 1, num, forPartner).execute();
                            } else {
                                Intent myIntent = new Intent(mContext, RespondVideoActivity.class);
                                myIntent.putExtra("partner", forPartner);
                                myIntent.putExtra("chapter_no", mChapter - 1);
                                myIntent.putExtra("question_num", num);
                                // play_existing is set for any partner response and for an own
                                // response whose file is already on the device.
                                if (forPartner || videoExists) {
                                    Log.d(TAG, "playing existing video");
                                    myIntent.putExtra("play_existing", true);
                                } else {
                                    Log.d(TAG, "not playing existing video because forPartner=" + forPartner +
                                            " and videoExists=" + videoExists);
                                }
                                String flashKey = CacheUtils.addFlash(forPartner ? Utils.getResponse(mPartnerResponses, mChapter - 1, num) :
                                        Utils.getResponse(mResponses, mChapter - 1, num));
                                myIntent.putExtra("cache_key", flashKey);
                                startActivity(myIntent);
                            }
                        }
                    }
                    return true;
                } else {
                    // Other links: the next-chapter URL, the app's youtube scheme, web YouTube
                    // links and Vimeo player URLs. Only Vimeo player URLs return false and load
                    // inside the WebView; the rest, including the handled ones, fall through to be
                    // logged and consumed.
                    if (n.matches()) {
                        // The field is incremented before the activity is told, so mChapter
                        // already holds the new chapter while the listener acts on it.
                        chapterSelected(++mChapter);
                    } else if (url.startsWith("yamf://youtube/")) {
                        String id = url.replace("yamf://youtube/", "");
                        // Starts the standalone player at 0 ms with autoplay on and lightbox mode
                        // off.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", id, 0, true, false);
                        startActivity(intent);
                    } else if (url.contains("youtube.com") || url.contains("youtu.be")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (url.contains("player.vimeo.com")) {
                        return false;
                    }
                    Log.d("Webview", "ignoring url " + url);
                    return true;
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            // Sends page console output to the log; returning true marks the message as handled.
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                try {
                    Log.d("webview", cmsg.message());
                } catch (NullPointerException e) {
                    Log.d("webview", e.getMessage());
                }
                return true;
            }
        });

        webview.setOnTouchListener(new View.OnTouchListener() {

            // Horizontal travel, in CSS pixels, beyond which a gesture counts as a swipe rather
            // than a tap.
            int IS_SCROLLING_THRESHOLD = 10;
            // Travel past this distance flips a page on release even when the swipe was slower
            // than the velocity limit.
            float SCROLL_THRESHOLD = Utils.dp2px(mContext, 30);

            int startX;
            int startY;
            boolean downFromUs = false;
            boolean firstSelection = true;
            boolean isScrolling = false;

            // Right edge zone is the last 20% of the width, measured in CSS pixels like x; with a
            // 1080 px view at density 3 the width is 360, so x 300 gives 0.83 and counts as right
            // side.
            boolean isRightSide(float x) {
                return (x / adjustToWebview(webview.getWidth())) > 0.8;
            }

            boolean isLeftSide(float x) {
                return (x / adjustToWebview(webview.getWidth())) < 0.2;
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch points are converted to CSS pixels so they compare in the same units as
                // the thresholds and the side zones.
                int x = adjustToWebview(event.getX());
                int y = adjustToWebview(event.getY());
                boolean consume = false;

                // A touch-down while the settings panel is open only closes it; clearing
                // downFromUs makes the matching UP return at once, so that tap neither pages nor
                // toggles the menu.
                if (mSettingsLayout != null && mSettingsLayout.getVisibility() == View.VISIBLE && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    closeSettingsPanel();
                    downFromUs = false;
                } else {
                    switch (event.getActionMasked()) {

                        case MotionEvent.ACTION_DOWN:
                            downFromUs = true;
                            // firstSelection is true when the gesture began with no selection; if
                            // a selection exists at UP, this gesture just made it, and the UP is
                            // consumed so it is left alone.
                            firstSelection = !webview.isSelecting();
                            startX = x;
                            startY = y;
                            isScrolling = false;
                            break;

                        case MotionEvent.ACTION_UP:
                            if (!downFromUs) {
                                return true;
                            }
                            downFromUs = false;
                            if (webview.isSelecting() && firstSelection) {
                                return true;
                            }
                            // A plain tap on a respond link is handed to the WebView, which routes
                            // it to shouldOverrideUrlLoading.
                            if (!isScrolling) {
                                WebView.HitTestResult result = webview.getHitTestResult();
                                if (result != null) {
                                    int type = result.getType();
                                    String extra = result.getExtra();
                                    if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                                        // we let you click links so you can respond
                                        if (extra != null && extra.startsWith("http://yamf.")) {
                                            return false; // let webview handle it
                                        }
                                    }
                                }
                            }

                            // With the menu shown, releasing a touch first hides it; a plain tap
                            // stops there, while a swipe goes on to the paging checks below.
                            if (mIsMenuVisible) {
                                requestFullscreen(true, true);
                                mIsMenuVisible = false;
                                if (!isScrolling) {
                                    return false;
                                }
                            }

                            // Velocity in CSS pixels per ms: a swipe from x 300 to 200 over 200 ms
                            // gives -0.5, past -0.25, so the next page opens; 300 to 250 over 1000
                            // ms gives -0.05 and flips only if the travel beats SCROLL_THRESHOLD.
                            float deltaX = x - startX;
                            float deltaT = event.getEventTime() - event.getDownTime();
                            float v = deltaX / deltaT;

                            boolean isNextPageFlip = (isScrolling && (v < -0.25 || x + SCROLL_THRESHOLD < startX));
                            boolean isPrevPageFlip = (isScrolling && (v > 0.25 || x - SCROLL_THRESHOLD > startX));
                            // Swipes flip by direction and taps by side zone; an active selection
                            // is extended onto the new page.
                            if (isNextPageFlip || (!isScrolling && isRightSide(x))) {
                                nextPage(webview.isSelecting());
                                return false;
                            } else if (isPrevPageFlip || (!isScrolling && isLeftSide(x))) {
                                prevPage(webview.isSelecting());
                                return false;
                            } else if (isScrolling) {
                                samePage();
                                return true;
                            } else if (isLeftSide(x) || isRightSide(x)) {
                                // don't bring up UI for these
                            } else if (webview.isSelecting()) {
                                // don't bring up UI
                            } else {
                                // A tap in the middle band with no selection brings the menu back.
                                mIsMenuVisible = true;
                                requestFullscreen(false, true);
                                return false;
                            }

                            break;
                        // Only horizontal travel counts, and once isScrolling is set it stays set
                        // until the next touch-down.
                        case MotionEvent.ACTION_MOVE:
                            int deltaXM = x - startX;
                            if (Math.abs(deltaXM) > IS_SCROLLING_THRESHOLD) {
                                isScrolling = true;
                            }
                            break;
                    }
                }
                // Returns false in most cases, so the WebView still gets the events for its own
                // scrolling and text selection.
                return consume;
            }
        });
        // The page's script reaches PageJSInterface as the global object yamf.
        webview.addJavascriptInterface(new PageJSInterface(), "yamf");

        try {
            // The shell is read from assets, its units turned into pixels by Utils, and loaded
            // with the asset's own URL as base, so relative references in it resolve inside the
            // assets.
            String document = Utils.readAsset("index.html", mContext);
            document = Utils.convertUnitsToPixels(mContext, document);
            webview.loadDataWithBaseURL("file:///android_asset/index.html", document, "text/html", "utf-8", null);
        } catch (IOException e) {
            Log.e("webview", "", e);
        }
        // wire the seek bar so it updates the page
        SeekBar seekBar = (SeekBar) mRootView.findViewById(R.id.seek_bar);
        // Dragging the seek bar jumps straight to that fraction without animation and without
        // writing back to the seek bar.
        Utils.bindSeekBar(seekBar, new Utils.SeekCallback() {
            @Override
            public void seekTo(float percent) {
                jumpTo(percent, false);
            }
        });

        // disable long pressing
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setLongClickable(false);

        return mRootView;
    }

    /**
     * fullscreen true hides the menu. The activity is told first. The seek bar frame then slides up by
     * three action bar heights, so an action bar of 168 px puts it at -504. The animated show
     * starts from two heights up.
     */
    private void requestFullscreen(boolean fullscreen, boolean animate) {
        // The activity hears about the change before the seek bar frame moves.
        mListener.onFullscreenStatusChangeRequested(fullscreen);

        View seekBarView = mRootView.findViewById(R.id.seek_bar_frame);
        int actionBarSize = Utils.getSizeAttr(mContext, android.R.attr.actionBarSize);

        if (!animate) {
            // Without animation the frame is placed directly at its end position.
            float translationY = fullscreen ? -actionBarSize * 3 : 0;
            seekBarView.setTranslationY(translationY);
        } else {
            ObjectAnimator anim;
            if (fullscreen) { // fullscreen, hide actionbar
                anim = ObjectAnimator.ofFloat(seekBarView, "translationY", 0, -actionBarSize * 3);
            } else { // not fullscreen
                anim = ObjectAnimator.ofFloat(seekBarView, "translationY", -actionBarSize * 2, 0);
            }

            // Only the show animation decelerates; hiding uses the animator's default
            // interpolator.
            if (!fullscreen) {
                anim.setInterpolator(new DecelerateInterpolator());
            }

            // Both animations wait 50 ms before starting.
            anim.setStartDelay(50);
            anim.start();
        }
    }

    /**
     * Android pixels to CSS pixels, rounded: 540 px at density 3 gives 180.
     */
    public int adjustToWebview(float val) {
        return Math.round(val / density);
    }

    /**
     * CSS pixels to Android pixels, rounded up: 180.4 at density 3 gives 541.2, so 542.
     */
    public int adjustFromWebview(float val) {
        return (int) Math.ceil(density * val);
    }

    /**
     * Reads the saved flag and sets both the script's night mode and the view's own background
     * color resource to match.
     */
    public void displayNightMode() {
        SmartWebView wView = (SmartWebView) mRootView.findViewById(R.id.page_content);
        boolean isBlack = prefs.getBoolean(KEY_NIGHTMODE, false);
        if (isBlack) {
            wView.loadUrl("javascript:setNightMode(true);");
            wView.setBackgroundColor(getResources().getColor(R.color.night_background_color));
        } else {
            wView.loadUrl("javascript:setNightMode(false);");
            wView.setBackgroundColor(getResources().getColor(R.color.regular_background_color));
        }
    }

    /**
     * The value goes into the script call as is, e.g. changeFontSize(2).
     */
    public void changeTextSize(int textSize) {
        SmartWebView wView = (SmartWebView) mRootView.findViewById(R.id.page_content);
        wView.loadUrl("javascript:changeFontSize(" + textSize + ");");
    }

    public void scrollToHighlight(Highlight hl) {
        if (webview != null) {
            // The highlight's group id is quoted into the script call for scrollToHighlight.
            webview.loadUrl(String.format("javascript:scrollToHighlight('%1$s');", hl.getGroup()));
        }
    }

    public void scrollToExercise(Exercise ex) {
        if (webview != null && ex != null) {
            // Exercise elements use ids of the form root-<id>, e.g. root-12 for id 12.
            String id = "root-" + ex.id;
            String js = String.format("javascript:jumpToId('%1$s');", id);
            webview.loadUrl(js);
        }
    }

    /**
     * Asks the script to reload highlights, which makes it call getHighlights on the bridge.
     */
    public void loadHighlights() {
        if (webview != null) {
            webview.loadUrl("javascript:loadHighlights();");
        }
    }

    /**
     * Only the partner list is cleared, so the next getHighlights queries the partner's highlights
     * again while the user's own cached list is reused.
     */
    public void reload() {
        mPartnerHighlights = null;
        loadHighlights();
    }

    /**
     * Routed through runOnUiThread because getHighlights calls this from a JavaScript bridge
     * thread; nothing happens once the fragment has no activity or listener.
     */
    private void setLoading(final boolean value) {
        final Activity activity = getActivity();
        if (activity != null && mListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.setLoading(value);
                }
            });
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; the response-saved receiver
     * registered here is released in onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        // listen for response-saved broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.vallebex.response_saved");
        activity.registerReceiver(mResponseReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mResponseReceiver);
    }

    /**
     * Before the view exists only the number is stored; the first page-finished event then loads
     * it.
     */
    @Override
    public void setChapter(int chapter) {
        super.setChapter(chapter);
        if (mRootView != null) {
            loadChapter();
        }
    }

    /**
     * Chapter 0 loads cover.json, 1 loads int.json, 9 loads notes.json, and any other n loads
     * chap(n-1).json, e.g. 4 loads chap3.json; the script also gets mChapter itself. It needs
     * webview to be set, so it runs only after onCreateView.
     */
    public void loadChapter() {
        // clear cached highlights and responses
        mHighlights = null;
        mPartnerHighlights = null;
        mResponses = null;
        mPartnerResponses = null;

        switch (mChapter) {
            case 0:
                webview.loadUrl("javascript:loadFile('cover.json', " + mChapter + ");");
                break;
            case 1:
                webview.loadUrl("javascript:loadFile('int.json', " + mChapter + ");");
                break;
            case 9:
                webview.loadUrl("javascript:loadFile('notes.json', " + mChapter + ");");
                break;
            default:
                webview.loadUrl("javascript:loadFile('chap" + (mChapter - 1) + ".json', " + mChapter + ");");
        }
        // The saved text size overrides whatever the settings seek bar last set.
        mTextSize = prefs.getInt(KEY_TEXTSIZE, DEFAULT_TEXTSIZE);
        changeTextSize(mTextSize);
        loadAllResponses();
    }

    /**
     * Runs once both response queries have reported. Each known response makes the script replace
     * that question's buttons, and any response without text whose video file is missing on the
     * device starts a background download. Empty lists are skipped, and showAllResponses is sent
     * in every case.
     */
    private void loadAllResponsesDone() {
        if (mResponses != null) {
            for (ParseObject response : mResponses) {
                int question = response.getInt("questionNumber");
                webview.loadUrl("javascript:replaceResponse(" + question + ");");
                if (response.getString("text") == null && !Utils.checkIfVideoExists(mContext, mChapter - 1, question, false)) {
                    // download video so next time it's accessible
                    new VideoDownloader(mContext, mChapter - 1, question, false).execute();
                }
            }
        }
        if (mPartnerResponses != null) {
            for (ParseObject response : mPartnerResponses) {
                int question = response.getInt("questionNumber");
                webview.loadUrl("javascript:replacePartnerResponse(" + question + ");");
                if (response.getString("text") == null && !Utils.checkIfVideoExists(mContext, mChapter - 1, question, true)) {
                    // download video so next time it's accessible
                    new VideoDownloader(mContext, mChapter - 1, question, true).execute();
                }
            }
        }
        webview.loadUrl("javascript:showAllResponses();");
    }

    private void loadAllResponses() {
        // The two queries run side by side. Whichever finishes second triggers
        // loadAllResponsesDone. The flags of an earlier chapter are cleared first.
        mResponseLoader.responsesDone = false;
        mResponseLoader.partnerDone = false;
        // Each callback sets its own flag; if neither query runs because the user is logged out,
        // both callbacks fire at once and the second one triggers loadAllResponsesDone.
        loadResponses(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, com.parse.ParseException e) {
                mResponseLoader.responsesDone = true;
                if (mResponseLoader.allDone()) {
                    loadAllResponsesDone();
                }
            }
        });
        loadPartnerResponses(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, com.parse.ParseException e) {
                mResponseLoader.partnerDone = true;
                if (mResponseLoader.allDone()) {
                    loadAllResponsesDone();
                }
            }
        });
    }

    // hide/show "view your response" vs "respond" UI on pages that already have responses
    private void loadPartnerResponses(final FindCallback<ParseObject> callback) {
        Log.d(TAG, "loading partner responses");
        // The old list is dropped at once, so lookups during the query find nothing rather than
        // another chapter's responses.
        mPartnerResponses = null;
        // Without a partner no query runs and the callback is called right away with nulls.
        if (ParseUtils.hasPartner()) {
            ParseUtils.findPartnerResponses(mChapter - 1, new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, com.parse.ParseException e) {
                    mPartnerResponses = parseObjects;
                    if (callback != null) {
                        callback.done(parseObjects, e);
                        Log.d(TAG, "done loading partner responses: found " +
                                (mPartnerResponses == null ? "null" : mPartnerResponses.size()));
                    }
                }
            });
        } else if (callback != null) {
            callback.done(null, null);
        }
    }

    private void loadResponses(final FindCallback<ParseObject> callback) {
        Log.d(TAG, "loading my responses");
        mResponses = null;
        // Own responses are queried only for a logged-in, verified user; otherwise the callback
        // gets nulls right away.
        if (ParseUtils.isLoggedInAndVerified()) {
            ParseUtils.findResponses(mChapter - 1, new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, com.parse.ParseException e) {
                    mResponses = parseObjects;
                    if (callback != null) {
                        callback.done(parseObjects, e);
                        Log.d(TAG, "done loading my responses: found " +
                                (mResponses == null ? "null" : mResponses.size()));
                    }
                }
            });
        } else if (callback != null) {
            callback.done(null, null);
        }
    }

    private void setupSettingsPanel() {
        mSettingsLayout = (LinearLayout) mRootView.findViewById(R.id.settings_panel);

        mSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing - stop clicks from propagating
            }
        });
        mTextSizeSeekBar = (SeekBar) mSettingsLayout.findViewById(R.id.settings_seekbar_text_size);
        // Each change is sent to the page at once, but the value is saved only when the panel
        // closes.
        mTextSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                mTextSize = progress;
                PageFragment.this.changeTextSize(mTextSize);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mTextSizeSeekBar.setProgress(mTextSize);
        mSwitchNightMode = (Switch) mSettingsLayout.findViewById(R.id.settings_switch_night_mode);
        mSwitchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Saved at once, unlike the text size.
                prefs.edit().putBoolean(KEY_NIGHTMODE, checked).commit();
                displayNightMode();
            }
        });
    }

    public void toggleSettingsPanel() {
        boolean isShowing = mSettingsLayout.getVisibility() == View.VISIBLE;
        // Height is read before animating; a 400 px panel slides in from -400 to 0.
        final int height = mSettingsLayout.getHeight();

        if (isShowing) { // hide it
            closeSettingsPanel();
        } else { // show it
            // highlight the settings button
            View settingsButton = getActivity().findViewById(R.id.action_settings);
            settingsButton.setSelected(true);
            // The chapter panel from the superclass is closed so the two panels are never open
            // together.
            if (mPanel != null) {
                closeChapterPanel();
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(mSettingsLayout, "translationY", -height, 0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mSettingsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mSettingsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            anim.start();

            // Before the panel shows, its controls are set from the saved night mode and the
            // current text size.
            if (prefs.getBoolean(KEY_NIGHTMODE, false)) {
                mSwitchNightMode.setChecked(true);
            }
            mTextSizeSeekBar.setProgress(mTextSize);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Slides the panel up by twice its height and makes it invisible when the animation ends. The
     * text size is saved on every call, even when the panel was not showing.
     */
    public void closeSettingsPanel() {
        // remove settings panel highlighting
        View settingsButton = getActivity().findViewById(R.id.action_settings);
        settingsButton.setSelected(false);

        boolean isShowing = mSettingsLayout.getVisibility() == View.VISIBLE;
        final int height = mSettingsLayout.getHeight();
        if (isShowing) { // hide it
            ObjectAnimator anim = ObjectAnimator.ofFloat(mSettingsLayout, "translationY", 0, -height * 2);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mSettingsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mSettingsLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            anim.start();
        }

        // This is the only place the text size preference is written.
        prefs.edit().putInt(KEY_TEXTSIZE, mTextSize).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Stores mIsMenuVisible under the fullscreen key, so a stored true means the menu is
        // visible.
        prefs.edit().putBoolean(KEY_FULLSCREEN, mIsMenuVisible).commit();
        state.putInt("chapter", mChapter);
        state.putInt("page", mCurrentPage);
    }

    /**
     * The chapter switch is left to the activity, which is expected to call setChapter back.
     */
    @Override
    public void chapterSelected(int chapter) {
        mListener.onChapterSelected(chapter);
    }

    /**
     * Jumps to the page at the given fraction of the chapter.
     *
     * @param percent         position in the chapter, 0 to 1
     * @param progressSeekBar whether to update the seek bar afterwards
     */
    private void jumpTo(float percent, boolean progressSeekBar) {
        float scrollWidth = adjustFromWebview(mScrollWidth);
        float width = webview.getWidth();
        // Number of columns minus one, i.e. the index of the last page: a scroll width of 1800 CSS
        // px at density 2 is 3600 px, over a 720 px view that is 5 pages, so 4; 0.5 then gives
        // page 2.
        int pages = (int) (scrollWidth / width) - 1;
        int page = (int) Math.floor(pages * percent);
        scrollToPage(page, null, false, progressSeekBar);
    }

    /**
     * Short form that animates and updates the seek bar afterwards.
     */
    private void scrollToPage(int page, Runnable callback) {
        scrollToPage(page, callback, true, true);
    }

    /**
     * Maps the current page onto the seek bar: scroll width 3600 px with 720 px columns gives last
     * page 4; page 2 sits at 1440 px, 0.4 of the width, so 40 on a bar of max 100. The last page
     * always pins to the bar's end.
     */
    private void updateSeekBar() {
        float scrollWidth = adjustFromWebview(mScrollWidth);
        float width = adjustFromWebview(mColumnWidth);
        int x = (int) (mCurrentPage * width);
        int pages = (int) (scrollWidth / width) - 1;
        float percent;
        if (mCurrentPage >= pages) {
            percent = 1;
        } else {
            percent = (float)x / scrollWidth;
        }
        SeekBar seekBar = (SeekBar) mRootView.findViewById(R.id.seek_bar);
        int seekBarVal = (int) (seekBar.getMax() * percent);
        seekBar.setProgress(seekBarVal);
    }

    private void scrollToPage(int page, Runnable callback, boolean animate, boolean progressSeekBar) {
        // The current and remembered page are set before any scrolling starts, so they already
        // hold the target while an animation runs.
        mCurrentPage = page;
        // Remembered per chapter through Utils; loadChapterComplete restores it when the same
        // chapter is opened again.
        Utils.rememberLastPage(mContext, mChapter, page);
        float width = adjustFromWebview(mColumnWidth);
        // Page n sits at n column widths, e.g. page 3 with 720 px columns scrolls to 2160.
        final int x = (int) (page * width);
        // The animated path tweens scrollX over 150 ms and does the seek bar and callback when it
        // ends; the direct path does them right away. Either way the callback waits a further 250
        // ms.
        if (animate) {
            ObjectAnimator animation = ObjectAnimator.ofInt(webview, "scrollX", x);
            animation.setDuration(150);
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (progressSeekBar) {
                        updateSeekBar();
                    }
                    if (callback != null) {
                        new Handler().postDelayed(callback, 250);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animation.start();
        } else {
            webview.setScrollX(x);
            if (progressSeekBar) {
                updateSeekBar();
            }
            if (callback != null) {
                new Handler().postDelayed(callback, 250);
            }
        }
    }

    /**
     * Scrolls back to the current page, used after a swipe that did not turn the page.
     */
    private void samePage() {
        scrollToPage(mCurrentPage, null);
    }

    /**
     * The script reports its new width through setScrollWidth asynchronously, so the bound below
     * may still use the previous width; the target is clamped to the last page.
     */
    private void nextPage(final boolean shouldExtendSelection) {
        // update scroll size
        webview.loadUrl("javascript:updateScrollWidth()");

        float scrollWidth = adjustFromWebview(mScrollWidth);
        float width = webview.getWidth();
        int pages = (int) (scrollWidth / width) - 1;
        scrollToPage(Math.min(pages, mCurrentPage + 1), new Runnable() {
            @Override
            public void run() {
                if (shouldExtendSelection) {
                    webview.loadUrl("javascript:extendSelectionForward();");
                    forceSelectionHandlesToShow();
                }
            }
        });
    }

    /**
     * Clamped at page 0, so going back from the first page stays there.
     */
    private void prevPage(final boolean shouldExtendSelection) {
        // update scroll size
        webview.loadUrl("javascript:updateScrollWidth()");

        scrollToPage(Math.max(0, mCurrentPage - 1), new Runnable() {
            @Override
            public void run() {
                if (shouldExtendSelection) {
                    webview.loadUrl("javascript:extendSelectionBackward();");
                    forceSelectionHandlesToShow();
                }
            }
        });
    }

    // simulates a short drag in the middle of the page
    private void forceSelectionHandlesToShow() {
        long downTime = SystemClock.uptimeMillis();
        float x = webview.getWidth() / 2.0f;
        float y = webview.getHeight() / 2.0f;

        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                downTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                metaState
        );

        // Down at the centre, a move 40 px lower after 100 ms and the release after 200 ms, all
        // sharing one down time so they form one gesture. They also reach the touch listener set
        // in onCreateView as a centre tap with no horizontal travel, so that listener turns no
        // page for them.
        webview.dispatchTouchEvent(motionEvent);
        webview.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_MOVE, x, y + 40, metaState));

        webview.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 200, MotionEvent.ACTION_UP, x, y + 40, metaState));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called when a logged-in but unverified user follows a respond link.
         */
        public void onSwitchToHighlights();

        /**
         * true asks the activity to go fullscreen and hide its menu, false to show it.
         */
        public void onFullscreenStatusChangeRequested(boolean status);

        /**
         * Receives both picker choices and the next-chapter link.
         */
        public void onChapterSelected(int chapterId);

        /**
         * Called on the UI thread through setLoading, while highlight queries are pending.
         */
        public void setLoading(boolean value);
    }

    /**
     * Reset by loadAllResponses for each chapter and set by the two query callbacks; both must be
     * true before response buttons are shown.
     */
    class ResponseLoader {
        public boolean responsesDone;
        public boolean partnerDone;

        boolean allDone() {
            return responsesDone && partnerDone;
        }
    }

    /**
     * javascript interface for index.html
     */
    class PageJSInterface {

        @JavascriptInterface
        public void loadChapterComplete() {
            // Posted to the page's view, as the bridge calls from its own thread.
            webview.post(new Runnable() {
                public void run() {
                    if (Utils.getLastChapter(mContext) == mChapter) {
                        int page = Utils.getLastPage(mContext);
                        scrollToPage(page, null);
                    } else {
                        scrollToPage(0, null);
                    }
                    updateSeekBar();
                }
            });
        }

        @JavascriptInterface
        public void setScrollWidth(int w) {
            mScrollWidth = w;
        }

        @JavascriptInterface
        public void setColumnWidth(int w) {
            mColumnWidth = w;
        }

        @JavascriptInterface
        public String getChapter(String filename) {
            String chapter = null;
            try {
                chapter = Utils.readAsset(filename,  mContext);
                // drop a stray leading character before the JSON
                if (chapter.charAt(0) != '{') {
                    Log.e(TAG, "First char of json is not a curly brace! (First char is '" + chapter.charAt(0) + "'.");
                    chapter = chapter.substring(1);
                }

            } catch (IOException e) {
                Log.e("page", "chapter read failed", e);
            }
            return chapter;
        }

        /**
         * @return highlights as a JSON array string
         */
        @JavascriptInterface
        public String getHighlights() {
            // Logged-out or unverified users get an empty array and the spinner is hidden.
            boolean loggedIn = ParseUtils.isLoggedInAndVerified();
            if (!loggedIn) {
                setLoading(false);
                return "[]";
            }

            // Any list not yet cached starts a query whose callback calls loadHighlights, which
            // makes the script call this method again. This call returns what is cached now, so
            // the first reply can be partial and a later one completes it.
            boolean loading = false;
            try {
                if (mHighlights == null) {
                    loading = true;
                    ParseUtils.getHighlights(mChapter - 1, new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseObjects, ParseException e) {
                            mHighlights = parseObjects;
                            loadHighlights();
                        }
                    });
                }

                // Partner highlights are fetched only when the user has a partner.
                if (ParseUtils.hasPartner() && mPartnerHighlights == null) {
                    loading = true;
                    ParseUtils.getPartnerHighlights(mChapter - 1, new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseObjects, ParseException e) {
                            mPartnerHighlights = parseObjects;
                            loadHighlights();
                        }
                    });
                }

                List<Highlight> userHl = ParseUtils.parseToHighlights(mHighlights, "self");
                List<Highlight> partnerHl = ParseUtils.parseToHighlights(mPartnerHighlights, "partner");

                List<Highlight> combinedHl = Utils.getCombinedHighlights(userHl, partnerHl);

                // The spinner stays on while any query started in this call; a later call with
                // both lists cached turns it off.
                setLoading(loading);
                String json;
                if (combinedHl != null) {
                    json = Utils.toHighlightsJSON(combinedHl);
                } else {
                    json = "[]";
                }
                return json;
            } catch (JSONException e) {
                setLoading(false);
                Log.e("highlights", "failed to convert to JSON", e);
                return "[]";
            }
        }

        @JavascriptInterface
        public void playVideo(String videoFileName) {
            Log.d(TAG, "trying to play video " + videoFileName);
            final Intent intent = new Intent(mContext, VideoActivity.class);
            intent.putExtra("filename", videoFileName);
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public String getUUID() {
            return UUID.randomUUID().toString();
        }

        @JavascriptInterface
        public String getAnswerHTML(int question) {
            StringBuilder additional = new StringBuilder();
            final ParseObject response = Utils.getResponse(mResponses, mChapter - 1, question);
            if (mResponseLoader.allDone() && response != null) {
                Log.d(TAG, "replacing question " + question + " with VIEW YOUR RESPONSE");
                additional.append("<div class='button-wrapper'><div class='response' id='answer-" + question + "'>");
                if (response.get("videoFileURL") != null) {
                    additional.append("<span><a href='http://yamf.respond.video/" + question + "'><i class='video'></i>view your response</a></span>");
                }
                if (response.get("text") != null) {
                    additional.append("<span><a href='http://yamf.respond.text/" + question + "'><i class='text'></i>view your response</a></span>");
                }
                additional.append("</div></div>");
            } else {
                Log.d(TAG, "replacing question " + question + " with EMPTY RESPONSE");
                additional.append("<div class='button-wrapper'><div class='respond" + (mResponseLoader.allDone() ? "" : " hidden") + "' id='answer-" + question + "'>");
                additional.append("<div class=\"main\">Respond</div>");
                additional.append("<div class=\"sub\">");
                additional.append("<a class='video' href='http://yamf.respond.video/" + question + "'>video</a>");
                additional.append("<a class='text' href='http://yamf.respond.text/" + question + "'>text</a>");
                additional.append("</div>");
                additional.append("</div>");
                additional.append("</div>");
                Log.d(TAG, additional.toString());
            }
            return additional.toString();
        }

        /**
         * The page scrolled itself to fraction p of the chapter (a jump from the Keep tab). The
         * current and remembered page follow it, as a seek bar move would set them.
         */
        @JavascriptInterface
        public void scrollChanged(final float p) {
            SeekBar seekBar = (SeekBar) mRootView.findViewById(R.id.seek_bar);
            seekBar.setProgress((int) (seekBar.getMax() * p));
            // Posted to the page's view, which runs it on the UI thread once it is shown again.
            webview.post(new Runnable() {
                public void run() {
                    jumpTo(p, false);
                }
            });
        }

        @JavascriptInterface
        public String getPartnerAnswerHTML(int question) {
            StringBuilder additional = new StringBuilder();
            final ParseObject response = Utils.getResponse(mPartnerResponses, mChapter - 1, question);
            if (!mResponseLoader.allDone()) {
                return "<div class='button-wrapper'><div id='partner-answer-" + question + "'></div></div>";
            }
            if (response == null) {
                additional.append("<div class='button-wrapper'><div class='shim' id='partner-answer-" + question + "'></div></div>");
            } else {
                additional.append("<div class='button-wrapper'><div class='partner response' id='partner-answer-" + question + "'>");
                if (response.get("videoFileURL") != null) {
                    additional.append("<span><a href='http://yamf.respond.partner.video/" + question + "'><i class='video'></i>view partner's response</a></span>");
                }
                if (response.get("text") != null) {
                    additional.append("<span><a href='http://yamf.respond.partner.text/" + question + "'><i class='text'></i>view partner's response</a></span>");
                }
                additional.append("</div></div>");
            }
            return additional.toString();
        }

        @JavascriptInterface
        public void deleteGroup(String group) {
            ParseUtils.deleteHighlightsByGroup(group, null);
        }

        @JavascriptInterface
        public void saveHighlights(String highlightsString) {
            if (ParseUser.getCurrentUser() != null) {
                try {
                    JSONArray highlights = new JSONArray(highlightsString);
                    for (int i = 0; i < highlights.length(); i++) {
                        JSONObject hl = highlights.getJSONObject(i);
                        final ParseObject obj = new ParseObject("Highlight");
                        obj.put("chapter", mChapter - 1);
                        obj.put("parent", hl.getInt("parent"));
                        obj.put("start", hl.getInt("start"));
                        obj.put("end", hl.getInt("end"));
                        obj.put("text", Utils.substring(hl.getString("text"), 100, false));
                        obj.put("groupId", hl.getString("group"));
                        obj.put("user", ParseUser.getCurrentUser());
                        // The object is pinned to the local store once the save finishes, whether
                        // or not the save failed; a failed pin is reported to Crashlytics.
                        obj.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                try {
                                    obj.pin();
                                } catch (ParseException e1) {
                                    Crashlytics.logException(e1);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    Log.e("highlights", "save highlight failed", e);
                }
            }
        }
    }

    /**
     * Applies response-saved broadcasts to the current chapter's response list and page.
     */
    class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.vallebex.response_saved")) {
                int question = intent.getIntExtra("question_num", -1);
                int chapter = intent.getIntExtra("chapter", -1);
                String cacheKey = intent.getStringExtra("cache_key");
                boolean isUploaded = intent.getBooleanExtra("uploaded", false);
                boolean all = intent.getBooleanExtra("refresh", false);
                boolean deleted = intent.getBooleanExtra("deleted", false);
                // A chapter of -1 or a missing chapter applies to any chapter; otherwise only a
                // match with the server index mChapter - 1 is handled.
                if (chapter < 0 || chapter == mChapter - 1) {
                    if (mResponses != null) {
                        ParseObject response = Utils.getResponse(mResponses, mChapter - 1, question);
                        if (deleted && response != null) {
                            mResponses.remove(response);
                        }
                        // A cache key means the saved response object is waiting in CacheUtils; it
                        // replaces the old entry for that question in the list.
                        if (cacheKey != null) {
                            mResponses.remove(response);
                            ParseObject flash = CacheUtils.getFlash(cacheKey);
                            if (flash != null) {
                                mResponses.add(flash);
                            }
                        }
                    }
                    // refresh reloads the whole chapter and re-queries its responses; otherwise
                    // only that question's buttons are updated, through updateNewestResponse for
                    // an uploaded response or replaceResponse for the rest.
                    if (all) {
                        loadChapter();
                    } else {
                        if (isUploaded) {
                            webview.loadUrl("javascript:updateNewestResponse(" + question + ");");
                        } else {
                            webview.loadUrl("javascript:replaceResponse(" + question + ");");
                        }
                    }
                }
            }
        }
    }
}
