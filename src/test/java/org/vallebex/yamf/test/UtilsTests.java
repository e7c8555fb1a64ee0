/*
 * Unit tests for merging a "self" highlight list and a "partner" highlight list into one ordered
 * list of segments. Each test builds both inputs and the expected output, then compares the two as
 * serialized JSON, so segment order matters as much as the bounds. Where ranges overlap, the
 * shared span becomes a "both" segment carrying the self highlight's group. Spans covered by only
 * one side keep that side's group and type. Neighbouring segments share their boundary offset,
 * e.g. 1–10 followed by 10–20.
 */
package org.vallebex.yamf.test;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.vallebex.yamf.reader.Utils;
import org.vallebex.yamf.reader.objects.Highlight;
import org.json.JSONException;

public class UtilsTests extends TestCase {
	/**
	 * Two empty inputs must combine to an empty list, which serializes as the JSON array "[]".
	 */
	public void testCombineHighlightsEmpty() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		List<Highlight> result = Utils.getCombinedHighlights(self, partner);
		assertEquals("[]", Utils.toHighlightsJSON(result));
	}

	/**
	 * Disjoint ranges 1–25 and 30–50 pass through unchanged, with the earlier-starting self
	 * segment listed first.
	 */
	public void testCombineHighlightsNoOverlap() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 1, 25, "group1", "self"));
		partner.add(new Highlight(0, 30, 50, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 25, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 30, 50, "group2", "partner"));
		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * Identical ranges 1–100 collapse into a single "both" segment, and it takes group1 from self
	 * rather than partner's group2.
	 */
	public void testCombineHighlightsFullOverlap() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 1, 100, "group1", "self"));
		partner.add(new Highlight(0, 1, 100, "group2", "partner"));

		Highlight expectedBothHighlight = new Highlight(0, 1, 100, "group1", "both");
		// The expected array is built by hand around one element's JSON, so this relies on a
		// one-element list serializing as that element inside brackets.
		String expectedBothHighlightString = expectedBothHighlight.toJSON().toString();

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals("["+expectedBothHighlightString+"]", Utils.toHighlightsJSON(result));
	}

	/**
	 * Self 1–20 and partner 10–30 split at 10 and 20 into self-only 1–10, both 10–20, and
	 * partner-only 20–30, which keeps group2.
	 */
	public void testCombineHighlightsOverlapSelfFirst() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 1, 20, "group1", "self"));
		partner.add(new Highlight(0, 10, 30, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 10, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 10, 20, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 20, 30, "group2", "partner"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * This mirrors the previous case with partner starting first; the middle "both" segment still
	 * carries group1, so self's group wins regardless of which range starts earlier.
	 */
	public void testCombineHighlightsOverlapPartnerFirst() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		partner.add(new Highlight(0, 1, 20, "group2", "partner"));
		self.add(new Highlight(0, 10, 30, "group1", "self"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 10, "group2", "partner"));
		expectedHighlights.add(new Highlight(0, 10, 20, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 20, 30, "group1", "self"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * Partner 10–20 lies inside self 1–30, so self is cut around a "both" middle and both self
	 * pieces keep group1.
	 */
	public void testCombineHighlightsOverlapPartnerInside() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 1, 30, "group1", "self"));
		partner.add(new Highlight(0, 10, 20, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 10, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 10, 20, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 20, 30, "group1", "self"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * Self 10–20 lies inside partner 1–30, so the partner pieces 1–10 and 20–30 surround the
	 * "both" span and keep group2.
	 */
	public void testCombineHighlightsOverlapPartnerOutside() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 10, 20, "group1", "self"));
		partner.add(new Highlight(0, 1, 30, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 10, "group2", "partner"));
		expectedHighlights.add(new Highlight(0, 10, 20, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 20, 30, "group2", "partner"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * Two partner ranges inside self 1–30 give five alternating segments; the gap 12–14 between
	 * them falls back to self.
	 */
	public void testCombineHighlightsOverlapDoublePartnerInside() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 1, 30, "group1", "self"));
		partner.add(new Highlight(0, 10, 12, "group2", "partner"));
		partner.add(new Highlight(0, 14, 16, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 10, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 10, 12, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 12, 14, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 14, 16, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 16, 30, "group1", "self"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * The second partner range 14–35 runs past self's end at 30, so it becomes both 14–30 plus a
	 * partner-only tail 30–35 in group2.
	 */
	public void testCombineHighlightsOverlapDoublePartnerFirstInside() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 1, 30, "group1", "self"));
		partner.add(new Highlight(0, 10, 12, "group2", "partner"));
		partner.add(new Highlight(0, 14, 35, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 10, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 10, 12, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 12, 14, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 14, 30, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 30, 35, "group2", "partner"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * Partner 1–10 starts before self 5–30, giving partner 1–5, then both 5–10. Self-only 10–15
	 * follows until the second partner range turns 15–20 into "both" again.
	 */
	public void testCombineHighlightsOverlapDoublePartnerSecondInside() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		partner.add(new Highlight(0, 1, 10, "group2", "partner"));
		self.add(new Highlight(0, 5, 30, "group1", "self"));
		partner.add(new Highlight(0, 15, 20, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 1, 5, "group2", "partner"));
		expectedHighlights.add(new Highlight(0, 5, 10, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 10, 15, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 15, 20, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 20, 30, "group1", "self"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));
	}

	/**
	 * The second partner range begins exactly where self ends, at 51. It stays partner-only
	 * 51–102, so a shared endpoint alone produces no "both" segment.
	 */
	public void testCombineHighlightsOverlapFullyOnEnd() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 7, 51, "group1", "self"));
		partner.add(new Highlight(0, 43, 51, "group2", "partner"));
		partner.add(new Highlight(0, 51, 102, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 7, 43, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 43, 51, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 51, 102, "group2", "partner"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));

	}
	
	/**
	 * Adjacent self ranges are not merged with one another. Partner ranges that line up with self
	 * boundaries yield separate "both" segments 43–51 and 51–102. Partner 124–135 overruns self
	 * 124–128, leaving both 124–128 and a partner tail 128–135.
	 */
	public void testCombineHighlightsOverlapMadness() throws JSONException {
		List<Highlight> self = new ArrayList<Highlight>();
		List<Highlight> partner = new ArrayList<Highlight>();
		self.add(new Highlight(0, 0, 43, "group1", "self"));
		self.add(new Highlight(0, 43, 51, "group1", "self"));
		self.add(new Highlight(0, 51, 102, "group1", "self"));
		self.add(new Highlight(0, 102, 124, "group1", "self"));
		self.add(new Highlight(0, 124, 128, "group1", "self"));
		partner.add(new Highlight(0, 43, 51, "group2", "partner"));
		partner.add(new Highlight(0, 51, 102, "group2", "partner"));
		partner.add(new Highlight(0, 124, 135, "group2", "partner"));

		List<Highlight> expectedHighlights = new ArrayList<Highlight>();
		expectedHighlights.add(new Highlight(0, 0, 43, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 43, 51, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 51, 102, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 102, 124, "group1", "self"));
		expectedHighlights.add(new Highlight(0, 124, 128, "group1", "both"));
		expectedHighlights.add(new Highlight(0, 128, 135, "group2", "partner"));

		List<Highlight> result = Utils.getCombinedHighlights(self, partner);

		assertEquals(Utils.toHighlightsJSON(expectedHighlights),
				Utils.toHighlightsJSON(result));

	}
}
