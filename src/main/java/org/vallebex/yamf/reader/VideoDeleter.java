/*
 * Deletes the current user's answer video object from the bucket off the main thread, building its
 * own credentials and TransferManager on each run. The object key comes from Utils.getNewVideoName
 * with forPartner false, which is the same name UploadModel uploads under.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.regions.Regions;

/**
 * Background task that removes the user's answer video for a chapter and question from S3.
 */
public class VideoDeleter extends AsyncTask<Void,Void,Void> {

	private static final String TAG = VideoDeleter.class.getSimpleName();
	private static final String AWS_BUCKET = "yamf-video-files";
	private Context mContext;
	private int mChapter, mQuestionNum;

	public VideoDeleter(Context context, int chapter, int questionNumber){
		mContext = context;
		mChapter = chapter;
		mQuestionNum = questionNumber;
	}

	@Override
	protected Void doInBackground(Void... params) {
		CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(mContext, "YOUR_AWS_ACCOUNT_ID",
				"YOUR_COGNITO_IDENTITY_POOL_ID", "YOUR_COGNITO_UNAUTH_ROLE_ARN", null, Regions.US_EAST_1);
		TransferManager transferManager = new TransferManager(credentialsProvider);

		// forPartner is false here, so only the current user's own video is ever deleted.
		String filename = Utils.getNewVideoName(mContext, mChapter, mQuestionNum, false);
		transferManager.deleteObject(AWS_BUCKET, filename);
		// Reached only when deleteObject returns; an exception from it leaves doInBackground
		// before logging.
		Log.d(TAG, "deleted " + AWS_BUCKET + "/" + filename);
		return null;
	}
}
