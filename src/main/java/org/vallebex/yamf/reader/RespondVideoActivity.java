/*
 * Records a short video answer to one chapter question, plays it back, and then saves, uploads or
 * deletes it. onCreate reads the chapter and question from the intent, looks up any existing
 * response object from the cache or the Parse backend, and builds the UI in setupXML. The record
 * button then steps through states kept in isRecording and videoRecorded: the first press prepares
 * a MediaRecorder on the shared Camera and records to a temp file, the next press stops it, and
 * later presses play or pause the take. Two TextureViews share the screen, one for the mirrored
 * camera preview and one feeding the MediaPlayer that flipToVideo loads; outcomes are sent out
 * through the "org.vallebex.response_saved" broadcast.
 */
package org.vallebex.yamf.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.vallebex.yamf.reader.aws.UploadModel;

/**
 * Acts as the SurfaceTextureListener of the playback texture, where the MediaPlayer is created and
 * released, and as a SurfaceHolder.Callback whose surfaceCreated only attaches a recorder preview
 * when a recorder exists.
 */
public class RespondVideoActivity extends Activity implements SurfaceHolder.Callback, SurfaceTextureListener {

    private static final String TAG = RespondVideoActivity.class.getSimpleName();
    /**
     * Non-null only between prepareMediaRecorder and releaseMediaRecorder, which nulls it; the
     * stop paths and onPause rely on that to tell whether a recorder is live.
     */
    private MediaRecorder mRecorder;
    /**
     * Shared by the preview and the recorder: prepareMediaRecorder unlocks it for recording and
     * releaseMediaRecorder locks it again. flipToVideo and onPause release and null it, and
     * setupXML or the preview listener open it again when it is null.
     */
    private Camera mCamera;
    /**
     * Created in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed; while it is
     * null, flipToVideo only swaps the visible frames.
     */
    private MediaPlayer mVideoPlayer;

    // surface used by the video player, texture view for playback and texture view for the camera preview
    private Surface mSurface;
    private TextureView mTextureView;
    private TextureView mPreviewTextureView;

    /**
     * Set in onCreate to "temp.mp4" inside the video directory; Done renames this file to the
     * per-question path, and onPause deletes whatever is still there.
     */
    private String mRecordingFilename;
    private ImageButton recButton;
    private ImageView cancelButton,doneButton, deleteButton;
    private View mCameraFrame, mVideoFrame, mGradient;
    /**
     * True only while the recorder runs; the record button and onPause check it to decide whether
     * to stop a take.
     */
    private boolean isRecording = false;
    /**
     * Once true, the record button plays and pauses instead of recording; it is set after a take
     * ends and when an existing video is shown.
     */
    private boolean videoRecorded = false;
    /**
     * Copied from the "play_existing" extra on every onResume, and read by the delete button and
     * onSurfaceTextureAvailable.
     */
    private boolean playingExisting = false;
    /**
     * From the "partner" extra; partner mode skips the camera check, hides the editing buttons and
     * fetches the video with getPartnerResponse.
     */
    private boolean mIsPartner = false;
    /**
     * Both are -1 when their extra is missing, and onCreate then finishes before building any
     * view.
     */
    private int mChapter, mQuestionNum;
    /**
     * The server object for this answer; when it is fetched without a cache key, the callback sets
     * it later, so it can still be null when a button is pressed or showVideo runs.
     */
    private ParseObject mResponse;

    /**
     * addListener appends to this list without checking for duplicates, so a listener added twice
     * is called twice.
     */
    private ArrayList<ResponseListener> mListeners = new ArrayList<ResponseListener>();

    /**
     * setupXML runs only on the path that sets the content view, so in both finish branches the
     * view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "calling activity = " + getCallingActivity());

        mChapter = getIntent().getIntExtra("chapter_no", -1);
        mQuestionNum = getIntent().getIntExtra("question_num", -1);

        if (mChapter == -1 || mQuestionNum == -1) {
            finish();
        }
        else {
            mIsPartner = getIntent().getBooleanExtra("partner", false);

            // Partner mode only plays videos, so it needs no camera; for the user's own answer, a
            // device without a camera ends the activity.
            if (mIsPartner || Utils.deviceHasCamera(this)) {
                mRecordingFilename = Utils.getVideoDirectory(getApplicationContext()) + "temp.mp4";

                // see if the response is stored in the cache
                String cacheKey = getIntent().getStringExtra("cache_key");
                // A cache key gives the object synchronously; otherwise getResponse fills
                // mResponse asynchronously, possibly after the UI is already up.
                if (cacheKey != null) {
                    mResponse = CacheUtils.getFlash(cacheKey);
                }
                else {
                    ParseUtils.getResponse(mChapter, mQuestionNum, new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject parseObject, ParseException e) {
                            mResponse = parseObject;
                        }
                    });
                }

                // fullscreen, portrait orientation
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // setContentView comes after requestWindowFeature because Android rejects window
                // features requested once content has been set.
                setContentView(R.layout.activity_respond_video);

                setupXML();
            }
            else {
                finish();
            }
        }

    }

    /**
     * Returns null when Utils cannot open a camera; the preview listener then meets a
     * NullPointerException, which it catches by telling the user and finishing.
     */
    private Camera getCameraInstance() {
        Camera c = Utils.getCameraInstance(this);
        if (c == null) {
            Log.e(TAG, "camera is NULL");
        }

        return c;
    }

    /**
     * Must run after setContentView, since it looks up every view; it opens the camera if none is
     * held and wires the four buttons and the preview texture listener.
     */
    private void setupXML() {

        Log.d(TAG, "setupXML start");

        if (mCamera == null) {
            mCamera = getCameraInstance();
        }

        mCameraFrame = findViewById(R.id.camera_FrameLayout);
        mGradient = findViewById(R.id.bg_buttons);
        deleteButton = (ImageView)findViewById(R.id.delete_button);
        // Three cases: the user's own response object on the server is removed from the cache and
        // deleted remotely, and local files are removed only if that succeeds; a partner or
        // unfetched video being played has only its local per-question file removed; a fresh take
        // has only its temp file removed. Both paths that delete a saved video broadcast "deleted"
        // for this question.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mResponse != null && !mIsPartner) {
                    CacheUtils.removeCached(mResponse);
                    mResponse.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            // A failed server delete keeps everything, so it can be tried again.
                            if (e != null) {
                                Toast.makeText(getApplicationContext(), "Video response could not be deleted. Try again later.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // remove file
                            Toast.makeText(getApplicationContext(), "Video response deleted.", Toast.LENGTH_SHORT).show();
                            // Removes both the saved per-question copy and any leftover temp take,
                            // then asks VideoDeleter to remove the video stored for this chapter
                            // and question.
                            File vFile = new File(Utils.getNewVideoUri(getApplicationContext(), mChapter, mQuestionNum, mIsPartner));
                            vFile.delete();
                            File recordingFile = new File(mRecordingFilename);
                            recordingFile.delete();
                            new VideoDeleter(getApplicationContext(), mChapter, mQuestionNum).execute();

                            Intent intent = new Intent("org.vallebex.response_saved");
                            intent.putExtra("question_num", mQuestionNum);
                            intent.putExtra("deleted", true);
                            sendBroadcast(intent);
                            finish();
                        }
                    });
                }
                else {
                    if (playingExisting) {
                        File vFile = new File(Utils.getNewVideoUri(getApplicationContext(), mChapter, mQuestionNum, mIsPartner));
                        vFile.delete();
                        Toast.makeText(getApplicationContext(), "Video response deleted.", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("org.vallebex.response_saved");
                        intent.putExtra("question_num", mQuestionNum);
                        intent.putExtra("deleted", true);
                        sendBroadcast(intent);
                        finish();
                    }
                    else {
                        File recordingFile = new File(mRecordingFilename);
                        recordingFile.delete();
                        Toast.makeText(getApplicationContext(), "Video response deleted.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });

        cancelButton = (ImageView) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // if we are not playing and a video is recorded, recreate the activity with a shared preference
                if (!getIntent().getBooleanExtra("play_existing", false) && videoRecorded) {
                    Intent intent = new Intent(getApplicationContext(), RespondVideoActivity.class);
                    intent.putExtra("chapter_no", mChapter);
                    intent.putExtra("question_num", mQuestionNum);
                    // For chapter 3, question 2 the key is "response.video.3.2"; the new intent
                    // carries no "partner" or "play_existing" extra, so the new instance starts in
                    // record mode.
                    intent.putExtra("prefs_key", "response.video." + mChapter + "." + mQuestionNum);
                    startActivity(intent);
                }

                // Runs in every case, so cancel always closes this instance, whether or not a new
                // one was started.
                finish();

            }
        });

        doneButton = (ImageView) findViewById(R.id.done_button);
        // The "uploaded" broadcast goes out before the upload starts, and the activity finishes
        // right after execute, so the listener below only logs and dismisses the progress toast.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SuperActivityToast toast = new SuperActivityToast(RespondVideoActivity.this, SuperToast.Type.PROGRESS);
                toast.setProgressIndeterminate(true);
                toast.setIndeterminate(true);
                toast.setText("Saving video response...");
                toast.show();

                //Saving response
                Intent intent = new Intent("org.vallebex.response_saved");
                intent.putExtra("question_num", mQuestionNum);
                intent.putExtra("uploaded", true);
                sendBroadcast(intent);


                File vFile = new File(mRecordingFilename);
                Log.d(TAG, "done clicked: " + mRecordingFilename);

                // store video and upload to AWS
                vFile.renameTo(new File(Utils.getNewVideoUri(RespondVideoActivity.this, mChapter, mQuestionNum, mIsPartner)));

                Log.d(TAG, "creating VideoUploader");
                VideoUploader uploader = new VideoUploader(RespondVideoActivity.this, mChapter, mQuestionNum, mIsPartner);

                Log.d(TAG, "registering listener");

                uploader.registerListener(new UploadModel.UploadCompletionListener() {

                    @Override
                    public void uploadComplete() {
                        Log.d(TAG, "done uploading ch" + mChapter + "-q" + mQuestionNum + "  :)");
                        toast.dismiss();
                    }

                });

                Log.d(TAG, "executing VideoUploader");
                uploader.execute();

                finish();
            }
        });

        recButton = (ImageButton) findViewById(R.id.camera_ImageButton);


        mVideoFrame = findViewById(R.id.video_frame);

        mTextureView = (TextureView) findViewById(R.id.texture_view);
        mTextureView.setSurfaceTextureListener(this);

        mPreviewTextureView = (TextureView) findViewById(R.id.preview_texture_view);
        // A scale of -1 mirrors only the on-screen preview; the frames the recorder writes are not
        // flipped.
        mPreviewTextureView.setScaleX(-1);
        mPreviewTextureView.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The camera is null here after onPause or flipToVideo released it, so it is
                // opened again before the preview is attached.
                if (mCamera == null) {
                    mCamera = getCameraInstance();
                }
                try {
                    mCamera.setPreviewTexture(mPreviewTextureView.getSurfaceTexture());

                    Pair<Camera.CameraInfo, CamcorderProfile> pair = Utils.getBestCamcorderProfile();
                    final CamcorderProfile profile = pair.second;

                    // The switch has only a default branch, so the preview starts whatever quality
                    // the profile reports.
                    switch (profile.quality) {
                        default:
                            mCamera.startPreview();

                    }

                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    Toast.makeText(getApplicationContext(), "Error connecting to the camera!", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (NullPointerException npe) {
                    Log.e(TAG, npe.getMessage());
                    Toast.makeText(getApplicationContext(), "Error connecting to the camera!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        recButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three states: while recording, a press stops the take; once a take exists,
                    // it plays or pauses; otherwise it starts a new recording.
                    if (isRecording) {
                        Log.d(TAG, "stop recording");
                        // stop recording and release camera
                        mRecorder.stop(); // stop the recording
                        releaseMediaRecorder(); // release the MediaRecorder object
                        mTextureView.setVisibility(View.VISIBLE);
                        recButton.setImageResource(R.drawable.play_ripple);
                        isRecording = false;
                        videoRecorded = true;

                        cancelButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        mGradient.setVisibility(View.VISIBLE);
                        // isRecording and videoRecorded are set before this call, so the
                        // performClick that flipToVideo makes with play true lands in the playback
                        // branch rather than starting another take.
                        flipToVideo(true);

                    } else {

                        if (videoRecorded) {
                            // play back recorded video
                            if (mVideoPlayer == null) {
                                // A null player means the playback texture is not ready yet;
                                // flipToVideo then only swaps frames, and
                                // onSurfaceTextureAvailable loads the video later because
                                // videoRecorded is set.
                                flipToVideo(true);
                            }

                            else if (mVideoPlayer.isPlaying()) {
                                Log.d(TAG, "pause playback");
                                mVideoPlayer.pause();
                                recButton.setImageResource(R.drawable.play_ripple);
                            }
                            else {
                                Log.d(TAG, "continue playback");
                                // The listener is set again on each resume; at the end it seeks to
                                // 5 ms and restores the play icon, so the next press replays from
                                // the start.
                                mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        Log.d(TAG, "Video complete");
                                        recButton.setImageResource(R.drawable.play_ripple);
                                        mVideoPlayer.seekTo(5);
                                    }
                                });
                                mVideoPlayer.start();
                                recButton.setImageResource(R.drawable.pause_ripple);
                            }

                        } else {
                            Log.d(TAG, "start recording");
                            // initialize video camera
                            if (prepareMediaRecorder()) {
                                // Camera is available and unlocked, MediaRecorder is prepared,
                                // now you can start recording

                                try {
                                    // Waits 100 ms between prepare and start; an interrupt only
                                    // prints the trace and recording still starts.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    mRecorder.start();
                                }
                                catch (RuntimeException re) {
                                    Log.e(TAG, re.getMessage());
                                    Toast.makeText(getApplicationContext(), "There was an error starting the camera!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                isRecording = true;

                                // inform the user that recording has started
                                recButton.setImageResource(R.drawable.stop_ripple);
                                // The button stays disabled for 1000 ms so a take cannot be
                                // stopped right after it starts; the Timer runs on its own thread,
                                // so re-enabling is posted to the UI thread.
                                recButton.setEnabled(false);

                                // re-enable the button after one second
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                recButton.setEnabled(true);
                                            }
                                        });
                                    }
                                }, 1000);

                            } else {
                                // prepare didn't work
                                Toast.makeText(RespondVideoActivity.this, "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                    }
                }
            }
        );


        Log.d(TAG, "setupXML end");

    }

    /**
     * Finds the response object from the cached mResponse, from the partner query or from the
     * user's own query. With an object whose per-question file is missing, it downloads the
     * "video" ParseFile there with a progress toast before flipping; with the file present, or
     * with no object at all, it flips at once, and flipToVideo then plays whichever local file
     * exists.
     */
    private void showVideo(final boolean autoPlay) {
        Log.d(TAG, "showVideo start");
        final SuperActivityToast toast = new SuperActivityToast(this, SuperToast.Type.PROGRESS_HORIZONTAL);
        toast.setProgressIndeterminate(false);
        toast.setProgress(0);
        // The range is 0 to 100, and each ProgressCallback value is passed straight in, so 40
        // fills 40 percent of the bar.
        toast.setMaxProgress(100);
        toast.setText("Preparing...");

        GetCallback<ParseObject> callback =  new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (parseObject != null) {
                    final ParseFile video = parseObject.getParseFile("video");
                    File outputFile = new File(Utils.getNewVideoUri(RespondVideoActivity.this, mChapter, mQuestionNum, mIsPartner));
                    if (!outputFile.exists()) {

                        toast.show();

                        try {
                            ParseUtils.saveFile(video, outputFile, new Runnable() {
                                @Override
                                public void run() {
                                    toast.dismiss();
                                    flipToVideo(autoPlay);
                                }
                            }, new ProgressCallback() {
                                @Override
                                public void done(Integer integer) {
                                    toast.setProgress(integer);
                                }
                            });
                        }
                        catch(NullPointerException npe) {
                            Toast.makeText(getApplicationContext(), "Still processing video. Try again later.", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent("org.vallebex.response_saved");
                            i.putExtra("refresh", true);
                            sendBroadcast(i);
                            finish();
                        }
                    }
                    else {
                        flipToVideo(autoPlay);
                    }
                }
                else {
                    flipToVideo(autoPlay);
                }
            }
        };

        if (mResponse != null) {
            callback.done(mResponse, null);
        }
        else if (mIsPartner) {
            ParseUtils.getPartnerResponse(mChapter, mQuestionNum, callback);
        }
        else {
            Log.d(TAG, "getting my response with ch " + mChapter + " quest " + mQuestionNum);
            ParseUtils.getResponse(mChapter, mQuestionNum, callback);
        }


        Log.d(TAG, "showVideo end");
    }

    // show the video
    private void flipToVideo(boolean play) {
        Log.d(TAG, "flipToVideo start");
        mCameraFrame.setVisibility(View.GONE);
        mVideoFrame.setVisibility(View.VISIBLE);

        if (mVideoPlayer != null) {

            // get previous video
            final String videoUri = Utils.getNewVideoUri(getApplicationContext(), mChapter, mQuestionNum, mIsPartner);

            Log.d(TAG, "videoUri = " + videoUri);

            mVideoPlayer.reset();
            mVideoPlayer.setSurface(mSurface);

            File videoFile = new File(videoUri);

            if (videoFile.exists()) {
                Log.d(TAG, "video file exists");

                try {
                    mVideoPlayer.setDataSource(getApplicationContext(), Uri.parse(videoUri));
                } catch (IOException e) {
                    Log.e(TAG, "e = " + e.getMessage());
                    return;
                }
            }
            else {
                Log.e(TAG, "video file doesn't exist");
                try {
                    // use most recently recorded video
                    mVideoPlayer.setDataSource(getApplicationContext(), Uri.parse(mRecordingFilename));
                } catch (IOException e) {
                    Log.e(TAG, "e = " + e.getMessage());
                    return;
                }
            }

            try {
                mVideoPlayer.prepare();
            } catch (IOException e) {
                Log.e(TAG, "e.msg = " + e.getMessage());
                return;
            }

            // try to get the video to display on the first frame
            try {
                mVideoPlayer.start();
                mVideoPlayer.pause();
            } catch (RuntimeException re) {
                try {
                    Thread.sleep(100);
                    return;
                }
                catch (InterruptedException ie) {
                }
            }

            // Every caller that passes true has set videoRecorded first, so this click starts
            // playback through the record button's play branch.
            if (play) {
                recButton.performClick();
            }

            mCameraFrame.setVisibility(View.GONE); // release preview textureview
            // The preview is no longer shown once playback is ready, so the camera is freed;
            // setupXML or the preview listener open it again when needed.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }

        Log.d(TAG, "flipToVideo end");
    }

    /**
     * Sizes the playback view to the video's own pixel size, so a 640x480 video gets a 640x480 px
     * view with no scaling to the screen; it is called from the player's size-change listener.
     */
    private void updateTextureViewSize(int videoWidth, int videoHeight) {

        mTextureView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
        mTextureView.requestLayout();

    }

    /**
     * Follows the order MediaRecorder requires: unlock and attach the camera, set the sources,
     * then the profile, output file and limits, and call prepare last. On a failed prepare it
     * releases the recorder, which also locks the camera again, and returns false.
     */
    private boolean prepareMediaRecorder() {

        mRecorder = new MediaRecorder();

        mCamera.unlock();
        mRecorder.setCamera(mCamera);

        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        Pair<Camera.CameraInfo, CamcorderProfile> pair = Utils.getBestCamcorderProfile();
        Camera.CameraInfo cameraInfo = pair.first;
        final CamcorderProfile p = pair.second;

        // The profile's container and encoders are overwritten before setProfile, so its
        // resolution and bitrates are kept but the file is always MPEG-4 with H.264 video and AAC
        // audio.
        p.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        p.videoCodec = MediaRecorder.VideoEncoder.H264;
        p.audioCodec = MediaRecorder.AudioEncoder.AAC;

        mRecorder.setProfile(p);
        mRecorder.setOutputFile(mRecordingFilename);
        // At 60000 ms the recorder fires the info event handled below, so a take that reaches a
        // minute ends as if stop had been pressed.
        mRecorder.setMaxDuration(60000); // Set max duration 60 sec.

        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {

                Log.d(TAG, "recorder onInfoListener triggered");

                // The max-duration and max-filesize events end the take like the stop press, but
                // they load it through showVideo(false), so the video is prepared without starting
                // to play.
                switch (what){
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                        mRecorder.stop(); // stop the recording
                        releaseMediaRecorder(); // release the MediaRecorder object
                        recButton.setImageResource(R.drawable.play_ripple);
                        isRecording = false;
                        videoRecorded = true;

                        cancelButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        mGradient.setVisibility(View.VISIBLE);
                        showVideo(false);

                        break;
                }
            }
        });


        // CameraInfo.orientation is given in degrees, and the modulo keeps the value below 360, so
        // 270 stays 270; the hint is written to the file for players to rotate on playback.
        mRecorder.setOrientationHint(cameraInfo.orientation % 360);

        // Prepare configured MediaRecorder
        try {
            mRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.e(TAG, "error preparing media recorder", e);
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.e(TAG, "error preparing media recorder", e);
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no recorder exists; otherwise it resets and releases the recorder, then
     * locks the camera again, so the camera must still be held when a recorder is live.
     */
    private void releaseMediaRecorder(){
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            mCamera.lock();
        }
    }

    /**
     * Logs instead of failing when the camera is already gone, which happens when flipToVideo
     * released it before onPause.
     */
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();
            mCamera = null;
        }
        else {
            Log.e(TAG, "Trying to release a null camera");
        }
    }

    /**
     * The extras are read on every resume; in play mode videoRecorded is forced true so the record
     * button plays. On first resume the player may not exist yet, so flipToVideo only swaps frames
     * and onSurfaceTextureAvailable loads the video later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume() called " + getTaskId());

        playingExisting = getIntent().getBooleanExtra("play_existing", false);

        if (playingExisting) {
            // INVISIBLE keeps the space of cancel and done in the layout for partners, while GONE
            // removes the delete button entirely.
            cancelButton.setVisibility(mIsPartner ? View.INVISIBLE : View.VISIBLE);
            doneButton.setVisibility(mIsPartner ? View.INVISIBLE : View.VISIBLE);
            deleteButton.setVisibility(mIsPartner ? View.GONE : View.VISIBLE);
            mGradient.setVisibility(View.VISIBLE);
            recButton.setImageDrawable(getResources().getDrawable(R.drawable.play_ripple));
            videoRecorded = true;
            mTextureView.setVisibility(View.VISIBLE);
            flipToVideo(true);
        }
        else if (mCamera == null && !videoRecorded && mPreviewTextureView.isAvailable()) {
            // onPause released the camera. The preview's texture is still there, so its listener
            // is not called again; it is run here to take the camera and restart the preview.
            mPreviewTextureView.getSurfaceTextureListener().onSurfaceTextureAvailable(mPreviewTextureView.getSurfaceTexture(), 0, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "onPause() called");

        // The recorder is released before the camera, because releaseMediaRecorder locks the
        // camera and needs it still open.
        releaseMediaRecorder();
        releaseCamera();
        // A recording cut off here is deleted below, so the button starts a new one on return.
        if (isRecording) {
            isRecording = false;
            recButton.setImageResource(R.drawable.start_record_ripple);
        }

        // Rebuilds the same path as mRecordingFilename, so the temp take is removed on every
        // pause, whether it was cut off or finished; a saved take has already been renamed away by
        // Done.
        File tempFile = new File(Utils.getVideoDirectory(getApplicationContext()) + "temp.mp4");
        if (tempFile.exists())
            tempFile.delete();
    }

    /**
     * Only attaches a preview surface when a recorder exists at that moment; the other two holder
     * callbacks do nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mRecorder != null) {
            mRecorder.setPreviewDisplay(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Each new playback texture gets a fresh player and Surface; a video is loaded only when there
     * is something to show, otherwise the player stays idle until a finished take calls
     * flipToVideo.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "surfaceTexture available");
        mVideoPlayer = new MediaPlayer();
        mVideoPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                updateTextureViewSize(width, height);
            }
        });

        mSurface = new Surface(surface);
        mVideoPlayer.setSurface(mSurface);

        // play actual video
        if (playingExisting || videoRecorded) {
            showVideo(false);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player and its surface go with the texture; a new texture gets new ones. Returning
        // true lets the TextureView release the SurfaceTexture.
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        mSurface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Callers holding this activity register here; nothing is removed, and the list lives as long
     * as the activity.
     */
    public void addListener(ResponseListener r) {
        mListeners.add(r);
    }
    /**
     * Calls responseUpdated on each listener in the order they were added.
     */
    private void notifyListeners() {
        for(ResponseListener r : mListeners) {
            r.responseUpdated();
        }
    }

    /**
     * Single-method callback for anything that must react when the response changes.
     */
    public static interface ResponseListener {
        public void responseUpdated();
    }
}
