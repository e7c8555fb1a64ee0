// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (the AWS Android SDK is not served
// here). Cognito is a sign-in service; this plain stand-in signs in nowhere and only keeps the Context,
// from which the local TransferManager stand-in reads its bucket folder.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final Context context;

    /**
     * The account, pool, roles and region are dropped; the SDK uses them to get credentials.
     */
    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
                                             String unauthRoleArn, String authRoleArn, Regions region) {
        this.context = context;
    }

    /** Stand-in only: the Context the provider was made with. */
    public Context getContext() {
        return context;
    }
}
