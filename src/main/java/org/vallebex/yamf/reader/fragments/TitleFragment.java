/*
 * Base for fragments that supply a title text from a Context.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Fragment;
import android.content.Context;

public abstract class TitleFragment extends Fragment {
	public abstract String getTitle (Context context);
}
