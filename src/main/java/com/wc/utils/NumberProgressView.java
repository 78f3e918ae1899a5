/*
 * Draws one row in three parts: a filled bar up to the progress point, then the percentage text,
 * then a grey bar from after the text to the right padding edge. setProgress only stores the raw
 * value and asks for a redraw. Clamping to 0–100 and all positions are worked out in onDraw from
 * the current size and padding.
 */
package com.wc.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar out of 100 with the percentage written at the end of the reached part.
 */
public class NumberProgressView extends View {
	private static final int MAX = 100;
	private int progress;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;

	public NumberProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		barHeight = 3 * density;
		textOffset = 4 * density;
		reachedPaint.setColor(Color.rgb(255, 120, 0));
		unreachedPaint.setColor(Color.rgb(220, 220, 220));
		textPaint.setColor(Color.rgb(255, 120, 0));
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Values outside 0 to 100 are drawn as the nearest end.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the taller of the bar and one text line, plus vertical padding.
		// resolveSize keeps it for wrap_content and yields to an exact spec; the width always
		// takes the spec's size.
		int height = (int) (Math.max(barHeight, textPaint.descent() - textPaint.ascent())
				+ getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int value = Math.max(0, Math.min(progress, MAX));
		String text = value + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The bar gets the width left after the text and both gaps, so at 100 the text ends at the
		// right edge. Example: width 300, no padding, text 30 wide, offset 8, so barWidth is 254.
		// At 50, reachedEnd is 127, the text spans 135–165 and grey runs from 173 to 300.
		float barWidth = right - left - textWidth - 2 * textOffset;
		float reachedEnd = left + barWidth * value / MAX;
		float top = centerY - barHeight / 2;
		float bottom = centerY + barHeight / 2;
		// At 0 no filled part is drawn and the text starts one offset from the left padding.
		if (value > 0) {
			canvas.drawRect(left, top, reachedEnd, bottom, reachedPaint);
		}
		float textStart = reachedEnd + textOffset;
		// Ascent is negative and descent positive, so this moves the baseline until the text is
		// centred on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At 100, unreachedStart equals right and no grey bar is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, top, right, bottom, unreachedPaint);
		}
	}
}
