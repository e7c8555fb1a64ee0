/*
 * Wraps a blocking S3 download of one named object into the video directory. The local file gets
 * the same name as the object, which matches the paths Utils.getNewVideoUri builds. download waits
 * for the transfer, so it must run off the main thread.
 */
package org.vallebex.yamf.reader.aws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;

import org.vallebex.yamf.reader.Utils;

import java.io.File;

/**
 * Fetches one answer video from an S3 bucket into the app's video directory, under its bucket name.
 */
public class DownloadModel {

	private static final String TAG = DownloadModel.class.getSimpleName();
	private Context mContext;
	private String mFilename, mBucket;
	private TransferManager mTransferManager;

	public DownloadModel(Context context, String filename, String bucket, TransferManager transferManager){
		mContext = context;
		mFilename = filename;
		mBucket = bucket;
		mTransferManager = transferManager;
	}

	/**
	 * Blocks until the file is on the device. Throws AmazonS3Exception when the bucket lacks it.
	 */
	public void download(){
		// getVideoDirectory also creates the folder, so the target's parent exists before the
		// transfer starts.
		File file = new File(Utils.getVideoDirectory(mContext) + mFilename);
		try {
			mTransferManager.download(mBucket, mFilename, file).waitForCompletion();
			Log.d(TAG, "downloaded " + file);
		} catch (InterruptedException e) {
			Log.e(TAG, "download interrupted", e);
		}
	}
}
