// Stand-in for the AWS SDK's S3 TransferManager (the AWS Android SDK is not served here). S3 is a
// folder on this machine, named by the manifest meta-data "yamf.s3.folder": a bucket is a subfolder,
// a key a file name in it.
package com.amazonaws.mobileconnectors.s3.transfermanager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.AmazonS3Exception;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TransferManager {

    private static final String FOLDER_KEY = "yamf.s3.folder";

    private final File mRoot;

    public TransferManager(CognitoCachingCredentialsProvider credentialsProvider) {
        Context context = credentialsProvider.getContext();
        try {
            mRoot = new File(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(FOLDER_KEY));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the file into the bucket under the key. */
    public Transfer upload(String bucket, String key, final File file) {
        final File object = new File(new File(mRoot, bucket), key);
        return new Transfer(() -> {
            // A missing bucket folder is simply created here, whereas S3 rejects an upload to a
            // bucket that does not exist.
            object.getParentFile().mkdirs();
            Files.copy(file.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
        });
    }

    /** Copies the bucket's object out to the file; fails with AmazonS3Exception when the key is missing. */
    public Transfer download(final String bucket, final String key, final File file) {
        final File object = new File(new File(mRoot, bucket), key);
        return new Transfer(() -> {
            if (!object.isFile()) {
                throw new AmazonS3Exception("The specified key does not exist: " + bucket + "/" + key);
            }
            Files.copy(object.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        });
    }

    /** Removes the bucket's object; a missing key is not an error, as in S3. */
    public void deleteObject(String bucket, String key) {
        new File(new File(mRoot, bucket), key).delete();
    }
}
