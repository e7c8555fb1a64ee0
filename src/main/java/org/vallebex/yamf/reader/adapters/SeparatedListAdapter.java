/*
 * Flattens several adapters into one list, with each section preceded by a header row drawn by the
 * headers adapter. Every position lookup walks the sections in insertion order, subtracting each
 * section's size (its count plus one header) until the position falls inside a section. There, 0
 * is the header and the rest index the section adapter. View types are offset the same way, so
 * each section's types stay distinct.
 */
package org.vallebex.yamf.reader.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.vallebex.yamf.reader.R;

/**
 * A list of sections, each a header row followed by the rows of its own adapter. Header rows have
 * view type 0 and cannot be clicked; a section's rows use types after that. Add every section
 * before the adapter is set on a list, since the number of view types must not change later.
 */
public class SeparatedListAdapter extends BaseAdapter {

	public static final int TYPE_SECTION_HEADER = 0;

	/** Section adapters by title, in the order added. */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	/** Header titles, one TextView (R.layout.list_header) each. */
	public final ArrayAdapter<String> headers;

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_header);
	}

	/**
	 * Titles must be unique: a repeated title adds a second header while sections keeps a single
	 * entry, so header indexes no longer match the sections.
	 */
	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
	}

	/**
	 * The title for a header row, else the section adapter's item.
	 */
	@Override
	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> entry : sections.entrySet()) {
			// Example: with sections of 3 and 2 rows, position 5 skips the first section (size 4)
			// and becomes 1, which is item 0 of the second section.
			int size = entry.getValue().getCount() + 1;
			if (position == 0) {
				return entry.getKey();
			}
			if (position < size) {
				return entry.getValue().getItem(position - 1);
			}
			position -= size;
		}
		// Positions past the end give null.
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values()) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Starting at 1 reserves type 0 for headers.
		int total = 1;
		for (Adapter adapter : sections.values()) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				// Section types start after all earlier sections' types: with two sections of 1
				// and 2 types, the second section uses types 2 and 3.
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// Header views come from the headers ArrayAdapter at the section's index.
				// convertView is passed on because the list only recycles a view of the same type.
				return headers.getView(sectionIndex, convertView, parent);
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
			sectionIndex++;
		}
		return null;
	}
}
