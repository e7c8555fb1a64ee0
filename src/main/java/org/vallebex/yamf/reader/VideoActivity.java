/*
 * Shows one bundled video from the raw resources, named by the launching intent, and starts
 * playing it at once.
 */
package org.vallebex.yamf.reader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays a video bundled with the app. The "filename" extra is the name of a raw resource without
 * extension, e.g. "bananacat1" for R.raw.bananacat1.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        String name = getIntent().getStringExtra("filename");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // An android.resource URI with type raw and an entry name finds the resource by name, so
        // no R.raw id is needed.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/" + name));
        videoView.start();
    }
}
