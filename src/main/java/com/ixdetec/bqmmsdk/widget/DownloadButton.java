/*
 * Draws the whole button in onDraw, without calling TextView's drawing. It paints a rounded
 * background, a progress fill clipped to the downloaded fraction, a stroked border and the centred
 * text, then paints the text again in the cover colour only over the filled part. Three
 * ValueAnimators have update listeners that are handed this view, and onDraw reads offset, scaleX
 * and scaleY. setState and setProgressText drive the button; the colour and stroke setters only
 * store a value and invalidate.
 */
package com.ixdetec.bqmmsdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A download button: a stroked box with its text, and while downloading (state 1) a progress fill
 * from the left, with the text over the fill drawn in the cover colour.
 */
public class DownloadButton extends TextView {
	/**
	 * Paints the progress fill; setBackgroundProgressColor keeps its colour in step with color.
	 */
	Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Paints the border; half its width also insets the drawing box so that the stroke stays
	 * inside the view.
	 */
	Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The progress fill colour. */
	int color = 0xff36cab6;
	/** The drawn progress in percent, moving towards targetOffset. */
	float offset;
	/**
	 * The last non-negative progress passed to setProgressText; resetProgress sets it back to 0.
	 */
	float targetOffset;
	/**
	 * scaleX and scaleY scale everything drawn about the view's centre; 1 means unscaled.
	 */
	float scaleX = 1f;
	float scaleY = 1f;

	/**
	 * Only the value 1 is treated specially; any other value draws as idle, with no fill.
	 */
	private int state;
	private int textCoverColor = Color.WHITE;
	/**
	 * The border colour, restored at full alpha when the state leaves 1.
	 */
	private int stockColor = 0xffbcbcbc;
	private int backgroundColor = Color.TRANSPARENT;
	/**
	 * Used in place of backgroundColor while the state is 1, unless it is transparent.
	 */
	private int backgroundSecondColor = Color.TRANSPARENT;
	private final ValueAnimator offsetAnimator = ValueAnimator.ofFloat(0f, 1f);
	private final ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
	/**
	 * Runs from 0.95 to 1 over 150 ms and starts on every change of state.
	 */
	private final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.95f, 1f);

	public DownloadButton(Context context) {
		// Delegates so that both constructors share the paint and animator setup.
		this(context, null);
	}

	public DownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setColor(stockColor);
		fillPaint.setColor(color);
		offsetAnimator.setDuration(300);
		offsetAnimator.addUpdateListener(new OffsetUpdateListener(this));
		alphaAnimator.setDuration(300);
		alphaAnimator.addUpdateListener(new ColorAlphaUpdateListener(this, alphaAnimator));
		scaleAnimator.setDuration(150);
		scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));
	}

	/** 0 idle, 1 downloading. */
	public void setState(int state) {
		// The animations run only on a real change of state; repeating the current state just
		// invalidates.
		if (state != this.state) {
			scaleAnimator.start();
			if (state == 1) {
				// Entering state 1 starts the alpha animation on the border; any other state
				// restores stockColor at full alpha at once.
				alphaAnimator.start();
			} else {
				strokePaint.setColor(stockColor);
				strokePaint.setAlpha(255);
			}
		}
		this.state = state;
		invalidate();
	}

	public void setCurrentText(CharSequence text) {
		setText(text);
	}

	/** The text and the progress in percent; a negative progress leaves the fill where it is. */
	public void setProgressText(String text, float progress) {
		setCurrentText(text);
		// A negative progress such as -1 updates only the text.
		if (progress >= 0) {
			targetOffset = progress;
			// start() restarts the animator from its beginning on every call.
			offsetAnimator.start();
		}
	}

	public void resetProgress() {
		// Cancelling first stops a running animation from writing offset again after the reset.
		offsetAnimator.cancel();
		offset = targetOffset = 0;
		invalidate();
	}

	public void setStockColor(int color) {
		stockColor = color;
		strokePaint.setColor(color);
		invalidate();
	}

	public void setStockSize(float size) {
		strokePaint.setStrokeWidth(size);
		invalidate();
	}

	public void setTextCoverColor(int color) {
		textCoverColor = color;
		invalidate();
	}

	public void setBackgroundProgressColor(int color) {
		this.color = color;
		fillPaint.setColor(color);
		invalidate();
	}

	public void setBackgroundSecondColor(int color) {
		backgroundSecondColor = color;
		invalidate();
	}

	/** The fill drawn inside the border, kept apart from the background drawable. */
	@Override
	public void setBackgroundColor(int color) {
		// Overriding View's method leaves the view's background drawable untouched; this colour is
		// used only by onDraw.
		backgroundColor = color;
		invalidate();
	}

	int computeFillAlpha(int alpha) {
		return alpha;
	}

	/**
	 * Floors the alpha at 128: 40 gives 128, and 200 stays 200.
	 */
	int computeStrokeAlpha(int alpha) {
		return Math.max(alpha, 128);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float stroke = strokePaint.getStrokeWidth();
		// With stroke width 2 on a 100×40 view, the box is (1,1)–(99,39).
		RectF box = new RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);
		// The corner radius is a sixth of the height, about 6.67 for a height of 40.
		float radius = height / 6;
		canvas.save();
		// A scale of 0.95 shrinks everything 5% towards the middle; the matching restore is at the
		// end of onDraw.
		canvas.scale(scaleX, scaleY, width / 2, height / 2);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(state == 1 && backgroundSecondColor != Color.TRANSPARENT ? backgroundSecondColor : backgroundColor);
		canvas.drawRoundRect(box, radius, radius, paint);
		// The right edge of the fill. With box.left 1, a width of 98 and offset 50, covered is 1 +
		// 49 = 50. Offsets above 100 are capped, and outside state 1 it is 0, so no fill is drawn.
		float covered = state == 1 ? box.left + box.width() * Math.min(offset, 100f) / 100f : 0;
		if (covered > box.left) {
			canvas.save();
			// The clip shows only the left part of the full rounded shape, so the fill keeps round
			// left corners and has a straight right edge.
			canvas.clipRect(box.left, box.top, covered, box.bottom);
			canvas.drawRoundRect(box, radius, radius, fillPaint);
			canvas.restore();
		}
		// The border is drawn after the fill so that it sits on top of it.
		canvas.drawRoundRect(box, radius, radius, strokePaint);
		CharSequence currentText = getText();
		Paint text = getPaint();
		// The colour is reset on each draw because the cover pass below changes this shared
		// TextView paint.
		text.setColor(getCurrentTextColor());
		float textWidth = text.measureText(currentText, 0, currentText.length());
		float x = (width - textWidth) / 2;
		// ascent is negative, so this centres the glyph box. With a height of 40, ascent -12 and
		// descent 3, the baseline is (40 - 3 + 12) / 2 = 24.5.
		float y = (height - text.descent() - text.ascent()) / 2;
		canvas.drawText(currentText, 0, currentText.length(), x, y, text);
		if (covered > box.left) {
			// The same text is drawn again, clipped to the covered width, so its colour switches
			// at the edge of the fill. This clip lasts until the final restore.
			canvas.clipRect(0, 0, covered, height);
			text.setColor(textCoverColor);
			canvas.drawText(currentText, 0, currentText.length(), x, y, text);
		}
		canvas.restore();
	}
}
