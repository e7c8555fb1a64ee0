/*
 * Hosts the reader's read, listen and keep tabs in a single container and swaps them when the
 * bottom bar reports a choice. mSelectedFragment marks the tab on screen; the action bar title,
 * its chevron and the menu items are rebuilt from it each time it changes. A chapter picked in any
 * tab is pushed to every tab created so far. Full-screen requests hide or show the action bar, the
 * bottom bar and the system bars together. A Wi-Fi broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, cancels a running audio download when the connection drops and
 * updates the listen tab.
 */
package org.vallebex.yamf.reader;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.danlew.android.joda.JodaTimeAndroid;

import org.vallebex.yamf.reader.fragments.BottomBarFragment;
import org.vallebex.yamf.reader.fragments.ChapterPickerFragment;
import org.vallebex.yamf.reader.fragments.KeepFragment;
import org.vallebex.yamf.reader.fragments.ListenFragment;
import org.vallebex.yamf.reader.fragments.PageFragment;
import org.vallebex.yamf.reader.fragments.TitleFragment;
import org.vallebex.yamf.reader.objects.Exercise;
import org.vallebex.yamf.reader.objects.Highlight;

public class MainActivity extends Activity implements
		BottomBarFragment.OnNavButtonListener,
		PageFragment.OnFragmentInteractionListener,
		KeepFragment.OnFragmentInteractionListener,
		ListenFragment.OnFragmentInteractionListener{

	private final static String TAG = MainActivity.class.getSimpleName();

	private PageFragment mPageFragment;
	private KeepFragment mKeepFragment;
	private ListenFragment mListenFragment;
	private BottomBarFragment mBottomBarFragment;
	private View mRootView;
	/**
	 * Chapter shared by all tabs. It is loaded from Utils.getLastChapter in onCreate, and each tab
	 * created later starts on it.
	 */
	private int mChapter = 1;

	/**
	 * The tab now in the container. It is compared by identity with the m*Fragment fields to
	 * decide the title, the menu items and the system UI flags.
	 */
	private TitleFragment mSelectedFragment;

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * requestWindowFeature must come before setContentView, as Android requires. It enables the
	 * spinner that setLoading toggles.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_main);

		JodaTimeAndroid.init(this);

		mRootView = findViewById(R.id.drawer_layout);

		// The bottom bar is declared in the layout and found by id, so it exists on both a first
		// launch and a restore.
		mBottomBarFragment = (BottomBarFragment)getFragmentManager().findFragmentById(R.id.bottom_bar);
		mChapter = Utils.getLastChapter(this);

		// On a first launch the reading tab is shown and the bottom bar starts hidden. On a
		// restore the bottom bar gets back the index saved in onSaveInstanceState.
		if(savedInstanceState == null) {
			mSelectedFragment = mPageFragment = new PageFragment();
			mPageFragment.setChapter(mChapter);

			FragmentManager fm = getFragmentManager();
			fm.beginTransaction()
			.replace(R.id.container, mPageFragment)
			.hide(mBottomBarFragment)
			.commit();
		}

		else {
			int selectedTab = savedInstanceState.getInt("selectedTab");
			mBottomBarFragment.setSelectedIndex(selectedTab);
		}

		restoreActionBar();

		// Losing the Wi-Fi supplicant connection cancels a running download, whose onCancelled
		// deletes the audio it fetched. With no download running the audio stays. The null
		// listener registers nothing.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing "connected" extra counts as disconnected.
				if(intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
					boolean hasWifi = intent.getBooleanExtra("connected", false);
					if(!hasWifi && AudioBookDownloader.isDownloading()) {
						AudioBookDownloader.getInstance(getApplicationContext(), null).cancel(true);
					}

					// Null until the listen tab has been opened once.
					if(mListenFragment != null)
						mListenFragment.updateDownloaderUi(hasWifi);
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back under the same key in onCreate.
		outState.putInt("selectedTab", mBottomBarFragment.getSelectedIndex());
	}

	/**
	 * The LAYOUT flags keep content laid out as if the bars were gone, so nothing jumps when they
	 * toggle. IMMERSIVE hides the status and navigation bars until the user swipes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void hideSystemUi() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int flags =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE;

			mRootView.setSystemUiVisibility(flags);
		}
	}

	/**
	 * Keeps the same layout flags but drops the hide flags, so the bars come back without shifting
	 * the content.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void showSystemUi() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int flags =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			mRootView.setSystemUiVisibility(flags);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy called");

		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * true hides the action bar, the bottom bar and the system bars; false shows them again. The
	 * animations are set before hide or show, so they apply to that change.
	 */
	@Override
	public void onFullscreenStatusChangeRequested(boolean status) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_out_down);

		if(status) {
			getActionBar().hide();
			ft.hide(mBottomBarFragment).commit();
			hideSystemUi();
		}
		else {
			getActionBar().show();
			ft.show(mBottomBarFragment).commit();
			showSystemUi();
		}
	}

	/**
	 * Builds a new title view each call. Only ChapterPickerFragment tabs get the chevron and a
	 * clickable title.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);

		TextView label = (TextView) getLayoutInflater().inflate(R.layout.actionbar_title, null);
		label.setText(mSelectedFragment.getTitle(this));

		label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ChapterPickerFragment)mSelectedFragment).toggleChapterPanel();

				// On the reading tab, opening the chapter panel also closes the settings panel.
				if(mSelectedFragment == mPageFragment)
					mPageFragment.closeSettingsPanel();
			}
		});

		actionBar.setCustomView(label);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setIcon(android.R.color.transparent);

		if(mSelectedFragment instanceof ChapterPickerFragment) {
			label.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.title_chevron,0);
			// setOnClickListener above makes the label clickable, so setClickable must come after
			// it. Otherwise non-picker tabs would get clicks that cast mSelectedFragment to
			// ChapterPickerFragment.
			label.setClickable(true);
		}
		else {
			label.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			label.setClickable(false);
		}

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);


		View home = findViewById(android.R.id.home);
		// Hides the container of the platform home view when the view is present.
		if(home != null && home.getParent() != null) {
			((View)home.getParent()).setVisibility(View.GONE);
		}

		// Makes onPrepareOptionsMenu run again for the new tab.
		invalidateOptionsMenu();
	}

	public void setTitleSelected(boolean selected) {
		TextView label = (TextView) getActionBar().getCustomView();

		if(selected) {
			label.setTextColor(getResources().getColor(R.color.exercise_selected_color));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Settings shows only on the reading tab. Trash shows only on the keep tab, and only while its
	 * partner tab is selected.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem settings = menu.findItem(R.id.action_settings);
		MenuItem trash = menu.findItem(R.id.action_trash);

		settings.setVisible(mSelectedFragment == mPageFragment);
		trash.setVisible(mSelectedFragment == mKeepFragment && mKeepFragment.isPartnerTabSelected());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {
		case R.id.action_settings:
			if (mSelectedFragment == mPageFragment) {
				mPageFragment.toggleSettingsPanel();
			}
			break;

		case R.id.action_trash:
			// Asks for confirmation. On yes, ParseUtils removes the partner, and its callback
			// reloads the page and tells the keep tab.
			new AlertDialog.Builder(MainActivity.this)
			.setMessage(R.string.confirm_remove_partner)
			.setCancelable(true)
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ParseUtils.removePartner(MainActivity.this, new Runnable() {
						@Override
						public void run() {
							mPageFragment.reload();
							mKeepFragment.partnerChanged();
						}
					});
				}
			}).show();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each tab is created on first use with the current chapter and reused afterwards. An unknown
	 * id or the tab already on screen returns early, and nothing changes.
	 */
	@Override
	public void onNavButtonChanged(int selectedId) {
		TitleFragment fragment = null;

		switch(selectedId) {
		case R.id.nav_read:
			if(mPageFragment == null) {
				mPageFragment = new PageFragment();
				mPageFragment.setChapter(mChapter);
			}
			fragment = mPageFragment;
			break;

		case R.id.nav_listen:
			if(mListenFragment == null) {
				mListenFragment = new ListenFragment();
				mListenFragment.setChapter(mChapter);
			}
			fragment = mListenFragment;
			break;

		case R.id.nav_keep:
			if(mKeepFragment == null) {
				mKeepFragment = new KeepFragment();
				mKeepFragment.setChapter(mChapter);
				mKeepFragment.setListener(this);
			}
			fragment = mKeepFragment;
			break;
		}

		if(fragment == null || mSelectedFragment == fragment)
			return;

		mSelectedFragment = fragment;
		restoreActionBar();

		if(mSelectedFragment == mPageFragment) {
			// The reading tab may have left the action bar hidden in full screen, so it is shown
			// again here.
			requestActionBarShow();
		}

		FragmentManager fm = getFragmentManager();
		// The bottom bar is shown because a first launch starts with it hidden.
		fm.beginTransaction()
		.replace(R.id.container, fragment)
		.show(mBottomBarFragment)
		.commit();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final boolean isReader = fragment == mPageFragment;

			// Posted so the flags are set after this call returns. The reading tab gets the layout
			// flags back; the other tabs keep only LAYOUT_STABLE, so their content no longer
			// extends under the bars.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(isReader)
						showSystemUi();
					else
						mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);


				}
			});
		}

	}

	/**
	 * Selects the reading tab through the bottom bar, then scrolls the reader to the exercise.
	 */
	@Override
	public void onExerciseSelected(Exercise exercise) {
		mBottomBarFragment.clickReadButton();
		mPageFragment.scrollToExercise(exercise);
	}

	@Override
	public void onHighlightSelected(Highlight highlight) {
		mBottomBarFragment.clickReadButton();
		mPageFragment.scrollToHighlight(highlight);
	}

	/**
	 * Reloads the chapter so that the deleted highlights disappear from the page.
	 */
	@Override
	public void onHighlightsDeleted() {
		mPageFragment.loadChapter();
	}

	/**
	 * Tabs not created yet pick up the chapter from mChapter when they are built. runOnUiThread
	 * runs the title update at once if already on the main thread.
	 */
	@Override
	public void onChapterSelected(int chapterId) {
		mChapter = chapterId;

		if(mPageFragment != null)
			mPageFragment.setChapter(chapterId);

		if(mListenFragment != null)
			mListenFragment.setChapter(chapterId);

		if(mKeepFragment != null)
			mKeepFragment.setChapter(chapterId);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActionBar actionBar = getActionBar();
				TextView label = (TextView) actionBar.getCustomView();
				label.setText(mSelectedFragment.getTitle(MainActivity.this));
			}
		});
	}

	/**
	 * The isShowing checks skip show or hide calls when the action bar is already in the wanted
	 * state.
	 */
	@Override
	public void requestActionBarShow() {
		if(!getActionBar().isShowing())
			getActionBar().show();
	}

	@Override
	public void requestActionBarHide() {
		if(getActionBar().isShowing())
			getActionBar().hide();
	}

	@Override
	public void requestActionBarUpdate() {
		invalidateOptionsMenu();
	}

	@Override
	public void onSwitchToHighlights() {
		mBottomBarFragment.clickHighlightButton();
	}

	/**
	 * Toggles the indeterminate spinner requested in onCreate.
	 */
	@Override
	public void setLoading(boolean loading) {
		setProgressBarIndeterminateVisibility(loading);
	}

	public BottomBarFragment getBottomBarFragment() {
		return mBottomBarFragment;
	}
}
