/*
 * Draws a filled rectangle behind the spanned characters of each line the span touches. Each
 * line's range is clipped to the span and measured with the line's paint. The paint colour is
 * swapped in and then restored, because the same Paint goes on to draw the text.
 */
package org.vallebex.yamf.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineBackgroundSpan;

/**
 * Paints a colour behind the spanned text, line by line. The extra line spacing below each line
 * (but the last) is left uncovered, so separate lines do not run together.
 */
public class TextBackgroundSpan implements LineBackgroundSpan {
	private final int color;
	private final float lineSpacingExtra;

	public TextBackgroundSpan(int color, float lineSpacingExtra) {
		this.color = color;
		this.lineSpacingExtra = lineSpacingExtra;
	}

	/**
	 * Called for each line the span touches; covers only the spanned part of the line, measured
	 * from the line's left edge.
	 */
	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
			CharSequence text, int start, int end, int lineNumber) {
		Spanned spanned = (Spanned) text;
		// start and end cover the whole line; clipping them to the span handles spans that begin
		// or end partway through a line.
		int from = Math.max(start, spanned.getSpanStart(this));
		int to = Math.min(end, spanned.getSpanEnd(this));
		if (from >= to) {
			return;
		}
		float x1 = left + paint.measureText(text, start, from);
		float x2 = x1 + paint.measureText(text, from, to);
		// A line that ends before the end of the text has spacing below it, which is trimmed; the
		// final line has none. For example, bottom 120 with extra 8 gives 112.
		float y2 = end < text.length() ? bottom - lineSpacingExtra : bottom;

		int oldColor = paint.getColor();
		paint.setColor(color);
		canvas.drawRect(x1, top, x2, y2, paint);
		paint.setColor(oldColor);
	}
}
