/*
 * Stand-in for the lmzx credit SDK (branevel.com.lmzx_android_sdk_v10), which is not available here.
 * TextViewBorder: a TextView drawn with a one-colour border.
 */
package branevel.com.lmzx_android_sdk_v10.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带边框的文字
 */
public class TextViewBorder extends TextView {

	private Paint paint = new Paint();
	private int borderColor = Color.GRAY;

	public TextViewBorder(Context context) {
		super(context);
	}

	public TextViewBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(borderColor);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
