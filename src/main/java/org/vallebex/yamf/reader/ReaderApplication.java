/*
 * Runs once at process start, before any activity, and initializes Parse from settings read out of
 * the app's own manifest meta-data.
 */
package org.vallebex.yamf.reader;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.parse.Parse;

/**
 * Sets up Parse, with the local datastore, from the manifest's meta-data
 * com.parse.APPLICATION_ID, com.parse.CLIENT_KEY and com.parse.SERVER_URL.
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle meta;
        try {
            // Without GET_META_DATA the metaData bundle is not filled in. Looking up the app's own
            // package is not expected to fail, so the checked exception is rethrown unchecked.
            meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("own package not found", e);
        }
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(meta.getString("com.parse.APPLICATION_ID"))
                .clientKey(meta.getString("com.parse.CLIENT_KEY"))
                .server(meta.getString("com.parse.SERVER_URL"))
                .enableLocalDataStore()
                .build());
    }
}
