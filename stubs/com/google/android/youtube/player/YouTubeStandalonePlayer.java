// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (not served by any registry):
// instead of the YouTube app's player it gives a plain ACTION_VIEW Intent for the video's watch URL.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

    /** The key, autoplay and lightbox mode have no meaning for a plain link; the start time becomes t=. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + videoId + "&t=" + (timeMillis / 1000) + "s"));
    }
}
