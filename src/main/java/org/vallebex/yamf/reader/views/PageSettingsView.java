/*
 * A vertical or horizontal layout that copies the window insets it receives into its own margins,
 * keeping its controls clear of system bars without consuming the insets.
 */
package org.vallebex.yamf.reader.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PageSettingsView extends LinearLayout {
	public PageSettingsView(Context context) {
		super(context);
	}
	
	public PageSettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PageSettingsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// This cast requires the parent to be a RelativeLayout, otherwise it throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		
		params.topMargin = insets.top;
		params.rightMargin = insets.right;
		params.bottomMargin = insets.bottom;
		params.leftMargin = insets.left;
		
		// False passes the insets on so other views can also apply them.
		return false;
	}
}
