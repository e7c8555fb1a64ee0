package org.vallebex.yamf.reader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MediaPlayerService extends Service implements YamfChapterPlayer.OnPreparedListener {

    public static final String ACTION_PLAY = "action.PLAY";
    public static final String ACTION_PAUSE = "action.PAUSE";
	private static final String TAG = MediaPlayerService.class.getSimpleName();

    /**
     * The player is static, so every caller shares it. It stays null until initializeMediaPlayer
     * runs with a non-null context and a playable chapter.
     */
    private static YamfChapterPlayer mPlayer = null;

    /**
     * Each call replaces the shared player, freeing the one before. With a null context the
     * previous player, possibly null, is left in place.
     */
    public static void initializeMediaPlayer(Context ctx, int chapter) {
        if (ctx != null) {
            if (mPlayer != null) {
                mPlayer.reset();
            }
            mPlayer = new YamfChapterPlayer(ctx, chapter);
            // A chapter file that cannot be played leaves no shared player.
            if (mPlayer.getCurrentPosition() == -1) {
                mPlayer = null;
                return;
            }
            mPlayer.setOnErrorListener(new YamfChapterPlayer.OnErrorListener() {
                @Override
                public void onError(YamfChapterPlayer mp, int what, int extra) {
                    Log.d(TAG, "onError");
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "onStart called");
    }

    public static YamfChapterPlayer getYamfChapterPlayer() {
        return mPlayer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            Log.d(TAG, "onStartCommand called");
        }
        // Asks the system to recreate the service after it is killed. Because the intent may then
        // be null, the check above guards against it.
        return START_STICKY_COMPATIBILITY;
    } 

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrepared(YamfChapterPlayer mp) {
        Log.d(TAG, "onPrepared called");
    }

    /**
     * Precondition: initializeMediaPlayer must have run first, because the shared player is not
     * checked for null here.
     */
    public void seekTo(int pos) {
        mPlayer.seekTo(pos);
    }
}
