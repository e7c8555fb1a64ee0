/*
 * A layout container that turns the window insets it receives into margins on itself, so its
 * content stays clear of system bars; the insets are not consumed.
 */
package org.vallebex.yamf.reader.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ChapterPickerView extends FrameLayout {
	public ChapterPickerView(Context context) {
		super(context);
	}
	
	public ChapterPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChapterPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// The cast requires this view's parent to be a RelativeLayout, otherwise it throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		
		params.topMargin = insets.top;
		params.rightMargin = insets.right;
		params.bottomMargin = insets.bottom;
		params.leftMargin = insets.left;
		
		// Returning false leaves the insets unconsumed, so sibling views still receive them.
		return false;
	}
}
