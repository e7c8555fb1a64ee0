/*
 * A SeekBar that paints four filled circles across its vertical middle, marking the start, the
 * thirds and the end of the track. super.onDraw runs afterwards, so the normal track and thumb are
 * drawn over them. The paint is created on the first draw and reused.
 */
package org.vallebex.yamf.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class NubbedSeekBar extends SeekBar {

	private static final String TAG = NubbedSeekBar.class.getSimpleName();
    private Paint mPaint;

    public NubbedSeekBar(Context context) {
		super(context);
	}

	public NubbedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NubbedSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(getResources().getColor(R.color.highlights_subheader_color ));
            mPaint.setAntiAlias(true);
        }

        float padding = Utils.dp2px(getContext(), 13);
        float width = canvas.getWidth() - 2.0f * padding;
        int nubs = 4;
        float radius = Utils.dp2px(getContext(), 4);
        // evenly spaced nubs; the outer ones are pulled inwards by their radius
        for (int i = 0; i < nubs; i++) {
            // If dp2px gave 13px and 4px on a 326px canvas, width is 300 and the nubs land at x =
            // 17, 113, 213 and 309.
            float x = padding + (width / 3.0f) * i;
            float y = (canvas.getHeight() / 2.0f);
            if (i == 0) {
                x += radius;
            } else if (i + 1 == nubs) {
                x -= radius;
            }
            canvas.drawCircle(x, y, radius, mPaint);
        }
        super.onDraw(canvas);
    }
}
