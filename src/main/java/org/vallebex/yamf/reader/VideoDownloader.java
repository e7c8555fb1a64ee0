/*
 * Downloads one recorded video from an S3 bucket on a background thread. If S3 raises an error for
 * the user's own response, it deletes the matching Parse record and broadcasts the deletion. The
 * constructor stores the chapter, question and partner flag. doInBackground builds credentials and
 * a TransferManager, derives the file name through Utils and hands both to DownloadModel. The
 * Parse lookup reports through a callback, so the delete and broadcast may run after
 * doInBackground has returned.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.vallebex.yamf.reader.aws.DownloadModel;

public class VideoDownloader extends AsyncTask<String,Void,Void> {
	
	private static final String TAG = VideoDownloader.class.getSimpleName();
	private Context mContext;
	private int mChapter, mQuestionNum;
	private boolean mForPartner;
	private TransferManager mTransferManager;
	private static final String AWS_BUCKET = "yamf-video-files";
	
	public VideoDownloader(Context context, int chapter, int questionNumber, boolean forPartner){
		mContext = context;
		mChapter = chapter;
		mQuestionNum = questionNumber;
		mForPartner = forPartner;
	}

	/**
	 * The params are ignored, and everything comes from the fields set in the constructor.
	 */
	@Override
	protected Void doInBackground(String... params) {
		
		// Initialize AWS
		CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(mContext, "YOUR_AWS_ACCOUNT_ID", 
						"YOUR_COGNITO_IDENTITY_POOL_ID", "YOUR_COGNITO_UNAUTH_ROLE_ARN", null, 
						Regions.US_EAST_1);
    	mTransferManager = new TransferManager(credentialsProvider);
    	
    	// The partner flag takes part in the name, so the user's video and the partner's video for
    	// the same question resolve to different files.
    	String filename = Utils.getNewVideoName(mContext, mChapter, mQuestionNum, mForPartner);
    	DownloadModel downloadModel = new DownloadModel(mContext, filename, AWS_BUCKET, mTransferManager);
    	
    	try{
        	Log.d(TAG, "download started ");
          	downloadModel.download();
        } catch (AmazonS3Exception s3Exception){
        	// The file is missing on S3, so delete the Parse response
            if(!mForPartner){
            	Log.e(TAG, "Amazon doesn't have the file. Deleting Parse object...");

            	ParseUtils.getResponse(mChapter, mQuestionNum, new GetCallback<ParseObject>() {

					@Override
					public void done(ParseObject object, com.parse.ParseException exception) {
						
						// A null object means no Parse response matched, so the chapter and
						// question are logged to help trace the lookup.
						if(object != null){
							try {
								object.delete();
								Log.d(TAG, "successfully deleted parse object");
								// The "response_saved" action is also sent on deletion, with
								// chapter and question numbers so receivers know which response
								// changed, and "deleted" so they drop it.
								Intent intent = new Intent("org.vallebex.response_saved");
								intent.putExtra("question_num", mQuestionNum);
								intent.putExtra("chapter", mChapter);
								intent.putExtra("deleted", true);
								mContext.sendBroadcast(intent);
							} catch (ParseException e) {
								Log.e(TAG, "couldn't delete parse response!", e);
							}
						} else {
							Log.e(TAG, "couldn't FIND parse response!");
							Log.d(TAG, "chapter = " + mChapter);
							Log.d(TAG, "question = " + mQuestionNum);
						}
					}
            	});
            }
        }
    	// The return type is Void, so null is the only value there is to return.
    	return null;
	}
}
