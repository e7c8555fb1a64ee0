/*
 * Screen for writing, editing or deleting the user's text answer to one chapter question, or for
 * reading a partner's answer with editing disabled. The response comes from a CacheUtils flash
 * entry named in the intent, or else from a Parse query. Done then saves, deletes or just closes,
 * depending on the trimmed text, and a broadcast tells listeners which question changed.
 */
package org.vallebex.yamf.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class RespondTextActivity extends Activity implements View.OnClickListener {

    private boolean mIsPartner;
    private EditText mEditText;
    private int mChapter;
    private int mQuestionNum;
    /**
     * Null until a response is found in the cache or by the query; while it is still null, Done
     * creates a new Response object.
     */
    private ParseObject mResponse;

    private SuperActivityToast toast;
    private TextWatcher mTextChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_respond_text);

        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // The done button doubles as delete: its icon turns into a trash can while the trimmed
        // text is empty.
        final ImageView doneButton = (ImageView) findViewById(R.id.done);

        SuperActivityToast.onRestoreState(savedInstanceState, this);
        toast = new SuperActivityToast(this, SuperToast.Type.PROGRESS);
        toast.setIndeterminate(true);
        toast.setProgressIndeterminate(true);

        mEditText = (EditText) findViewById(R.id.edittext);
        mTextChangeListener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() == 0) {
                    doneButton.setImageResource(R.drawable.trash_normal);
                } else {
                    doneButton.setImageResource(R.drawable.done_text);
                }
            }
        };
        mEditText.addTextChangedListener(mTextChangeListener);
        // Called once by hand so the icon matches the empty field before any response is loaded.
        mTextChangeListener.afterTextChanged(mEditText.getText());

        Intent intent = getIntent();
        String responseKey = intent.getStringExtra("cache_key");
        mIsPartner = intent.getBooleanExtra("partner", false);
        mChapter = intent.getIntExtra("chapter", -1);
        // Both default to -1 when the extra is absent, and that value is used as-is in the queries
        // and the new Response.
        mQuestionNum = intent.getIntExtra("question_num", -1);

        if (responseKey != null) {
            // A response found in the cache lets loadData skip the network query.
            mResponse = CacheUtils.getFlash(responseKey);
        }

        if (mIsPartner) {
            findViewById(R.id.cancel).setVisibility(View.GONE);
            mEditText.setEnabled(false);
        }

        loadData();
    }

    private void loadData() {
        if (mResponse != null) {
            String text = mResponse.getString("text");
            mEditText.setText(text);
            mTextChangeListener.afterTextChanged(mEditText.getText());
        } else {
            toast.setText("Loading...");
            GetCallback<ParseObject> callback = new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    // A null object that comes with no error or with OBJECT_NOT_FOUND leaves
                    // mResponse null, so the screen stays open and Done will create a new
                    // response.
                    if (parseObject != null) {
                        mResponse = parseObject;
                        String text = parseObject.getString("text");
                        mEditText.setText(text);
                        mTextChangeListener.afterTextChanged(mEditText.getText());
                    } else if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                        // Not knowing the saved response, Done would save a second one.
                        Toast.makeText(getApplicationContext(), "Response could not be loaded. Try again later.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // Dismissed on every outcome, including after finish().
                    toast.dismiss();
                }
            };

            if (mIsPartner) {
                ParseUtils.getPartnerResponse(mChapter, mQuestionNum, callback);
            } else {
                ParseUtils.getResponse(mChapter, mQuestionNum, callback);
            }

            toast.show();
        }
    }

    /**
     * Sends the same action as deleted(); receivers tell the two apart by the cache_key extra or
     * the deleted flag.
     */
    private void saved(String cacheKey) {
        Intent intent = new Intent("org.vallebex.response_saved");
        intent.putExtra("question_num", mQuestionNum);
        intent.putExtra("cache_key", cacheKey);
        sendBroadcast(intent);
        finish();
    }

    private void deleted() {
        Intent intent = new Intent("org.vallebex.response_saved");
        intent.putExtra("question_num", mQuestionNum);
        intent.putExtra("deleted", true);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SuperActivityToast.onSaveState(outState);
    }

    @Override
    public void onClick(View view) {
        // For a partner, and for the cancel button, the screen just closes.
        if (!mIsPartner && view.getId() == R.id.done) {
            String text = mEditText.getText().toString().trim();
            final ParseObject response = mResponse;
            // Empty text deletes an existing response; with no response there is nothing to save
            // or delete.
            if (text.isEmpty()) {
                if (response != null) {
                    toast.setText("Deleting...");
                    toast.show();

                    // Removed from the cache before deleteEventually. The deleted broadcast goes
                    // out only once its callback fires, whatever the error.
                    CacheUtils.removeCached(response);
                    response.deleteEventually(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            toast.dismiss();
                            deleted();
                        }
                    });
                } else {
                    finish();
                }
            } else {
                final ParseObject finalResponse;
                if (response == null) {
                    finalResponse = new ParseObject("Response");

                    // set the answers
                    finalResponse.put("chapter", mChapter);
                    finalResponse.put("questionNumber", mQuestionNum);
                    finalResponse.put("user", ParseUser.getCurrentUser());
                } else {
                    finalResponse = response;
                }

                // Unchanged text skips the save. A new object returns null for "text", so any
                // non-empty text is saved.
                if (!text.equals(finalResponse.getString("text"))) { //not same response
                    toast.setText("Saving...");
                    toast.show();

                    finalResponse.put("text", text);
                    // Saving text drops any video stored on the same response.
                    finalResponse.remove("video");
                    // Once the save callback fires, whatever the error, the response is cached,
                    // pinned locally and stored as a flash entry whose key goes out in the
                    // broadcast.
                    finalResponse.saveEventually(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            CacheUtils.setCached(finalResponse);
                            finalResponse.pinInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    toast.dismiss();
                                    saved(CacheUtils.addFlash(finalResponse));
                                }
                            });
                        }
                    });
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }
}
