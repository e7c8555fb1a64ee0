/*
 * Uploads the recorded video for one chapter and question to S3 on a background thread. The
 * constructor builds the credentials, the TransferManager and the UploadModel up front, so callers
 * can attach completion listeners before the task runs. doInBackground then starts the upload.
 */
package org.vallebex.yamf.reader;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.regions.Regions;

import org.vallebex.yamf.reader.aws.UploadModel;

public class VideoUploader extends AsyncTask<String,Void,Void> {
	
	private static final String TAG = VideoUploader.class.getSimpleName();
	private Activity mActivity;
	private int mChapter, mQuestionNum;
	private boolean mForPartner;
	private TransferManager mTransferManager;
	private static final String AWS_BUCKET = "yamf-video-files";
	private UploadModel uploadModel;
	
	public VideoUploader(Activity activity, int chapter, int questionNumber, boolean forPartner){
		mActivity = activity;
		mChapter = chapter;
		mQuestionNum = questionNumber;
		mForPartner = forPartner;
		
		CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(mActivity.getApplicationContext(),"YOUR_AWS_ACCOUNT_ID", 
				"YOUR_COGNITO_IDENTITY_POOL_ID", "YOUR_COGNITO_UNAUTH_ROLE_ARN", null, Regions.US_EAST_1);
		
		mTransferManager = new TransferManager(credentialsProvider);
		// The same credentials provider is passed both to the TransferManager and to UploadModel
		// itself.
		uploadModel = new UploadModel(mActivity.getApplicationContext(), mChapter, mQuestionNum, 
        		mTransferManager, credentialsProvider);
	}
	
	@Override
	protected Void doInBackground(String... params) {
		
    	Log.d(TAG, "upload started ");
    	// TODO: Is this even necessary?
    	Utils.getNewVideoName(mActivity.getApplicationContext(), mChapter, mQuestionNum, mForPartner);
    	uploadModel.upload();
		return null;
	}
	
	/**
	 * Listeners go straight to the UploadModel made in the constructor, so they can be registered
	 * before execute is called.
	 */
	public void registerListener(UploadModel.UploadCompletionListener listener){
		uploadModel.addCompletionListener(listener);
	}
}
