// Stand-in for ParseLoginBuilder of the Parse Login UI library (not served by any registry): builds
// the Intent that opens the ParseLoginActivity stand-in.
package com.parse.ui;

import android.content.Context;
import android.content.Intent;

public class ParseLoginBuilder {

    static final String EXTRA_EMAIL_AS_USERNAME = "com.parse.ui.EMAIL_AS_USERNAME";

    private final Context context;
    private boolean emailAsUsername;

    public ParseLoginBuilder(Context context) {
        this.context = context;
    }

    public ParseLoginBuilder setParseLoginEmailAsUsername(boolean emailAsUsername) {
        this.emailAsUsername = emailAsUsername;
        return this;
    }

    /**
     * Only the e-mail-as-user-name flag is passed on; the library's builder has many more options.
     */
    public Intent build() {
        Intent intent = new Intent(context, ParseLoginActivity.class);
        intent.putExtra(EXTRA_EMAIL_AS_USERNAME, emailAsUsername);
        return intent;
    }
}
