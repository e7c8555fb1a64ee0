/*
 * Wraps every action mode the WebView starts in a callback that forwards all calls to the original
 * and sets a flag on create and clears it on destroy, so callers can ask isSelecting whether the
 * selection menu is up. The flag is the only state; the callback writes it and isSelecting reads
 * it.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView that knows whether a text selection is active: the WebView shows its selection through
 * an action mode, which is tracked here from creation to destruction.
 */
public class SmartWebView extends WebView {

    /**
     * Set from onCreateActionMode's result and cleared in onDestroyActionMode.
     */
    private boolean mSelecting = false;

    public SmartWebView(Context context) {
        super(context);
    }

    public SmartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the page's selection action mode is showing.
     */
    public boolean isSelecting() {
        return mSelecting;
    }

    /**
     * startActionMode(Callback) also ends up here, so every action mode is tracked once.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // The framework is given the wrapper, so it calls the wrapper in place of the WebView's
        // callback.
        return super.startActionMode(new SelectionCallback(callback), type);
    }

    /**
     * Passes everything on to the WebView's own callback and records when the mode starts and
     * ends.
     */
    private class SelectionCallback extends ActionMode.Callback2 {
        private final ActionMode.Callback mWrapped;

        SelectionCallback(ActionMode.Callback wrapped) {
            mWrapped = wrapped;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // If the wrapped callback declines to create the mode, the flag stays false because no
            // mode will be shown.
            mSelecting = mWrapped.onCreateActionMode(mode, menu);
            return mSelecting;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mWrapped.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return mWrapped.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first, so isSelecting already reports false while the wrapped callback tears
            // down.
            mSelecting = false;
            mWrapped.onDestroyActionMode(mode);
        }

        /**
         * A floating selection toolbar asks where the selection is; the WebView's callback knows.
         */
        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // A plain Callback has no content rect; the Callback2 default then reports the whole
            // view's bounds.
            if (mWrapped instanceof ActionMode.Callback2) {
                ((ActionMode.Callback2) mWrapped).onGetContentRect(mode, view, outRect);
            } else {
                super.onGetContentRect(mode, view, outRect);
            }
        }
    }
}
