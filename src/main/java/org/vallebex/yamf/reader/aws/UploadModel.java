/*
 * Sends the current user's answer video for one chapter and question to the bucket, then links it
 * from that user's Response object. upload blocks on the transfer, so it runs off the main thread;
 * the Response lookup and save then continue through Parse callbacks. Listeners must be added
 * before the save completes, and each is called after the save whether it succeeded or not.
 */
package org.vallebex.yamf.reader.aws;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import org.vallebex.yamf.reader.CacheUtils;
import org.vallebex.yamf.reader.ParseUtils;
import org.vallebex.yamf.reader.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Uploads the user's answer video for one chapter and question to S3, then records it in
 * videoFileURL of the user's Response (created when missing), tells the page and calls the
 * listeners on the main thread.
 */
public class UploadModel {

	private static final String TAG = UploadModel.class.getSimpleName();
	private static final String AWS_BUCKET = "yamf-video-files";
	private Context mContext;
	private int mChapter, mQuestionNum;
	private TransferManager mTransferManager;
	private ArrayList<UploadCompletionListener> mListeners = new ArrayList<UploadCompletionListener>();

	public UploadModel(Context context, int chapter, int questionNumber, TransferManager transferManager,
			CognitoCachingCredentialsProvider credentialsProvider){
		mContext = context;
		mChapter = chapter;
		mQuestionNum = questionNumber;
		mTransferManager = transferManager;
	}

	/**
	 * Blocks until the file is in the bucket; the Response is then saved in the background.
	 */
	public void upload(){
		// The key and the local path both come from Utils with forPartner false, so the object key
		// equals the local file name.
		final String name = Utils.getNewVideoName(mContext, mChapter, mQuestionNum, false);
		File file = new File(Utils.getNewVideoUri(mContext, mChapter, mQuestionNum, false));
		try {
			mTransferManager.upload(AWS_BUCKET, name, file).waitForCompletion();
		} catch (InterruptedException e) {
			Log.e(TAG, "upload interrupted", e);
			// An interrupted transfer returns before the Response is touched, and the listeners
			// are not called.
			return;
		}
		Log.d(TAG, "uploaded " + name);

		ParseUtils.getResponse(mChapter, mQuestionNum, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				final ParseObject response;
				// Whenever object is null, whatever e holds, a new Response is built for this
				// user, chapter and question.
				if (object == null) {
					response = new ParseObject("Response");
					response.put("chapter", mChapter);
					response.put("questionNumber", mQuestionNum);
					response.put("user", ParseUser.getCurrentUser());
				} else {
					response = object;
				}
				// Stores the bucket and key as an s3 scheme reference, not an HTTP address.
				response.put("videoFileURL", "s3://" + AWS_BUCKET + "/" + name);
				response.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e != null) {
							Log.e(TAG, "couldn't save the response", e);
						} else {
							// Same broadcast as a saved text answer, so the page shows the video link.
							Intent intent = new Intent("org.vallebex.response_saved");
							intent.putExtra("question_num", mQuestionNum);
							intent.putExtra("chapter", mChapter);
							// The value CacheUtils.addFlash returns for the saved response travels
							// in the broadcast as cache_key.
							intent.putExtra("cache_key", CacheUtils.addFlash(response));
							mContext.sendBroadcast(intent);
						}
						// Runs after both success and failure, so listeners are told the work
						// ended, not that it succeeded.
						for (UploadCompletionListener listener : mListeners) {
							listener.uploadComplete();
						}
					}
				});
			}
		});
	}

	/**
	 * Listeners are kept in a plain list, so adding the same one twice calls it twice.
	 */
	public void addCompletionListener(UploadCompletionListener listener){
		mListeners.add(listener);
	}

	public interface UploadCompletionListener {
		void uploadComplete();
	}
}
