/*
 * Collects the highlights that share one group id and builds a short styled preview of their text.
 * The first highlight added supplies the group's date.
 */
package org.vallebex.yamf.reader.objects;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.vallebex.yamf.reader.TextBackgroundSpan;

public class HighlightGroup {
	private String group;
	private ArrayList<Highlight> highlights = new ArrayList<Highlight>();
	private Date createdDate;
	private CharSequence text;

	public HighlightGroup (String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup (String group) {
		this.group = group;
	}

	public ArrayList<Highlight> getHighlights() {
		return highlights;
	}

	public void addHighlight (Highlight h) {
		highlights.add (h);
	}

	public Date getCreatedDate() {
		// Falls back to the current time when empty, so each call on an empty group returns a new
		// date.
		return highlights.size() > 0 ? highlights.get (0).getDate() : new Date();
	}

	public Highlight getFirst() {
		if (highlights.size() > 0) {
			return highlights.get (0);
		}
		return null;
	}

	public Spannable getSpannable (int color, float lineSpacingExtra) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		boolean first = true;
		for (Highlight h : highlights) {
			// The cap is checked before each append, so the text can pass 100 by one highlight's
			// length. For example, pieces of 60 and 50 give 60 + 1 + 50 = 111.
			if (ssb.length() >= Highlight.MAX_TEXT_LENGTH) {
				break;
			}
			if (!first) {
				ssb.append (" ");
			}
			first = false;
			// Each piece gets its own background span with the given color and line spacing, while
			// the joining spaces stay unstyled.
			Spannable s = Spannable.Factory.getInstance().newSpannable (h.getText());
			TextBackgroundSpan ts = new TextBackgroundSpan (color, lineSpacingExtra);
			s.setSpan (ts, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append (s);
		}
		// Appended whenever the cap was reached, including when every highlight fit, as in the
		// 111-character case.
		if (ssb.length() >= Highlight.MAX_TEXT_LENGTH) {
			ssb.append ("...");
		}
		return ssb;
	}
}
