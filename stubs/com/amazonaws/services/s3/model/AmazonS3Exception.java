// Stand-in for the AWS SDK's AmazonS3Exception (the AWS Android SDK is not served here): what the
// local S3 stand-in (TransferManager) throws when a bucket has no object under a key.
package com.amazonaws.services.s3.model;

public class AmazonS3Exception extends RuntimeException {

    /**
     * Carries only a message, with no status or error code as in the SDK.
     */
    public AmazonS3Exception(String message) {
        super(message);
    }
}
