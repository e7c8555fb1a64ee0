/*
 * Android fragment that plays one audiobook chapter through the player held statically by
 * MediaPlayerService, and shows download panels while the audio files are not all present. Buttons
 * restart or step back, skip 15 seconds either way, play or pause, and move to the next chapter.
 * Chapter changes are handed to the host activity through onChapterSelected, and setChapter then
 * loads the player and binds the seek bar. A Handler runnable refreshes the seek bar and elapsed
 * time once a second while it is scheduled. Downloader callbacks re-run updateDownloaderUi on the
 * UI thread to switch between the no-data, need-wifi, need-download and downloading panels.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.vallebex.yamf.reader.AudioBookDownloader;
import org.vallebex.yamf.reader.MediaPlayerService;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.YamfChapterPlayer;

/**
 * The host activity must implement OnFragmentInteractionListener, which onAttach enforces.
 * mChapter is inherited from ChapterPickerFragment, and only chapters 1 to 8 are treated as
 * playable.
 */
public class ListenFragment extends ChapterPickerFragment implements
		AudioBookDownloader.ProgressListener {

	private static final String TAG = ListenFragment.class.getSimpleName();
	private RelativeLayout mRootView;
	private Context mContext;
	private SeekBar mSeekBar;
	private TextView mViewTimeElapsed;
	private TextView mViewTimeTotal;
	private Drawable mPlayNormal;
	private Drawable mPauseNormal;

	private OnFragmentInteractionListener mListener;
	private ImageView mViewRewind;
	private ImageView mViewRewind15;
	private ImageView mViewPlay;
	private ImageView mViewForward;
	private ImageView mViewForward15;

	private RelativeLayout mNoDataLayout;

	/**
	 * mHandler and mRunnable form a one-second ticker. The runnable reposts itself, so it keeps
	 * running until removeCallbacks is called, as onPause and the pause button do.
	 */
	private Handler mHandler;
	private Runnable mRunnable;

	private LinearLayout mNeedWifi;

	private LinearLayout mDownloadingFiles;
	private TextView mDownloadProgress;
	private Button mCancelButton;

	private View mNeedDownload;
	private Button mDownloadButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayNormal = getResources().getDrawable(R.drawable.play_ripple);
		mPauseNormal = getResources().getDrawable(R.drawable.pause_ripple);

		mHandler = new Handler();

		// Converts the player position from milliseconds to whole seconds, because updateUI sets
		// the seek bar maximum in seconds. Example: 3725 s gives hrs 1, min (3725-3600)/60 = 2,
		// sec 5, shown as "1:02:05". With no player the bar and text show 0 and "0:00".
		mRunnable = new Runnable() {
			@Override
			public void run() {

				int currentSeconds = 0;
				if (MediaPlayerService.getYamfChapterPlayer() != null) {
					currentSeconds = MediaPlayerService
							.getYamfChapterPlayer().getCurrentPosition() / 1000;
					if (MediaPlayerService.getYamfChapterPlayer().isPlaying()) {
						mViewPlay.setImageDrawable(mPauseNormal);
					} else {
						mViewPlay.setImageDrawable(mPlayNormal);
					}
				}

				mSeekBar.setProgress(currentSeconds);

				int hrs = currentSeconds / 3600;
				int min = (currentSeconds - hrs * 3600) / 60;
				int sec = currentSeconds % 60;
				if (hrs == 0) {
					mViewTimeElapsed.setText(String.format("%d:%02d", min, sec));
				} else {
					mViewTimeElapsed.setText(String.format("%d:%02d:%02d", hrs,
							min, sec));
				}

				// Each call to run() starts another self-reposting chain, so callers remove
				// pending callbacks before calling run() to keep exactly one chain.
				mHandler.postDelayed(this, 1000);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This context is shared by the downloader, Utils and the toasts in every handler below.
		mContext = inflater.getContext();

		mRootView = (RelativeLayout) inflater.inflate(R.layout.fragment_listen,
				container, false);

		mSeekBar = (SeekBar) mRootView.findViewById(R.id.seek_bar);
		mNoDataLayout = (RelativeLayout) mRootView
				.findViewById(R.id.empty_section);
		mViewTimeElapsed = (TextView) mRootView.findViewById(R.id.timeElapsed);
		mViewTimeTotal = (TextView) mRootView.findViewById(R.id.timeTotal);

		mDownloadingFiles = (LinearLayout) mRootView
				.findViewById(R.id.fragment_downloads);
		mNeedWifi = (LinearLayout) mRootView
				.findViewById(R.id.fragment_need_wifi);
		mNeedDownload = mRootView.findViewById(R.id.fragment_need_download);

		mCancelButton = (Button) mDownloadingFiles
				.findViewById(R.id.cancel_download);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioBookDownloader.getInstance(mContext, null).stopDownload();
			}
		});

		mDownloadButton = (Button) mNeedDownload
				.findViewById(R.id.button_download);
		// getInstance may return null, which is checked. The panels are refreshed afterwards so
		// the downloading panel can replace the download button.
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioBookDownloader downloader = AudioBookDownloader
						.getInstance(mContext, ListenFragment.this);
				if (null != downloader) {
					downloader.execute();
				}

				updateDownloaderUi();
			}
		});

		mViewRewind = (ImageView) mRootView.findViewById(R.id.rewind);
		mViewRewind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the current chapter when it is chapter 1 or at least 3 s in, and
				// otherwise steps back a chapter. Example: 2500 ms into chapter 4 moves to chapter
				// 3, while 3000 ms seeks to 0.
				if (MediaPlayerService.getYamfChapterPlayer() == null) {
					Log.e(TAG,
							"MediaPlayerService.getYamfChapterPlayer() == null");
				} else if (mChapter == 1
						|| MediaPlayerService.getYamfChapterPlayer()
								.getCurrentPosition() >= 3000) {
					MediaPlayerService.getYamfChapterPlayer().seekTo(0);
				} else {
					// Returns without switching if the previous chapter's audio is missing. The
					// toast appears only when that chapter number is at least 1.
					if (!Utils.verifyAudioChapterExists(mContext,
							mChapter - 1)) {
						Log.d(TAG, "Can't find audio for chapter "
								+ (mChapter - 1));
						if (mChapter - 1 >= 1) {
							Toast.makeText(mContext, "Please wait...",
									Toast.LENGTH_SHORT).show();
						}
						return;
					}

					// The playing state is read before the host switches chapters, so playback can
					// resume on whichever player is current afterwards.
					boolean wasPlaying = MediaPlayerService
							.getYamfChapterPlayer().isPlaying();
					mListener.onChapterSelected(mChapter - 1);
					// A chapter that cannot play leaves no player to start.
					if (wasPlaying && MediaPlayerService.getYamfChapterPlayer() != null) {
						MediaPlayerService.getYamfChapterPlayer().start();
						mViewPlay.setImageDrawable(mPauseNormal);
					} else {
						mViewPlay.setImageDrawable(mPlayNormal);
					}
				}
			}
		});

		mViewRewind15 = (ImageView) mRootView.findViewById(R.id.rewind_15);
		mViewRewind15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MediaPlayerService.getYamfChapterPlayer() == null) {
					Log.e(TAG,
							"MediaPlayerService.getYamfChapterPlayer() == null");
				} else {
					// Clamps to the start. Example: 10000 ms minus 15000 gives -5000, so the seek
					// goes to 0.
					int pos = MediaPlayerService.getYamfChapterPlayer()
							.getCurrentPosition() - 15000;
					MediaPlayerService.getYamfChapterPlayer().seekTo(
							pos <= 0 ? 0 : pos);
				}
			}
		});

		mViewPlay = (ImageView) mRootView.findViewById(R.id.play);
		mViewPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MediaPlayerService.getYamfChapterPlayer() == null) {
					Log.e(TAG,
							"play failed: MediaPlayerService.getYamfChapterPlayer() == null");
				} else if (MediaPlayerService.getYamfChapterPlayer()
						.isPlaying()) {
					// Pausing also stops the ticker, so the elapsed time stays where it is.
					// Starting removes any pending tick before run(), so only one chain is left.
					MediaPlayerService.getYamfChapterPlayer().pause();
					((ImageView) v).setImageDrawable(mPlayNormal);
					mHandler.removeCallbacks(mRunnable);
				} else {
					MediaPlayerService.getYamfChapterPlayer().start();
					((ImageView) v).setImageDrawable(mPauseNormal);
					mHandler.removeCallbacks(mRunnable);
					mRunnable.run();
				}
			}
		});

		mViewForward15 = (ImageView) mRootView.findViewById(R.id.forward_15);
		mViewForward15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MediaPlayerService.getYamfChapterPlayer() == null) {
					Log.e(TAG,
							"MediaPlayerService.getYamfChapterPlayer() == null");
				} else {
					// If the jump lands at or past the end, it seeks to one second before the end
					// instead. Example: duration 600000 ms, position 590000 ms gives 605000 ms,
					// clamped to 599000 ms.
					int pos = MediaPlayerService.getYamfChapterPlayer()
							.getCurrentPosition() + 15000;
					MediaPlayerService.getYamfChapterPlayer()
							.seekTo(
									pos >= MediaPlayerService
											.getYamfChapterPlayer()
											.getDuration() ? MediaPlayerService
											.getYamfChapterPlayer().getDuration()
											- 1000 : pos);
				}
			}
		});

		mViewForward = (ImageView) mRootView.findViewById(R.id.forward);
		mViewForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MediaPlayerService.getYamfChapterPlayer() == null) {
					Log.e(TAG,
							"MediaPlayerService.getYamfChapterPlayer() == null");
				} else {
					// Chapter 8 is the last chapter, so forward does nothing there.
					if (mChapter == 8)
						return;

					if (!Utils.verifyAudioChapterExists(mContext,
							mChapter + 1)) {
						Log.d(TAG, "Can't find audio for chapter "
								+ (mChapter + 1));
						// A missing chapter 8 returns silently. Only next chapters below 8 get the
						// wait toast.
						if (mChapter + 1 < 8) {
							Toast.makeText(mContext, "Please wait...",
									Toast.LENGTH_SHORT).show();
						}
						return;
					}

					boolean wasPlaying = MediaPlayerService
							.getYamfChapterPlayer().isPlaying();
					mListener.onChapterSelected(mChapter + 1);
					// A chapter that cannot play leaves no player to start.
					if (wasPlaying && MediaPlayerService.getYamfChapterPlayer() != null) {
						MediaPlayerService.getYamfChapterPlayer().start();
						mViewPlay.setImageDrawable(mPauseNormal);
					} else {
						mViewPlay.setImageDrawable(mPlayNormal);
					}
				}
			}
		});

		updateDownloaderUi();

		return mRootView;
	}

	/**
	 * Passing null makes updateDownloaderUi query the wifi state itself.
	 */
	private void updateDownloaderUi() {
		updateDownloaderUi(null);
	}

	/**
	 * Hides all three download panels, then shows at most one. When every audio file exists, the
	 * action bar is shown and the chapter is either flagged as having no data or loaded. Otherwise
	 * the action bar is hidden and the panel follows the wifi state and whether a download is
	 * running. A non-null argument skips the wifi check.
	 */
	public void updateDownloaderUi(Boolean connectedToWifi) {
		mNeedWifi.setVisibility(View.GONE);
		mDownloadingFiles.setVisibility(View.GONE);
		mNeedDownload.setVisibility(View.GONE);
		AudioBookDownloader downloader = AudioBookDownloader.getInstance(
				mContext, this);

		if (connectedToWifi == null) {
			connectedToWifi = Utils.isConnectedToWifi(mContext);
		}

		if (Utils.verifyAudioBooksExist(mContext)) {

			if (!isRelevantChapter(mChapter)) {
				mListener.requestActionBarShow();
				showNoDataLayout(true);
				return;
			}

			mListener.requestActionBarShow();
			showNoDataLayout(false);

			// The chapter is reloaded only when nothing is playing, so a chapter that is playing
			// is not replaced.
			if (MediaPlayerService.getYamfChapterPlayer() == null
					|| !MediaPlayerService.getYamfChapterPlayer().isPlaying()) {
				loadChapter();
			}
			updateUI();
		} else {
			mListener.requestActionBarHide();

			if (!connectedToWifi) {
				mNeedWifi.setVisibility(View.VISIBLE);
			} else if (!AudioBookDownloader.isDownloading()) {
				mNeedDownload.setVisibility(View.VISIBLE);
			} else {
				mDownloadingFiles.setVisibility(View.VISIBLE);
				mDownloadProgress = (TextView) mDownloadingFiles
						.findViewById(R.id.download_progress);

				// The progress shows the chapter after the last completed one. Example: last
				// complete 3 shows chapter 4.
				mDownloadProgress.setText(getString(
						R.string.downloading_audio_fmt,
						downloader.getLastCompleteChapter() + 1));
			}
		}
	}

	/**
	 * If initialization leaves no player, it returns without a completion listener. Otherwise the
	 * listener advances to the next chapter when one exists and starts it.
	 */
	private void loadChapter() {
		MediaPlayerService.initializeMediaPlayer(mContext, mChapter);
		if (null == MediaPlayerService.getYamfChapterPlayer()) {
			Log.e(TAG, "Couldn't load chapter");
			return;
		}

		YamfChapterPlayer.OnCompletionListener allDone = new YamfChapterPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(YamfChapterPlayer mp) {
				// mChapter is read when playback finishes, not when the listener is created.
				// Finishing chapter 8 does nothing.
				if (mChapter < 8) {
					if (!Utils.verifyAudioChapterExists(mContext,
							mChapter + 1)) {
						Log.d(TAG, "Can't find audio for chapter "
								+ (mChapter + 1));
						return;
					}
					mListener.onChapterSelected(mChapter + 1);
					// A chapter that cannot play leaves no player to start.
					if (MediaPlayerService.getYamfChapterPlayer() == null) {
						return;
					}

					MediaPlayerService.getYamfChapterPlayer().start();
					mViewPlay.setImageDrawable(mPauseNormal);
				}
			}
		};
		MediaPlayerService.getYamfChapterPlayer().setOnCompletionListener(
				allDone);
	}

	/**
	 * Sets the seek bar maximum to the duration in seconds and binds a seek callback that maps a
	 * fraction of the bar to a position. Example: a duration of 600000 ms at fraction 0.25 gives
	 * 150000 ms, shown as "2:30".
	 */
	private void updateUI() {
		if (null == MediaPlayerService.getYamfChapterPlayer()) {
			Log.e(TAG, "Couldn't load chapter");
			return;
		}
		int dur = MediaPlayerService.getYamfChapterPlayer().getDuration() / 1000;
		mSeekBar.setMax(dur);

		Utils.bindAudioSeekBar(mSeekBar, new Utils.SeekCallback() {

			@Override
			public void seekTo(float fraction) {
				if (null == MediaPlayerService.getYamfChapterPlayer()) {
					Log.e(TAG, "mPlayer is null");
					return;
				}
				int chapterPos = (int) (MediaPlayerService
						.getYamfChapterPlayer().getDuration() * fraction);
				MediaPlayerService.getYamfChapterPlayer().seekTo(chapterPos);

				int posInSecs = chapterPos / 1000;
				int hrs = posInSecs / 3600;
				int min = (posInSecs - hrs * 3600) / 60;
				int sec = posInSecs % 60;
				if (hrs == 0) {
					mViewTimeElapsed
							.setText(String.format("%d:%02d", min, sec));
				} else {
					mViewTimeElapsed.setText(String.format("%d:%02d:%02d", hrs,
							min, sec));
				}
			}
		});

		// The play icon and total-time text are updated only while the fragment is attached.
		if (isAdded()) {
			mViewPlay
					.setImageDrawable(MediaPlayerService.getYamfChapterPlayer()
							.isPlaying() ? mPauseNormal : mPlayNormal);

			// Example: 4000 s gives hrs 1, min (4000-3600)/60 = 6, sec 40, shown as "1:06:40".
			int hrs = dur / 3600;
			int min = (dur - hrs * 3600) / 60;
			int sec = dur % 60;
			if (hrs == 0) {
				mViewTimeTotal.setText(String.format("%d:%02d", min, sec));
			} else {
				mViewTimeTotal.setText(String.format("%d:%02d:%02d", hrs, min,
						sec));
			}

			// Elapsed time is reset to 0:00 here. The next tick writes the real position.
			mViewTimeElapsed.setText(String.format("%d:%02d", 0, 0));

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this fragment from the downloader's listeners when it is destroyed.
		AudioBookDownloader.removeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the ticker and saves the position for this chapter. onResume seeks back to it when
		// the player is not playing.
		mHandler.removeCallbacks(mRunnable);
		if (MediaPlayerService.getYamfChapterPlayer() != null) {
			Utils.rememberLastAudioPosition(mContext, mChapter,
					MediaPlayerService.getYamfChapterPlayer()
							.getCurrentPosition());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Invalid chapters show the no-data layout and skip restoring playback.
		if (!isRelevantChapter(mChapter)) {
			showNoDataLayout(true);
			return;
		}
		showNoDataLayout(false);

		if (Utils.verifyAudioBooksExist(mContext)) {
			// With a player present, restores the saved position unless playing, restarts the
			// single ticker chain and enables the bar. Without a player it toasts and disables the
			// bar.
			if (null != MediaPlayerService.getYamfChapterPlayer()) {
				if (!MediaPlayerService.getYamfChapterPlayer().isPlaying()) {
					MediaPlayerService.getYamfChapterPlayer()
							.seekTo(
									Utils.getLastAudioPosition(mContext,
											mChapter));
				}

				mHandler.removeCallbacks(mRunnable);
				mRunnable.run();
				mSeekBar.setEnabled(true);
			} else {
				Toast.makeText(mContext, "Error loading audio file",
						Toast.LENGTH_SHORT).show();
				mSeekBar.setEnabled(false);
			}
		}
	}

	@Override
	public void setChapter(int chapter) {
		super.setChapter(chapter);
		if (MediaPlayerService.getYamfChapterPlayer() != null
				&& MediaPlayerService.getYamfChapterPlayer().isPlaying()) {
			MediaPlayerService.getYamfChapterPlayer().pause();
		}
		if (mRootView != null) { // check if mRootView is null.
			if (!isRelevantChapter(mChapter)) {
				Log.d(TAG, "Not a relevant chapter");
				showNoDataLayout(true);
			} else if (Utils.verifyAudioChapterExists(mContext, mChapter)) {
				loadChapter();
				updateUI();
			} else if (!Utils.isConnectedToWifi(mContext)) {
				mNeedWifi.setVisibility(View.VISIBLE);
			} else if (!AudioBookDownloader.isDownloading()) {
				showNoDataLayout(true);
			}
		}
	}

	/**
	 * Does nothing before the view exists. The need-wifi panel is hidden when no-data is shown, so
	 * the two never show together.
	 */
	private void showNoDataLayout(boolean chapterHasNoData) {
		if (mRootView != null) {
			if (chapterHasNoData) {
				if (mNeedWifi.getVisibility() == View.VISIBLE) {
					mNeedWifi.setVisibility(View.GONE);
				}
				mNoDataLayout.setVisibility(View.VISIBLE);
			} else {
				mNoDataLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void chapterSelected(int which) {

		// Refuses a valid chapter whose audio is missing while a download is running. Any other
		// selection is passed to the host.
		if (isRelevantChapter(which)
				&& !Utils.verifyAudioChapterExists(mContext, which)
				&& AudioBookDownloader.isDownloading()) {
			Toast.makeText(mContext, "Chapter still downloading...",
					Toast.LENGTH_SHORT).show();
			return;
		}

		showNoDataLayout(!isRelevantChapter(which));
		mListener.onChapterSelected(which);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast if the host cannot receive the chapter and action-bar requests.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	private boolean isRelevantChapter(int x) {
		// Valid chapters are 1 through 8 inclusive.
		return x > 0 && x < 9;
	}

	@Override
	public void downloadComplete() {
		if (isAdded()) {
			// The callback is posted to the UI thread because it changes views. It is skipped once
			// the fragment is detached.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDownloaderUi();
				}
			});
		}
	}

	@Override
	public void chapterComplete(final int chapter) {
		if (isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDownloaderUi();

					// Runs after updateDownloaderUi, overriding its progress text. The number is
					// capped at 8, so completing chapter 8 still shows 8.
					int nextChapter = Math.min(8, chapter + 1);
					if (null != mDownloadProgress) {
						mDownloadProgress.setText(getString(
								R.string.downloading_audio_fmt, nextChapter));
					}
				}
			});
		}
	}

	@Override
	public void update() {
		// Guards on getActivity() rather than isAdded(), then refreshes the panels on the UI
		// thread.
		if (getActivity() != null) {
			// Handle UI stuff
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDownloaderUi();
				}
			});
		}
	}

	/**
	 * Implemented by the host activity. It switches chapters and shows or hides the action bar as
	 * requested here.
	 */
	public interface OnFragmentInteractionListener {
		void onChapterSelected(int chapter);

		void requestActionBarShow();

		void requestActionBarHide();
	}
}
