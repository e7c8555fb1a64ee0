/*
 * Value object for a highlighted span [start, end) inside the item numbered parent, tagged with a
 * group id and a role. It is built from a Parse object or copied, written out as JSON, and
 * compared with other highlights by position.
 */
package org.vallebex.yamf.reader.objects;

import com.parse.ParseObject;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Highlight {
	/**
	 * Cap on the preview length, used by HighlightGroup.getSpannable.
	 */
	public static final int MAX_TEXT_LENGTH = 100;

	private Date date;
	private int parent;
	private int start;
	private int end;
	private String group;
	private String text;
	private String role;

	public Highlight() {
	}

	public Highlight (int parent, int start, int end, String group, String role) {
		this.parent = parent;
		this.start = start;
		this.end = end;
		this.group = group;
		this.role = role;
	}

	/**
	 * Copies position, role and group only; text and date stay null.
	 */
	public Highlight (Highlight highlight) {
		this.parent = highlight.parent;
		this.start = highlight.start;
		this.end = highlight.end;
		this.role = highlight.role;
		this.group = highlight.group;
	}

	public String getText() {
		return text;
	}

	public void setText (String text) {
		this.text = text;
	}

	public Date getDate() {
		return date;
	}

	public void setDate (Date date) {
		this.date = date;
	}

	public static Highlight fromParse (ParseObject obj) {
		return fromParse (obj, null);
	}

	public static Highlight fromParse (ParseObject obj, String role) {
		Highlight h = new Highlight();
		h.date = obj.getCreatedAt();
		h.text = obj.getString ("text");
		h.parent = obj.getInt ("parent");
		h.start = obj.getInt ("start");
		h.end = obj.getInt ("end");
		// Read from the Parse key "groupId", while toJSON writes it as "group".
		h.group = obj.getString ("groupId");
		h.role = role;
		return h;
	}

	public void setParent (int parent) {
		this.parent = parent;
	}

	public int getParent() {
		return parent;
	}

	public int getStart() {
		return start;
	}

	public void setStart (int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd (int end) {
		this.end = end;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup (String group) {
		this.group = group;
	}

	/**
	 * Holds position, group and role; text and date are left out.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject hl = new JSONObject();
		hl.put ("parent", parent);
		hl.put ("start", start);
		hl.put ("end", end);
		hl.put ("group", group);
		hl.put ("role", role);
		return hl;
	}

	public String getRole() {
		return role;
	}

	public void setRole (String role) {
		this.role = role;
	}

	// Two highlights overlap if they share the same parent, and if the start of either one
	// lies within the range of the other.
	public boolean overlapsWith (Highlight target) {
		if (parent != target.parent) {
			return false;
		}
		// End is exclusive: 5-10 and 8-12 overlap because 8 lies in [5, 10), but 5-10 and 10-12 do
		// not, since 10 < 10 fails.
		return (target.start >= start && target.start < end) || (start >= target.start && start < target.end);
	}

	public int length() {
		return end - start;
	}

	public boolean isBefore (Highlight compare) {
		// Orders by parent first, then by range; 5-10 is before 10-12 in the same parent.
		// Overlapping highlights are neither before nor after each other.
		return (parent < compare.parent) || (parent == compare.parent && end <= compare.start);
	}

	public boolean isAfter (Highlight compare) {
		return (parent > compare.parent) || (parent == compare.parent && start >= compare.end);
	}

	@Override
	public String toString() {
		return String.valueOf (parent) + ": " + String.valueOf (start) + "-" + String.valueOf (end) + " [" + group + ", " + role + "]";
	}
}
