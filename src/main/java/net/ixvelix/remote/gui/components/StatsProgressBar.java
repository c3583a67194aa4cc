/*
 * Draws a gray track and a blue fill whose width is the stored percentage of the view's width.
 */
package net.ixvelix.remote.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.ixvelix.remote.R;

/**
 * A bar filled to a percentage, used for the disk and bandwidth figures.
 */
public class StatsProgressBar extends View {

	private final Paint background = new Paint();
	private final Paint fill = new Paint();
	private int progress;

	public StatsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatsProgressBar);
		// The XML value is taken as is; only setProgress clamps.
		progress = a.getInt(R.styleable.StatsProgressBar_progress, 0);
		a.recycle();
		background.setColor(Color.LTGRAY);
		fill.setColor(Color.rgb(0x33, 0x66, 0xcc));
	}

	public void setProgress(int percent) {
		// Clamps to the range 0 to 100, so 130 becomes 100 and -5 becomes 0, then asks for a
		// redraw.
		progress = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), background);
		// Float division keeps partial pixels: a 250-pixel view at 33 percent fills 82.5 pixels.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
	}
}
