/*
 * Hosts a bottom bar of three image buttons (read, listen, keep) and keeps exactly one of them in
 * the selected state. Every path, whether a tap, setSelectedIndex or the click helpers, ends in
 * onClick. onClick records the index, updates the selected states and passes the pressed view's id
 * to the host activity. The host is captured as the listener in onAttach and cleared in onDetach,
 * so presses in between are the only ones reported.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.vallebex.yamf.reader.R;

/**
 * Bottom Bar Fragment that contains the tabs to navigate between various key options
 */
public class BottomBarFragment extends Fragment implements View.OnClickListener {
    /**
     * Index of the selected button, with 0 for read, 1 for listen and 2 for keep; it starts at 0,
     * matching the read button selected in onCreateView.
     */
    private int mSelectedIndex;
    private OnNavButtonListener mListener;
    private ImageView mReadButton;
    private ImageView mListenButton;
    private ImageView mKeepButton;
    private LinearLayout mDelineator;
    private LinearLayout mRootView;


    public static BottomBarFragment newInstance() {
        BottomBarFragment fragment = new BottomBarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Every other method that touches the buttons or mRootView needs this view to exist, so
        // they must not run before onCreateView.
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_bottom_bar, container, false);

        mRootView.setFitsSystemWindows(true);
        mReadButton = (ImageView) mRootView.findViewById(R.id.nav_read);
        mListenButton = (ImageView) mRootView.findViewById(R.id.nav_listen);
        mKeepButton = (ImageView) mRootView.findViewById(R.id.nav_keep);
        mDelineator = (LinearLayout) mRootView.findViewById(R.id.delineator);

        mReadButton.setOnClickListener(this);
        mListenButton.setOnClickListener(this);
        mKeepButton.setOnClickListener(this);

        // Sets the starting visual state without calling onClick, so the listener is not notified
        // for this initial selection.
        mReadButton.setSelected(true);

        return mRootView;
    }


    /**
     * Reports the pressed view's resource id rather than the index; with no attached listener the
     * press is dropped silently.
     */
    public void onButtonPressed(View view) {
        if (mListener != null) {
            mListener.onNavButtonChanged(view.getId());
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnNavButtonListener; otherwise attaching fails with
            // a ClassCastException.
            mListener = (OnNavButtonListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Any view other than the read or listen button maps to 2, so the keep button and any
        // unexpected view both count as index 2.
        mSelectedIndex = view == mReadButton ? 0 : view == mListenButton ? 1 : 2;
        mReadButton.setSelected(mReadButton == view);
        mListenButton.setSelected(mListenButton == view);
        mKeepButton.setSelected(mKeepButton == view);
        onButtonPressed(view);
    }

    public void clickReadButton() {
        // Calls onClick directly rather than performClick, so the listener is still notified but
        // the view's own click handling (sound, accessibility event) is skipped.
        onClick(mReadButton);
    }

    public void clickHighlightButton() {
        onClick(mKeepButton);
    }

    /**
     * Returns the index of the currently selected button
     * @return mReadButton = 0, mListenButton = 1, mKeepButton = 2
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Set the index of the selected button
     * @param selectedIndex mReadButton = 0, mListenButton = 1, mKeepButton = 2
     */
    public void setSelectedIndex(int selectedIndex) {
        // Goes through performClick so the button's registered listener, this fragment's onClick,
        // does the state change; any value other than 0 or 1, for example 5, selects the keep
        // button.
        switch (selectedIndex) {
            case 0:
                mReadButton.performClick();
                break;
            case 1:
                mListenButton.performClick();
                break;
            default:
                mKeepButton.performClick();
                break;
        }
    }

    public void showDelineation(boolean toVisible) {
        mDelineator.setVisibility(toVisible?View.VISIBLE:View.INVISIBLE);
    }

    public int getHeight() {
        // Returns 0 until the bar has been laid out.
        return mRootView.getHeight();
    }
    public interface OnNavButtonListener {
        void onNavButtonChanged(int selectedId);
    }
}
