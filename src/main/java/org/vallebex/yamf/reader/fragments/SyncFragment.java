/*
 * Shows the Parse account state, with sign in, sign out and partner connect or disconnect
 * controls, all inside one inflated layout. updateUi is the single redraw: it hides the four
 * sections, then reveals the ones that match the current user and partner. onClick performs each
 * account action and then calls updateUi, and onActivityResult redraws when the login screen
 * returns.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.ui.ParseLoginBuilder;

import org.vallebex.yamf.reader.CacheUtils;
import org.vallebex.yamf.reader.R;

public class SyncFragment extends TitleFragment implements View.OnClickListener {

	private Context mContext;
	private View    mRootView;

	@Override
	public View onCreateView (LayoutInflater inflater,
	                          ViewGroup container,
	                          Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mRootView = inflater.inflate (R.layout.fragment_sync, container, false);

		updateUi();

		return mRootView;
	}

	private void updateUi() {
		// Every section starts hidden, so each redraw shows only the sections matching the current
		// state, whatever was shown before.
		mRootView.findViewById (R.id.sign_out_form).setVisibility (View.GONE);
		mRootView.findViewById (R.id.sign_in_form).setVisibility (View.GONE);
		mRootView.findViewById (R.id.has_partner).setVisibility (View.GONE);
		mRootView.findViewById (R.id.no_partner).setVisibility (View.GONE);

		ParseUser user = ParseUser.getCurrentUser();
		if (user != null) {
			mRootView.findViewById (R.id.sign_out_form).setVisibility (View.VISIBLE);
			mRootView.findViewById (R.id.sign_out).setOnClickListener (this);
			mRootView.findViewById (R.id.connect).setOnClickListener (this);
			mRootView.findViewById (R.id.disconnect).setOnClickListener (this);
			TextView emailLabel = (TextView) mRootView.findViewById (R.id.display_email);
			emailLabel.setText (user.getUsername());

			user = user.getParseUser ("partner");
			if (user != null) {
				try {
					// Synchronous fetch; if it throws, neither partner section is shown.
					user = user.fetchIfNeeded();
					mRootView.findViewById (R.id.has_partner).setVisibility (View.VISIBLE);
					((TextView)mRootView.findViewById (R.id.display_partner_email)).setText (user.getEmail());
				} catch (ParseException e) {}
			}
			else {
				mRootView.findViewById (R.id.no_partner).setVisibility (View.VISIBLE);
			}
		} else {
			mRootView.findViewById (R.id.sign_in_form).setVisibility (View.VISIBLE);
			mRootView.findViewById (R.id.sign_in).setOnClickListener (this);
		}
	}

	@Override
	public void onAttach (Activity activity) {
		super.onAttach (activity);
	}

	@Override
	public String getTitle (Context context) {
		return context.getString (R.string.profile);
	}

	@Override
	public void onClick (View v) {
		// Read before the switch for every button, so the layout must contain this field even when
		// signing in or out; the text is lowercased but not trimmed.
		final String partnerEmail = ((EditText) mRootView.findViewById (R.id.partner_email)).getText().toString().toLowerCase();
		ParseUser user = ParseUser.getCurrentUser();

		switch (v.getId()) {
			case R.id.sign_out: {
				// Ends the Parse session and empties the local cache before redrawing in the
				// signed-out state. With the local datastore on, Parse keeps no query cache.
				ParseUser.logOut();
				CacheUtils.clear();
				updateUi();
				break;
			}
			case R.id.connect:
				try {
					// getFirst throws ParseException when no other user has this email, which
					// leads to the toast and leaves the user unchanged.
					ParseUser parseUser = ParseUser.getQuery().whereEqualTo ("email", partnerEmail)
					                      .whereNotEqualTo ("objectId", user.getObjectId())
					                      .getFirst();
					user.put ("partner", parseUser);
					// The save runs in the background, then fetch reloads the user synchronously
					// before updateUi redraws.
					user.saveInBackground();
					user.fetch();
				} catch (ParseException e) {
					Toast.makeText (mContext, "Couldn't find user.", Toast.LENGTH_SHORT).show();
				}
				updateUi();
				break;

			case R.id.disconnect: {
				// Clears the pairing locally and saves in the background; updateUi reads the local
				// object, so the no-partner section shows at once.
				user.remove ("partner");
				user.put ("isPaired", false);
				user.saveInBackground();
				updateUi();
				break;
			}

			case R.id.sign_in: {
				ParseLoginBuilder builder = new ParseLoginBuilder (mContext);
				// Request code 0; onActivityResult redraws for any code or result, so a cancelled
				// login also just redraws.
				startActivityForResult (builder.build(), 0);
				break;
			}
		}
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult (requestCode, resultCode, data);
		ParseUser.getCurrentUser();
		updateUi();
	}
}
