/*
 * Shows one chapter's exercises as a header of numbered markers, above a list of highlight groups,
 * for the user (Self) or their partner (Partner). loadData rebuilds the adapters and exercise
 * markers, then starts two ParseUtils queries: one for highlight groups, one for exercise
 * responses. Both replies are ignored if the chapter has changed since, and loading is switched
 * off only after both have arrived. In Self mode the list allows multi-select with a delete
 * action, tracking choices in selectedPositions as adapter indices. Taps on a highlight or an
 * exercise are passed to the OnFragmentInteractionListener set by setListener.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.vallebex.yamf.reader.CacheUtils;
import org.vallebex.yamf.reader.ChapterJsonHelper;
import org.vallebex.yamf.reader.FlowLayout;
import org.vallebex.yamf.reader.ParseUtils;
import org.vallebex.yamf.reader.R;
import org.vallebex.yamf.reader.adapters.YAMFSeparatedListAdapter;
import org.vallebex.yamf.reader.objects.Exercise;
import org.vallebex.yamf.reader.objects.Highlight;
import org.vallebex.yamf.reader.objects.HighlightGroup;

/**
 * A generic list of Highlights
 */

public abstract class HighlightListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * List positions are offset by this count from HighlightsAdapter indices: list position 5 is
     * highlight index 3.
     */
    private static final int NUM_HEADERS = 2;
    /**
     * Static and recreated from assets on each onCreateView, so every instance uses the most
     * recently loaded typefaces.
     */
    private static Typeface mCharterTypeface;
    private static Typeface mRobotoTypeface;
    private ListView listView;
    private LinearLayout mExerciseView;
    /**
     * Guards loadData so repeated calls do nothing until a chapter change or a deletion resets it.
     */
    private boolean mIsLoaded;
    private YAMFSeparatedListAdapter mMainAdapter;
    private HighlightsAdapter mHighlightsAdapter;

    /**
     * Holds adapter indices as strings, so remove(Object) deletes by value rather than treating
     * the number as a list index.
     */
    ArrayList<String> selectedPositions = new ArrayList<>();
    private ActionMode mActionMode;
    int mChapter;

    private OnFragmentInteractionListener mListener;
    View mRootView;
    View mNoHighlightsView;
    Context mContext;

    // Multi-choice mode callback for selecting and deleting highlights
    private AbsListView.MultiChoiceModeListener mActionModeCallback = new AbsListView.MultiChoiceModeListener() {
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Deletion runs, and the action mode closes, before the asynchronous deletes
                    // finish.
                    Log.d("highlights", String.format("%1$s to delete", selectedPositions.size()));
                    deleteSelectedItems();
                    actionMode.finish();
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }

        private void deleteSelectedItems() {
            // Make sure everything is deleted before changes are reflected
            class ResponseLoader {
                int count = 0;
                int total;

                ResponseLoader(int total) {
                    this.total = total;
                }

                void oneMoreFinished() {
                    count++;
                }

                boolean isAllDone() {
                    return count == total;
                }
            }

            // With nothing selected, total is 0 and no delete callback runs, so no reload occurs.
            final ResponseLoader loader = new ResponseLoader(selectedPositions.size());

            // Delete all of the selected items
            for (String positionStr : selectedPositions) {
                Log.d("deleteSelectedItems", "position = " + positionStr);
                HighlightGroup hg = (HighlightGroup) mHighlightsAdapter.getItem(Integer.valueOf(positionStr));
                ParseUtils.deleteHighlightsByGroup(hg.getGroup(), new Runnable() {
                    @Override
                    public void run() {
                        loader.oneMoreFinished();
                        if (loader.isAllDone()) {
                            mIsLoaded = false;
                            // Clearing mIsLoaded first is what lets loadData rebuild the list
                            // after the deletes.
                            loadData();
                            if (mListener != null) {
                                mListener.onHighlightsDeleted();
                            }
                        }
                    }
                });

            }

            // Everything is being deleted but this call clears the selected items
            selectedPositions.clear();
            mHighlightsAdapter.notifyDataSetInvalidated();
            mMainAdapter.notifyDataSetInvalidated();
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.highlights_context_menu, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Leaving the mode by any route drops the selection, and invalidating both adapters
            // redraws every checkbox unchecked.
            selectedPositions.clear();
            mHighlightsAdapter.notifyDataSetInvalidated();
            mMainAdapter.notifyDataSetInvalidated();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if (checked) {
                // Converts the list position to an adapter index: list position 3 is stored as
                // "1".
                selectedPositions.add(String.valueOf(position - NUM_HEADERS));
            } else {
                selectedPositions.remove(String.valueOf(position - NUM_HEADERS));
            }
            // Both adapters are invalidated so each row's checkbox is redrawn from
            // selectedPositions.
            mHighlightsAdapter.notifyDataSetInvalidated();
            mMainAdapter.notifyDataSetInvalidated();
        }
    };

    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // The root is inflated with no parent, so its layout parameters come from the layout file
        // alone.
        mRootView = inflater.inflate(R.layout.fragment_highlight_page, null);
        mExerciseView = (LinearLayout) inflater.inflate(R.layout.exercise_container, null);
        mCharterTypeface = android.graphics.Typeface.createFromAsset(mRootView.getContext().getAssets(), "charter_regular.ttf");
        mRobotoTypeface = android.graphics.Typeface.createFromAsset(mContext.getAssets(), "roboto_medium.ttf");

        mNoHighlightsView = View.inflate(getActivity(), R.layout.no_highlights_view, null);
        ((TextView) mNoHighlightsView.findViewById(R.id.no_highlights_msg)).setTypeface(mRobotoTypeface);
        // Disabled, and its long presses consumed, so the placeholder does not act like a list
        // item.
        mNoHighlightsView.setEnabled(false);
        mNoHighlightsView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // Runs last because loadData does nothing until mContext and mRootView are set.
        loadData();
        return mRootView;
    }

    public void setChapter(int index) {
        // Stores index - 1, so setChapter(3) loads chapter 2; passing the current value again does
        // not reload.
        if (mChapter != index - 1) {
            mIsLoaded = false;
            mChapter = index - 1;
            loadData();
        }
    }

    public void loadData() {
        // Skipped before the view exists or while the current chapter is already loaded; the data
        // then loads from onCreateView or a later setChapter.
        if (mContext != null && mRootView != null && !mIsLoaded) {


            boolean isSelf = this instanceof HighlightListFragment.Self;
            mMainAdapter = new YAMFSeparatedListAdapter(mContext);
            mHighlightsAdapter = new HighlightsAdapter(mContext, isSelf);

            listView = (ListView) mRootView.findViewById(R.id.listview);

            // Detaches the placeholder if it is a footer; removeFooterView returns false
            // otherwise.
            listView.removeFooterView(mNoHighlightsView);

            // Only add the header to the first view
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(mExerciseView);
            }

            mMainAdapter.addSection(mContext.getString(R.string.title_highlights), mHighlightsAdapter);
            listView.setAdapter(mMainAdapter);
            listView.setOnItemClickListener(this);

            if (isSelf) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                listView.setMultiChoiceModeListener(mActionModeCallback);
            }

            FlowLayout fl = (FlowLayout) mExerciseView.findViewById(R.id.flow);
            fl.removeAllViews();
            ArrayList<Exercise> questions = ChapterJsonHelper.getQuestions(mContext, mChapter);
            int i = 0;
            mExerciseView.findViewById(R.id.no_exercises_msg).setVisibility(questions.size() > 0 ? View.GONE : View.VISIBLE);
            for (Exercise question : questions) {
                i++;
                View v = View.inflate(mContext, R.layout.exercise, null);
                Button checkbox = (Button) v.findViewById(R.id.checkbox);
                TextView label = (TextView) v.findViewById(R.id.checkbox_label);
                // Tags use questionId so the response callback can find this marker by
                // questionNumber; the visible label is the 1-based order instead, so the third
                // question reads 3.
                checkbox.setTag(String.format("checkbox_%1$s", question.questionId));
                checkbox.setEnabled(false);
                checkbox.setBackgroundResource(R.drawable.exercise_checkbox_unchecked);
                checkbox.setClickable(false);
                label.setTag(String.format("label_%1$s", question.questionId));
                label.setText(String.valueOf(i));
                label.setSelected(false);
                v.setTag(question);
                v.setClickable(true);
                v.setOnClickListener(this);
                fl.addView(v);
            }
            ((TextView) mExerciseView.findViewById(R.id.list_header_title)).setTypeface(mRobotoTypeface);


            // Load the highlights and exercises; only disable the loading view when both are done
            final LoadingStatus loadingStatus = new LoadingStatus();
            // A reply for a chapter no longer shown is dropped.
            final int chapter = mChapter;
            final FindCallback<ParseObject> exerciseCallback = new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if (chapter != mChapter) return;
                    // The response list is cached before the error check, on success and failure
                    // alike.
                    CacheUtils.setCached(parseObjects);

                    // Iterate through all of the exercises; a failed query marks none.
                    if (e == null) {
                        for (ParseObject parseObject : parseObjects) {

                            int qNumber = parseObject.getInt("questionNumber");
                            // findViewWithTag returns null when a response matches no shown
                            // exercise; such responses are skipped.
                            Button checkbox = (Button) mExerciseView.findViewWithTag(String.format("checkbox_%1$s", qNumber));
                            TextView label = (TextView) mExerciseView.findViewWithTag(String.format("label_%1$s", qNumber));
                            if (checkbox != null) {
                                checkbox.setBackgroundResource(R.drawable.exercise_checkbox_checked);
                            }
                            if (label != null) {
                                label.setSelected(true);
                            }
                        }
                    }
                    // Whichever callback finishes second turns off the loading indicator.
                    loadingStatus.setExercisesDone();
                    if (loadingStatus.isAllDone()) {
                        setLoading(false);
                    }

                }
            };


            ParseUtils.GetHighlightObjectCallback callback = new ParseUtils.GetHighlightObjectCallback() {
                @Override
                public void done(ArrayList<HighlightGroup> objects, Exception e) {
                    if (chapter != mChapter) return;
                    if (e == null) {
                        // On failure the adapter keeps its empty list, but loading is still marked
                        // done.
                        mHighlightsAdapter.setHighlights(objects);
                        mMainAdapter.notifyDataSetChanged();
                    }

                    loadingStatus.setHighlightsDone();
                    if (loadingStatus.isAllDone()) {
                        setLoading(false);
                    }
                }
            };

            // Self queries the user's own data; Partner queries the partner versions for the same
            // chapter.
            if (this instanceof HighlightListFragment.Self) {
                ParseUtils.getHighlightObjects(mChapter, callback);
                ParseUtils.findResponses(mChapter, exerciseCallback);
            } else {
                ParseUtils.getPartnerHighlightObjects(mChapter, callback);
                ParseUtils.findPartnerResponses(mChapter, exerciseCallback);
            }




            if (this instanceof HighlightListFragment.Self && mHighlightsAdapter.isEmpty() && false) {
            }


            // Set as soon as the queries are sent, not when they reply, so calls made in between
            // do not send them again.
            mIsLoaded = true;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Ignores taps on the placeholder and exercise header, and any tap while mActionMode is
        // set.
        if (view != mNoHighlightsView && view != mExerciseView && mListener != null && mActionMode == null) {
            HighlightGroup hg = (HighlightGroup) adapterView.getItemAtPosition(position);
            // Opens the group's first highlight.
            mListener.onHighlightSelected(hg.getFirst());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the exercise markers built in loadData register this listener, and each carries its
        // Exercise as the tag.
        Exercise exercise = (Exercise) view.getTag();
        if (mListener != null) {
            mListener.onExerciseSelected(exercise);
        }
    }

    private void setLoading(boolean isLoading) {
        if (mListener != null) {
            mListener.setLoading(isLoading);
        }
    }


    /**
     * Callbacks for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onHighlightSelected(Highlight highlight);

        void onHighlightsDeleted();

        public void onExerciseSelected(Exercise exercise);

        public void setLoading(boolean isLoading);
    }


    public static class Self extends HighlightListFragment {
    }

    public static class Partner extends HighlightListFragment {

    }

    /**
     * Two flags so the loading indicator is released only after both queries, in either order,
     * have replied.
     */
    private class LoadingStatus {
        private boolean highlightsDone = false;
        private boolean exercisesDone = false;

        public void setHighlightsDone() {
            highlightsDone = true;
        }

        public void setExercisesDone() {
            exercisesDone = true;
        }

        public boolean isAllDone() {
            return highlightsDone && exercisesDone;
        }
    }

    public class HighlightsAdapter extends BaseAdapter {
        ArrayList<HighlightGroup> mHighlights = new ArrayList<>();
        private final Context mContext;
        private final boolean mIsSelf;

        public HighlightsAdapter(Context context, boolean isSelf) {
            mContext = context;
            mIsSelf = isSelf;
        }

        /**
         * Replaces the list reference instead of copying it and redraws.
         */
        public void setHighlights(ArrayList<HighlightGroup> highlights) {
            mHighlights = highlights;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mHighlights.size();
        }

        @Override
        public Object getItem(int i) {
            return mHighlights.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change as the list changes.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                view = View.inflate(mContext, R.layout.highlight, null);
            } else {
                view = convertView;
            }

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            TextView highlightTextView = (TextView) view.findViewById(R.id.highlight_text);
            TextView highlightDate = (TextView) view.findViewById(R.id.highlight_date);

            checkBox.setVisibility(mIsSelf ? View.VISIBLE : View.GONE);
            // The old listener is removed first so restoring the saved state does not fire it and
            // check the list item again.
            checkBox.setOnCheckedChangeListener(null);
            // Rows look up selectedPositions with the bare adapter position, the same value
            // onItemCheckedStateChanged stored.
            checkBox.setChecked(selectedPositions.contains(String.valueOf(position)));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                    // Converts back to a list position by adding NUM_HEADERS, so adapter index 1
                    // checks list position 3.
                    listView.setItemChecked(position + NUM_HEADERS, value);
                }
            });


            HighlightGroup hg = (HighlightGroup) getItem(position);


            highlightTextView.setTypeface(mCharterTypeface);

            int color = mContext.getResources().getColor(mIsSelf ? R.color.highlight_self : R.color.highlight_partner);
            // A selected row uses red for the highlight color and white text; otherwise the Self
            // or Partner color is used with black text.
            if (view.isSelected()) {
                color = Color.RED;
                highlightTextView.setTextColor(Color.WHITE);
            } else {
                highlightTextView.setTextColor(Color.BLACK);
            }

            highlightTextView.setText(hg.getSpannable(color, highlightTextView.getLineSpacingExtra()));
            // The group's creation date uses the default locale's long date style.
            highlightDate.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(hg.getCreatedDate()));

            if (getCount() > 0) {
                // Any row being drawn means the list is not empty, so the placeholder footer is
                // removed.
                listView.removeFooterView(mNoHighlightsView);
            }
            return view;
        }
    }
}
