// Stand-in for the AWS SDK's transfer handle (Transfer, the parent of Upload and Download; the AWS
// Android SDK is not served here): one copy to or from the local S3 stand-in, run on its own thread.
package com.amazonaws.mobileconnectors.s3.transfermanager;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Transfer {

    /** The copy a transfer runs. */
    interface Work {
        void run() throws IOException;
    }

    private final Thread mThread;
    private volatile RuntimeException mFailure;

    Transfer(final Work work) {
        mThread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException e) {
                // An I/O failure comes back as UncheckedIOException, where the SDK throws
                // AmazonClientException.
                mFailure = new UncheckedIOException(e);
            } catch (RuntimeException e) {
                mFailure = e;
            }
        }, "s3-transfer");
        mThread.start();
    }

    /** Blocks until the copy is done and rethrows its failure (AmazonS3Exception for a missing key). */
    public void waitForCompletion() throws InterruptedException {
        mThread.join();
        if (mFailure != null) {
            throw mFailure;
        }
    }
}
