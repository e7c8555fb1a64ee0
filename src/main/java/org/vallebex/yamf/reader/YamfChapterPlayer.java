/*
 * Wraps one Android MediaPlayer that plays a chapter's audio file, adding audio-focus handling and
 * callbacks that pass this wrapper instead of the raw player. The constructor gets the
 * AudioManager, defines the focus listener, then builds the player from the chapter's file in the
 * app audio directory. start plays only once focus is granted, and pause and completion give focus
 * back. reset releases the player and focus. The player is null when the file could not be opened,
 * and several methods check for that first.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class YamfChapterPlayer{
	private MediaPlayer mPlayer;
	private int mChapter = 0;
	private Context mContext;
	private static final String TAG = YamfChapterPlayer.class.getSimpleName();
	private OnCompletionListener onCompletionListener;
	private OnPreparedListener onPreparedListener;
	private OnErrorListener onErrorListener;
    private AudioManager am;
    /**
     * The same listener instance is passed to both requestAudioFocus and abandonAudioFocus, which
     * lets the system match the release to the request.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener;

	public YamfChapterPlayer(Context context, int chapter) {
		mChapter = chapter;
		mContext = context;
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                   // Pause playback
                    Log.d(TAG, "pausing playback");
                    mPlayer.pause();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    Log.d(TAG, "resuming playback");
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // Stop playback
                    Log.d(TAG, "abandoning audio focus");
                    // A permanent loss pauses rather than stops, which keeps the position so start
                    // can continue from it.
                    if (mPlayer != null) {
                    	Log.d(TAG, "stopping audio");
                    	mPlayer.pause();
                    }
                }
            }
        };

		initializeMediaPlayers();	
	}
    
	private void initializeMediaPlayers(){
		
		if(mPlayer != null){
			mPlayer.reset();
		}
				
		String audioDir = Utils.getAudioDirectory(mContext);
		// The path is the audio directory joined with the name Utils builds from the chapter and
		// an empty second argument.
		String filename = audioDir + Utils.getAudioFileNameBETTER(mChapter, "");
		mPlayer = MediaPlayer.create(mContext, Uri.parse(filename));
		// A file that is missing or cannot be decoded leaves no player; start() then only logs.
		if(mPlayer == null){
			return;
		}
		
		// TODO: refactor this garbage
		
		mPlayer.setOnPreparedListener( new MediaPlayer.OnPreparedListener(){
			@Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(YamfChapterPlayer.this);
                }
            }			
		});
		
		// Focus is given up before the listener runs, so the listener can request it again, for
		// example to play the next chapter.
		MediaPlayer.OnCompletionListener allDone = new MediaPlayer.OnCompletionListener(){
			@Override
            public void onCompletion(MediaPlayer mp) {
                am.abandonAudioFocus(afChangeListener);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(YamfChapterPlayer.this);
                }
            }
		};
		
		mPlayer.setOnCompletionListener(allDone);
	}
	
	public void start(){
		
		if(mPlayer == null){
			Log.e(TAG, "start() failed");
			return;
		}
		
		// Asks for lasting focus on the music stream; if it is refused, nothing plays and only a
		// log line shows it.
		int result = am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {	
			Log.d(TAG, "request granted");
		    mPlayer.start();
		} else {
			Log.d(TAG, "request not granted");
		}
	}

	public void pause(){
		mPlayer.pause();
		am.abandonAudioFocus(afChangeListener);
	}
	
	public void seekTo(int msec){
		
		// Negative positions and a missing player are ignored.
		if(msec < 0 || mPlayer == null){
			return;
		}
		
		boolean wasPlaying = mPlayer.isPlaying();
		int duration = mPlayer.getDuration();
		// Positions at or past the end are dropped: with a 60000 ms duration, seekTo(60000) does
		// nothing, while seekTo(30000) seeks.
		if(msec < duration){
			mPlayer.seekTo(msec);
			// Playback is restarted only if it was running before the seek.
			if(wasPlaying){
				mPlayer.start();
			}
		}
	}
	
	public int getCurrentPosition(){
		if(mPlayer == null){
			// -1 stands for no player, since a real position is never negative.
			return -1;
		}
		return mPlayer.getCurrentPosition();
	}
	
	public void setOnCompletionListener(OnCompletionListener listener){
		onCompletionListener = listener;
	}
	
	public void setOnPreparedListener(OnPreparedListener listener){
		onPreparedListener = listener;
	}
	
	public void setOnErrorListener(OnErrorListener listener){
		onErrorListener = listener;
	}
	
	public boolean isPlaying(){
		return mPlayer != null && mPlayer.isPlaying();
	}
	
	public int getDuration(){
		if(mPlayer == null){
			// Unlike getCurrentPosition, there is no sentinel here; callers get an exception when
			// no player exists.
			throw new IllegalStateException("getDuration() failed: Player needs to be reset.");
		}
		else{
			return mPlayer.getDuration();
		}
	}
	
	public void setWakeMode(Context context, int mode){
		mPlayer.setWakeMode(context, mode);
	}
	
	/**
	 * Frees the player when MediaPlayerService replaces it.
	 */
	void reset(){
		if(mPlayer != null){
			mPlayer.reset();
			mPlayer.release();
		}
		// Focus is abandoned even when there is no player, so a wrapper whose file failed still
		// releases any focus it holds.
		am.abandonAudioFocus(afChangeListener);
		// Only the completion listener is cleared, so a released player cannot report finishing to
		// the code that replaced it.
		onCompletionListener = null;
	}
	
	public interface OnCompletionListener{
	    void onCompletion(YamfChapterPlayer mp);	
	}
	
	public interface OnPreparedListener{
	    void onPrepared(YamfChapterPlayer mp);	
	}
	
	public interface OnErrorListener{
	    void onError(YamfChapterPlayer mp, int what, int extra);
	    // TODO: implement method
	}
	
}
