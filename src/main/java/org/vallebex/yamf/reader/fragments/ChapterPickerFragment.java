/*
 * Base for chapter-based pages: it shows a slide-down table-of-contents panel and turns chapter
 * numbers into titles. toggleChapterPanel finds the panel and list, fills the list from a string
 * array and animates the panel in or out. The animation listeners show or hide the panel and ask
 * MainActivity's bottom bar to hide, then possibly show, its delineation. Tapping the panel or
 * picking an entry closes it, and a picked entry is handed to the subclass through
 * chapterSelected. mPanel and mList are only assigned in toggleChapterPanel, so that must run
 * before closeChapterPanel or the height check.
 */
package org.vallebex.yamf.reader.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.vallebex.yamf.reader.MainActivity;
import org.vallebex.yamf.reader.R;

public abstract class ChapterPickerFragment extends TitleFragment implements View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Current chapter index used by getTitle: 0 is the cover, 1 the introduction, 8 the conclusion
     * and 9 the notes.
     */
    protected int mChapter;
    ListView mList;
    FrameLayout mPanel;


    private void loadTOC() {
        View root = getView();
        String[] toc = getResources().getStringArray(R.array.table_of_contents);

        // Builds a new adapter from the full contents array on each call, so the list always
        // matches the resource.
        mList.setAdapter(new ArrayAdapter(root.getContext(), R.layout.simple_list_item_1, toc));

        mList.setOnItemClickListener(this);
    }


    public void toggleChapterPanel() {

        View root = getView();
        // Views are looked up again on every toggle, which also sets the fields that
        // closeChapterPanel and checkForChapterPanelBleeding depend on.
        mPanel = (FrameLayout) root.findViewById(R.id.chapter_panel);
        mList = (ListView) mPanel.findViewById(R.id.chapter_list);
        mPanel.setOnTouchListener(this);
        final TextView title = (TextView) getActivity().findViewById(R.id.action_bar_title);

        loadTOC();

        int size = mPanel.getHeight();


        boolean isVisible = mPanel.getVisibility() == View.VISIBLE;

        ObjectAnimator animator;
        if (isVisible) {
            // Closing slides from rest to twice the panel height upward; with a 400 px panel that
            // is 0 to -800. Opening slides from -400 to 0.
            animator = ObjectAnimator.ofFloat(mPanel, "translationY", 0f, -(size * 2));
        } else {
            animator = ObjectAnimator.ofFloat(mPanel, "translationY", -size, 0f);
        }
        animator.setInterpolator(new DecelerateInterpolator());

        final boolean wasVisible = isVisible;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                title.setSelected(!wasVisible);
                // The panel is made visible at the start in both directions so it is drawn while
                // it slides; the title is selected only when opening.
                mPanel.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).getBottomBarFragment().showDelineation(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After closing the panel is set INVISIBLE, keeping its laid-out height for the
                // next toggle's getHeight.
                mPanel.setVisibility(wasVisible ? View.INVISIBLE : View.VISIBLE);
                checkForChapterPanelBleeding(wasVisible);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    public void closeChapterPanel() {
        // Does nothing when the panel is already hidden, so repeated taps do not start another
        // close animation.
        boolean isVisible = mPanel.getVisibility() == View.VISIBLE;
        if (isVisible) {
            int size = mPanel.getHeight();

            final TextView title = (TextView) getActivity().findViewById(R.id.action_bar_title);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mPanel, "translationY", 0f, -(size * 2));
            animator.setInterpolator(new DecelerateInterpolator());
            final boolean wasVisible = isVisible;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mPanel.setVisibility(View.VISIBLE);
                    title.setSelected(false);
                    ((MainActivity) getActivity()).getBottomBarFragment().showDelineation(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mPanel.setVisibility(wasVisible ? View.INVISIBLE : View.VISIBLE);
                    checkForChapterPanelBleeding(wasVisible);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }

    }


    private void checkForChapterPanelBleeding(boolean panelWasVisible) {
        // Check to see if the bottom of the Chapter panel sticks out past the bottom bar
        // and then show the delineation if it does
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int countBarHeight;
        // Picks a count bar height per screen density: 24 for ldpi, 48 for hdpi, and 32 for every
        // other density.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: //ldpi
                countBarHeight = 24;
                break;
            case DisplayMetrics.DENSITY_HIGH: //hdpi
                countBarHeight = 48;
                break;
            default:
                countBarHeight = 32;
        }

        int actionBarHeight = getActivity().getActionBar().getHeight();
        int fullPanelHeight = getTotalHeightofListView(mList);
        // Example: 32 + 56 action bar + 900 list gives 988; on a 1280 px screen with a 112 px
        // bottom bar the breaking point is 1168, so no delineation is shown.
        int lowestPanelPoint = countBarHeight+ actionBarHeight + fullPanelHeight;

        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        int offScreenPoint = screenSize.y;
        int bottomBarHeight = ((MainActivity)getActivity()).getBottomBarFragment().getHeight();
        int breakingPoint = offScreenPoint-bottomBarHeight;

        ((MainActivity)getActivity()).getBottomBarFragment().showDelineation(!panelWasVisible && lowestPanelPoint>breakingPoint);
    }

     /**
      * Measures every row at its unconstrained natural size and sums them, giving the height of
      * the whole list even when it is not all on screen. Each row is inflated fresh through
      * getView, so the cost grows with the row count; an empty adapter gives 0, and the list must
      * already have an adapter.
      */
     public static int getTotalHeightofListView(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {

            View view = adapter.getView(i, null, listView);

            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += view.getMeasuredHeight();

        }

        return totalHeight;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only the first touch of a gesture closes the panel; returning false leaves the event
        // unconsumed so the view's normal handling still runs.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeChapterPanel();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The panel starts closing before the subclass handles the chosen position.
        closeChapterPanel();
        chapterSelected(position);
    }

    public abstract void chapterSelected(int position);

    @Override
    public String getTitle(Context context) {
        String title;
        switch (mChapter) {
            case 0:
                title = context.getString(R.string.cover);
                break;
            case 1:
                title = context.getString(R.string.introduction);
                break;
            case 8:
                title = context.getString(R.string.conclusion);
                break;
            case 9:
                title = context.getString(R.string.notes);
                break;
            default:
                // Chapter numbers are shifted by one because index 1 is the introduction, so
                // mChapter 3 gives chapter 2.
                title = context.getString(R.string.chapter_num, mChapter - 1);
        }
        return title;
    }

    public void setChapter(int chapter) {
        mChapter = chapter;
    }

}
