// Stand-in for the login/sign-up screen of the Parse Login UI library (not served by any registry):
// e-mail and password fields (plus a user name field unless the e-mail is the user name), "Log in"
// and "Sign up" that call ParseUser; finishes with RESULT_OK once signed in, else shows the error.
package com.parse.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class ParseLoginActivity extends Activity {

    private boolean emailAsUsername;
    private EditText usernameField, emailField, passwordField;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailAsUsername = getIntent().getBooleanExtra(ParseLoginBuilder.EXTRA_EMAIL_AS_USERNAME, false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (!emailAsUsername) {
            usernameField = addField(layout, "User name", InputType.TYPE_CLASS_TEXT);
        }
        emailField = addField(layout, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordField = addField(layout, "Password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty fields go straight to ParseUser here, while the library's login screen
                // stops them first with a message.
                ParseUser.logInInBackground(username(), passwordField.getText().toString(), new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        signedIn(e);
                    }
                });
            }
        });
        layout.addView(logIn);

        Button signUp = new Button(this);
        signUp.setText("Sign up");
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-up here has no confirm-password field and no check for empty fields or a
                // minimum password length, which the library's sign-up screen enforces before
                // calling Parse.
                final ParseUser user = new ParseUser();
                user.setUsername(username());
                user.setEmail(email());
                user.setPassword(passwordField.getText().toString());
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        signedIn(e);
                    }
                });
            }
        });
        layout.addView(signUp);

        errorText = new TextView(this);
        layout.addView(errorText);

        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    private String username() {
        return emailAsUsername ? email() : usernameField.getText().toString().trim();
    }

    /** Kept in lower case, as the app looks partners up by their e-mail in lower case. */
    private String email() {
        return emailField.getText().toString().trim().toLowerCase();
    }

    private void signedIn(ParseException e) {
        if (e == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            errorText.setText(e.getMessage());
        }
    }
}
