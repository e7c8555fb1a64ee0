/*
 * Extends a sectioned list adapter to style its header rows. Every header gets the Roboto Medium
 * typeface, and each header after position 0 also gets a divider background.
 */
package org.vallebex.yamf.reader.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.vallebex.yamf.reader.R;

public class YAMFSeparatedListAdapter extends SeparatedListAdapter{

	private Context context;

	public YAMFSeparatedListAdapter(Context context) {
		super(context);		
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The font is loaded from assets again on each getView call.
		Typeface roboto = Typeface.createFromAsset(context.getAssets(), "roboto_medium.ttf");

		if (getItemViewType(position) == TYPE_SECTION_HEADER) {// 0 for header ||| 1 for others
			// The header at position 0 gets no divider, so none is drawn at the top of the list.
			if (position > 0) {
				// setBackgroundResource can replace padding with the drawable's own, so the old
				// padding is saved and set back afterwards.
				int p_t = v.getPaddingTop();
				int p_l = v.getPaddingLeft();
				int p_b = v.getPaddingBottom();
				int p_r = v.getPaddingRight();
				v.setBackgroundResource(R.drawable.example_divider);
				v.setPadding(p_l, p_t, p_r, p_b);
			}
			((TextView) v).setTypeface(roboto);
		}
	return v;
}
}
