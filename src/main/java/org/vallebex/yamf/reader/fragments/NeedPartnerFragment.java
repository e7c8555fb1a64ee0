/*
 * Lets the signed-in Parse user name a reading partner by email, switching one layout between an
 * entry form and a partner view. onCreateView loads any stored partner and picks the starting
 * state. The button or an editor action then calls savePartner, which clears the partner or looks
 * one up and stores it with background Parse calls. The editingPartner flag and the partner field
 * are shared by the click handler, setPartnerUnverified and doneLoading, and together decide which
 * state is drawn. Every save path calls startLoading first and doneLoading exactly once when its
 * last callback ends, so a listener sees matching setLoading calls.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import org.vallebex.yamf.reader.R;

public class NeedPartnerFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener {
	private OnFragmentInteractionListener mListener;
	private View mHeader;
	private EditText mEmailField;
	private Button             mButton;
	private Context            mContext;
	private TextView           mBlurb;
	private View               mDisclaimer;
	private View               mRootView;
	/**
	 * Partner currently stored on the user, or null; doneLoading redraws from whether it is set.
	 */
	private ParseUser          partner;
	/**
	 * True while the email form is open for editing; it overrides the partner view in
	 * setPartnerUnverified.
	 */
	private boolean            editingPartner;

	@Override
	public View onCreateView (LayoutInflater inflater,
	                          ViewGroup container,
	                          Bundle savedInstanceState) {
		mContext = inflater.getContext();
		mRootView = inflater.inflate (R.layout.fragment_need_partner, null);

		mHeader = mRootView.findViewById (R.id.header);
		mBlurb = (TextView) mRootView.findViewById (R.id.blurb);
		mDisclaimer = mRootView.findViewById (R.id.disclaimer);
		mButton = (Button) mRootView.findViewById (R.id.button);
		mButton.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// The button toggles: a press while editing saves, and any other press opens the
				// form. Example: with a partner set, editingPartner becomes true, so
				// setPartnerUnverified(true) computes false and shows the email field.
				if (editingPartner) {
					editingPartner = false;
					savePartner();
				}
				else {
					editingPartner = true;
					setPartnerUnverified (true);
					mEmailField.requestFocus();
				}
			}
		});

		mEmailField = (EditText) mRootView.findViewById (R.id.partner_email);
		mEmailField.setOnFocusChangeListener (this);
		mEmailField.setOnEditorActionListener (this);

		// Assumes a user is signed in, since getCurrentUser() is dereferenced directly.
		partner = ParseUser.getCurrentUser().getParseUser ("partner");
		if (partner != null) {
			// A partner that cannot be fetched shows as none, so a new address can be saved.
			try {
				// Loads the partner's data synchronously so its email can be shown.
				partner.fetchIfNeeded();
				mEmailField.setText (partner.getEmail());
				setPartnerUnverified (true);
			} catch (ParseException e) {
				partner = null;
				setPartnerUnverified (false);
			}
		} else {
			setPartnerUnverified (false);
		}

		return mRootView;
	}

	private void setPartnerUnverified (boolean value) {
		// The partner view shows only when a partner is wanted and the form is not being edited.
		// In that case partner must be non-null because its email is read. Callers keep this:
		// doneLoading passes partner != null, and the click handler sets editingPartner before
		// passing true.
		boolean unverifiedPartner = (value && !editingPartner);

		if (unverifiedPartner) {
			mBlurb.setText (mContext.getString (R.string.unverified_partner, partner.getEmail()));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mButton.getLayoutParams();
			// Detaches the button from the bottom and places it under the blurb.
			params.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule (RelativeLayout.BELOW, mBlurb.getId());
			mButton.setLayoutParams (params);
			mButton.setText (R.string.edit);
			mButton.setVisibility (View.VISIBLE);
		}
		else {
			mBlurb.setText (R.string.read_together_blurb);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mButton.getLayoutParams();
			// Pins the button back to the bottom and drops the below-blurb rule; this branch
			// leaves the button's visibility as it was.
			params.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			params.addRule (RelativeLayout.BELOW, RelativeLayout.NO_ID);
			mButton.setLayoutParams (params);
			mButton.setText (R.string.start_reading_together);
		}

		mDisclaimer.setVisibility (unverifiedPartner ? View.GONE : View.VISIBLE);
		mEmailField.setVisibility (unverifiedPartner ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFocusChange (View v, boolean hasFocus) {
		// While the field has focus only it and the button stay visible, leaving room for the
		// keyboard; losing focus hides the button and the keyboard.
		mHeader.setVisibility (hasFocus ? View.GONE : View.VISIBLE);
		mBlurb.setVisibility (hasFocus ? View.GONE : View.VISIBLE);
		mDisclaimer.setVisibility (hasFocus ? View.GONE : View.VISIBLE);
		mButton.setVisibility (hasFocus ? View.VISIBLE : View.GONE);
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService (Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow (mEmailField.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick (View v) {
		// Taking focus away runs onFocusChange, which restores the text and hides the keyboard.
		mEmailField.clearFocus();
	}

	@Override
	public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
		// Any editor action, including Enter, saves, as the button does. Returning true consumes it.
		editingPartner = false;
		savePartner();
		return true;
	}

	private void startLoading () {
		if (mListener != null) {
			mListener.setLoading (true);
		}
	}

	private void doneLoading () {
		// Redraws from the result: a set partner gives the partner view, and none gives the form.
		// When a lookup finds no one, partner keeps its earlier value.
		setPartnerUnverified (partner != null);

		if (mListener != null) {
			mListener.setLoading (false);
		}
	}

	private void savePartner () {
		// Clearing focus first hides the keyboard and, through onFocusChange, the button;
		// doneLoading shows the button again only in the partner view.
		mEmailField.clearFocus();

		final ParseUser currentUser = ParseUser.getCurrentUser();

		final String email = mEmailField.getText().toString().toLowerCase().trim();
		startLoading();
		// An empty address unpairs: the partner pointer is removed and isPaired is set false.
		// doneLoading runs whether or not the save succeeds, and the listener's partnerChanged is
		// not called.
		if (email.isEmpty()) {
			partner = null;
			currentUser.remove ("partner");
			currentUser.put ("isPaired", false);

			currentUser.saveInBackground (new SaveCallback() {
				@Override
				public void done (ParseException e) {
					doneLoading();
				}
			});
			return;
		}

		// Exact match on the entered address, never the user's own
		ParseQuery<ParseUser> query = ParseUser.getQuery()
		                              .whereEqualTo ("email", email)
		                              .whereNotEqualTo ("objectId", currentUser.getObjectId());

		query.getFirstInBackground (new GetCallback<ParseUser>() {
			@Override
			public void done (final ParseUser parseUser, ParseException e) {
				// A null user covers both no match and a failed query; in either case the previous
				// partner is kept and a toast is shown.
				if (parseUser != null) {
					partner = parseUser;
					currentUser.put ("partner", parseUser);

					currentUser.saveInBackground (new SaveCallback() {
						@Override
						public void done (ParseException e) {
							// A failed save names no partner; the user is told and may try again.
							if (e != null) {
								partner = null;
								currentUser.revert ("partner");
								SuperToast.create (mContext, "Partner could not be saved. Try again later.", SuperToast.Duration.MEDIUM).show();
								doneLoading();
								return;
							}
							// After a good save, the current user is refetched so its fields match
							// the server before the listener hears partnerChanged. doneLoading
							// follows whatever the fetch returns.
							ParseUser user = ParseUser.getCurrentUser();
							user.fetchInBackground (new GetCallback<ParseObject>() {
								@Override
								public void done (ParseObject parseObject, ParseException e) {
									if (mListener != null) {
										mListener.partnerChanged();
									}
									doneLoading();
								}
							});
						}
					});
				} else {
					SuperToast.create (mContext, mContext.getString (R.string.user_not_found), SuperToast.Duration.MEDIUM).show();
					doneLoading();
				}
			}
		});
	}

	public void setListener (OnFragmentInteractionListener listener) {
		mListener = listener;
	}

	/**
	 * Host callbacks: partnerChanged fires after a partner is stored and refetched, and
	 * setLoading(true) and setLoading(false) bracket each save.
	 */
	public interface OnFragmentInteractionListener {
		void partnerChanged ();

		void setLoading (boolean loading);
	}
}
