/*
 * Shows one of three screens depending on the Parse account state. A verified user sees either an
 * empty section with a chapter picker or, for chapters 1 to 8, two tabs: their own highlights, and
 * their partner's highlights or a pairing prompt. A logged-in but unverified user gets a screen to
 * recheck, clear or resend the email, and anyone else gets a three-page welcome carousel with a
 * sign-up button. rebuildUi picks the screen and swaps it into one cached root frame, and
 * setChapter, onResume and the background refetches call it again. Child-fragment and tab events
 * are forwarded to the host listener, which also owns the action bar and the loading indicator.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.ui.ParseLoginBuilder;

import org.vallebex.yamf.reader.ParseUtils;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.objects.Exercise;
import org.vallebex.yamf.reader.objects.Highlight;
import org.vallebex.yamf.reader.views.WelcomeViewPager;

/**
 * mChapter is inherited from ChapterPickerFragment, and setChapter below overrides the inherited
 * setter so the screen follows chapter changes.
 */
public class KeepFragment extends ChapterPickerFragment implements
        HighlightListFragment.OnFragmentInteractionListener,
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        NeedPartnerFragment.OnFragmentInteractionListener{
    private static final String TAG = KeepFragment.class.getSimpleName();

    /**
     * Every forward checks this for null, so events and action bar requests are silently dropped
     * until setListener is called.
     */
    private OnFragmentInteractionListener mListener;
    private FrameLayout mRootView;
    private RelativeLayout mNoDataFragment;
    private Context mContext;

    /**
     * Caches the inflated tab layout so the pager and its adapter are built only once and are
     * reused whenever the chapter becomes relevant again.
     */
    private View mMainFragment;
    private ViewPager mViewPager;
    private KeepPagerAdapter pagerAdapter;

    public void setListener(OnFragmentInteractionListener listener) { mListener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Updated before the early return so later inflations in rebuildUi use the context of the
        // current inflater.
        mContext = inflater.getContext();

        // A repeated call returns the same frame with the screen already built instead of
        // inflating a new one.
        if(mRootView != null)
            return mRootView;

        mRootView = (FrameLayout) inflater.inflate(R.layout.fragment_keep_frame, null);
        mNoDataFragment = (RelativeLayout) inflater.inflate(R.layout.fragment_empty_section, null);

        rebuildUi();

        return mRootView;
    }

    /**
     * Chooses the screen from login state and chapter, then attaches exactly one view to the root.
     * The verified check comes first, so the isLoggedIn branch only receives users who fail it.
     */
    private void rebuildUi(){
        // Clearing first also detaches the cached mMainFragment, which Android requires before
        // addView can attach it again at the end.
        mRootView.removeAllViews();

        View v;

        if(ParseUtils.isLoggedInAndVerified()){
            // For example, chapter 0 or 9 falls here. This view is inflated fresh each time and is
            // not cached.
            if(!isRelevantChapter()){
                v = View.inflate(mContext, R.layout.fragment_empty_section, null);
                View chapterPicker = v.findViewById(R.id.chapter_panel);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chapterPicker.getLayoutParams();
                params.topMargin = 0;
            }
            else {

                // The cached view keeps its pager, adapter and tab selection between rebuilds.
                if(mMainFragment != null) v = mMainFragment;
                else {
                    v = View.inflate(mContext, R.layout.fragment_keep, null);

                    mMainFragment = v;

                    View chapterPicker = mMainFragment.findViewById(R.id.chapter_panel);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chapterPicker.getLayoutParams();
                    params.topMargin = 0;
                    mViewPager = (ViewPager) mMainFragment.findViewById(R.id.view_pager);
                    // The adapter is given the fragment manager that this fragment was added to,
                    // not a child manager.
                    pagerAdapter = new KeepPagerAdapter(getFragmentManager());
                    mViewPager.setAdapter(pagerAdapter);

                    mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewpager_page_margin));
                    PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mMainFragment.findViewById(R.id.tabs);
                    tabs.setViewPager(mViewPager);
                    // Tab changes reach onPageSelected below, which asks the host to update the
                    // action bar.
                    tabs.setOnPageChangeListener(this);
                }
            }
            // pagerAdapter is still null when the tab layout was never built, for example when a
            // verified user has only seen irrelevant chapters.
            if(pagerAdapter != null)
                pagerAdapter.setChapter(mChapter);

            if(mListener != null)
                mListener.requestActionBarShow();

        }
        else if(ParseUtils.isLoggedIn()) {
            v = View.inflate(mContext, R.layout.fragment_keep_not_verified, null);

            //tapping the view rechecks the verification status
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recheckValidation();
                }
            });
            // Deletes the current user in the background, then logs out and rebuilds without
            // looking at the error, so the screen moves to the sign-up branch once no user is
            // logged in.
            v.findViewById(R.id.textViewEditEmail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SuperActivityToast toast = new SuperActivityToast(getActivity(), SuperToast.Type.PROGRESS);
                    toast.setText("Clearing email...");
                    toast.setProgressIndeterminate(true);
                    toast.show();
                    ParseUser.getCurrentUser().deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseUser.logOut();
                            mRootView.removeAllViews();
                            rebuildUi();
                        }
                    });
                }
            });
            v.findViewById(R.id.textViewResend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SuperActivityToast toast = new SuperActivityToast(getActivity(), SuperToast.Type.PROGRESS);
                    toast.setText("Resending email...");
                    toast.setProgressIndeterminate(true);
                    toast.show();

                    // The email is captured before the field is cleared, because the second save
                    // must restore it.
                    final String email = ParseUser.getCurrentUser().getEmail();
                    // Saving an empty email and then saving the original again makes the server
                    // record an email change. The error from the first save is ignored, and the
                    // second save runs anyway.
                    ParseUser.getCurrentUser().setEmail("");
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            Log.d(TAG, "Removed email from parse");
                            ParseUser.getCurrentUser().setEmail(email);
                            ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Only a failure of the second save is reported to the user.
                                    if(e != null) {
                                        Log.e(TAG, "Reposting email failed", e);
                                        SuperToast.create(mContext, "Email could not be resent. Try again later.", SuperToast.Duration.MEDIUM).show();
                                        return;
                                    }
                                    Log.d(TAG, "Reposted email to Parse!");
                                }
                            });
                        }
                    });
                }
            });

            if(mListener != null)
                mListener.requestActionBarHide();

        }
        else {
            // No account: a sign-up button plus a welcome carousel.
            v = View.inflate(mContext, R.layout.fragment_keep_no_account, null);

            Button button = (Button) v.findViewById(R.id.sign_up);

            // The click goes to this fragment's onClick, which opens the Parse login screen.
            button.setOnClickListener(this);

            final WelcomeViewPager viewPager = (WelcomeViewPager) v.findViewById(R.id.view_pager);

            // getCount of 3 keeps the position within the switch cases 0 to 2, so getItem never
            // returns its null default.
            viewPager.setAdapter(new FragmentStatePagerAdapter(getFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    Fragment fragment = null;
                    switch(position){
                        case 0:
                            fragment = WelcomeFragment.newInstance(R.layout.fragment_welcome_2);
                            break;
                        case 1:
                            fragment = WelcomeFragment.newInstance(R.layout.fragment_welcome_3);
                            break;
                        case 2:
                            fragment = WelcomeFragment.newInstance(R.layout.fragment_welcome_4);
                            break;
                    }
                    return fragment;
                }

                @Override
                public int getCount() {
                    return 3;
                }
            });

            // Each dot marks one of the three pages.
            final View dot1 = v.findViewById(R.id.dot1);
            final View dot2 = v.findViewById(R.id.dot2);
            final View dot3 = v.findViewById(R.id.dot3);
            // The first dot is selected by hand because the pager starts on page 0 without a
            // page-selected callback for it.
            dot1.setSelected(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(false);

                    // Clears all three dots and re-selects the one for the current page, so
                    // exactly one dot stays selected.
                    switch (viewPager.getCurrentItem()){
                        case 0:
                            dot1.setSelected(true);
                            break;
                        case 1:
                            dot2.setSelected(true);
                            break;
                        case 2:
                            dot3.setSelected(true);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            if(mListener != null)
                mListener.requestActionBarHide();

        }

        // Attaches whichever view the branches above produced.
        mRootView.addView(v);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void setChapter(int chapter) {
        // super runs first so that mChapter already holds the new value when rebuildUi reads
        // isRelevantChapter.
        super.setChapter(chapter);
        // The rebuild is skipped before the view exists or while the fragment is detached.
        if(mRootView != null && isAdded()) rebuildUi();

        // This runs even when the rebuild was skipped, so an existing adapter's lists still
        // receive the chapter.
        if(pagerAdapter != null)
            pagerAdapter.setChapter(chapter);
    }

    /**
     * Called by the chapter picker. The host decides what selecting a chapter does.
     */
    @Override
    public void chapterSelected(int index) {
        if(mListener != null)
            mListener.onChapterSelected(index);
    }

    @Override
    public void onExerciseSelected(Exercise exercise) {
        if(mListener != null)
            mListener.onExerciseSelected(exercise);
    }

    @Override
    public void onHighlightSelected(Highlight highlight) {
        if(mListener != null)
            mListener.onHighlightSelected(highlight);
    }

    @Override
    public void onHighlightsDeleted() {
        if(mListener != null)
            mListener.onHighlightsDeleted();
    }

    /**
     * Only the sign-up button is registered with this listener. It starts the Parse login activity
     * with the email used as username, and onResume rebuilds the screen when the user returns.
     */
    @Override
    public void onClick(View v) {
        ParseLoginBuilder login = new ParseLoginBuilder(mContext)
                .setParseLoginEmailAsUsername(true);

        startActivity(login.build());
    }

    /**
     * In order of priority: an unverified user triggers a refetch of the verification state, then
     * an unpaired partner triggers a refetch of the partner state, and otherwise the screen is
     * simply rebuilt. Both refetches end in a rebuild of their own.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(ParseUtils.isLoggedIn() && !ParseUtils.isLoggedInAndVerified()) {
            recheckValidation();
        }
        else if(ParseUtils.hasUnpairedPartner()){
            recheckPartner();
        }
        else if(isAdded())
            rebuildUi();
    }

    /**
     * Same refetch-and-rebuild cycle as recheckValidation, used while the partner is still
     * unpaired. The pager is told too, so a completed pairing shows the partner's tab.
     */
    private void recheckPartner() {

        setLoading(true);
        final SuperActivityToast toast = new SuperActivityToast(getActivity(), SuperToast.Type.PROGRESS);
        toast.setText("Checking partner status...");
        toast.setProgressIndeterminate(true);
        toast.show();
        // The fetch error is ignored, and the rebuild uses whatever user state is held locally.
        ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                toast.dismiss();
                // A screen left meanwhile is rebuilt when it comes back.
                if(isAdded()) {
                    rebuildUi();
                    if(pagerAdapter != null) pagerAdapter.partnerChanged();
                }
                // The loading indicator is cleared even when the fragment was detached meanwhile.
                setLoading(false);
            }
        });
    }

    /**
     * Refetches the current user so the verification status comes from the server. It runs on a
     * tap of the unverified screen and from onResume.
     */
    private void recheckValidation() {
        setLoading(true);
        final SuperActivityToast toast = new SuperActivityToast(getActivity(), SuperToast.Type.PROGRESS);
        toast.setText("Checking validation status...");
        toast.setProgressIndeterminate(true);
        toast.show();
        ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                toast.dismiss();
                // A screen left meanwhile is rebuilt when it comes back.
                if(isAdded())
                    rebuildUi();
                setLoading(false);
            }
        });
    }

    /**
     * Chapters 1 to 8 inclusive get the highlight tabs. For example, 0 and 9 return false.
     */
    private boolean isRelevantChapter(){
        return mChapter > 0 && mChapter < 9;
    }

    /**
     * The partner tab is position 1. For example, chapter 3 with a partner and the pager on tab 1
     * gives true, and a pager that was never built gives false.
     */
    public boolean isPartnerTabSelected(){
        return isRelevantChapter() && ParseUtils.hasPartner() && mViewPager != null && mViewPager.getCurrentItem() == 1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Any tab change asks the host to refresh the action bar.
     */
    @Override
    public void onPageSelected(int position) {
        if(mListener != null)
            mListener.requestActionBarUpdate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reached from NeedPartnerFragment when pairing state changes.
     */
    @Override
    public void partnerChanged() {
        // A screen left meanwhile builds its pager anew when it comes back.
        if(isAdded())
            pagerAdapter.partnerChanged();
    }

    @Override
    public void setLoading(boolean value) {
        if(mListener != null)
            mListener.setLoading(value);
    }


    /**
     * Page 0 is always the same own-highlights list. Page 1 is either a new partner list or the
     * single pairing prompt, depending on ParseUtils.hasPartner at the time getItem runs.
     * hasPartner records which of the two was last handed out.
     */
    private class KeepPagerAdapter extends FragmentStatePagerAdapter {

        private HighlightListFragment mFragmentSelf;
        private HighlightListFragment mFragmentPartner;
        private NeedPartnerFragment mFragmentNeedPartner;
        FragmentManager fm;
        boolean hasPartner;

        public KeepPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
            // Created once so the same instances receive later chapter updates through setChapter.
            mFragmentSelf = new HighlightListFragment.Self();
            mFragmentNeedPartner = new NeedPartnerFragment();

            mFragmentSelf.setListener(KeepFragment.this);
            mFragmentNeedPartner.setListener(KeepFragment.this);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position){
                case 0:
                    fragment = mFragmentSelf;
                    break;
                default:
                    if(ParseUtils.hasPartner()) {
                        hasPartner = true;
                        // A new partner list is made on each call and given the current chapter,
                        // because it did not exist when setChapter last ran.
                        mFragmentPartner = new HighlightListFragment.Partner();
                        mFragmentPartner.setListener(KeepFragment.this);
                        mFragmentPartner.setChapter(mChapter);
                        fragment = mFragmentPartner;
                    } else {
                        hasPartner = false;
                        fragment = mFragmentNeedPartner;
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String key;
            switch(position){
                case 0:
                    key = getString(R.string.tab_you);
                    break;
                default:
                    key = getString(R.string.tab_partner);
                    break;
            }
            return key;
        }

        /**
         * POSITION_NONE makes the pager destroy the page and call getItem again. For example, if
         * the prompt is showing and hasPartner has turned true, the prompt returns POSITION_NONE
         * and getItem(1) then supplies a partner list. Every other case falls to the superclass.
         */
        @Override
        public int getItemPosition(Object object) {
            if(object == mFragmentNeedPartner) {
                if (hasPartner) return POSITION_NONE;
            }
            else if(object == mFragmentPartner){
                if(!hasPartner) return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * The partner list is updated only if one has been created.
         */
        public void setChapter(int chapter){
            mFragmentSelf.setChapter(chapter);
            if(mFragmentPartner != null) mFragmentPartner.setChapter(chapter);
        }

        /**
         * When the pairing state differs from what was last shown, both page-1 fragments are
         * removed from the manager and the flag is updated. The flag must change before
         * notifyDataSetChanged so that getItemPosition compares against the new state.
         */
        public void partnerChanged(){
            if(hasPartner != ParseUtils.hasPartner()){
                FragmentTransaction tx = fm.beginTransaction();
                if(mFragmentPartner != null) tx.remove(mFragmentPartner);
                tx.remove(mFragmentNeedPartner);
                tx.commit();
                hasPartner = ParseUtils.hasPartner();
            }
            notifyDataSetChanged();
            if(mListener != null)
                mListener.requestActionBarUpdate();
        }
    }

    /**
     * Host contract: navigation to exercises, highlights and chapters, the loading indicator, and
     * action bar visibility and refresh.
     */
    public interface OnFragmentInteractionListener {

        public void onExerciseSelected(Exercise exercise);

        public void setLoading(boolean loading);

        public void onChapterSelected(int chapter);

        public void requestActionBarShow();

        public void requestActionBarHide();

        public void requestActionBarUpdate();

        public void onHighlightSelected(Highlight highlight);

        public void onHighlightsDeleted();
    }
}
