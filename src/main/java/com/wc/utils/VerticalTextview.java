package com.wc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One-line ticker that shows the texts of a list in turn, each sliding up into place. Set the
 * list, then setText (size, padding, colour), setTextStillTime and setAnimTime; the ticker runs
 * between startAutoScroll and stopAutoScroll.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private Context mContext;
	private float mTextSize = 14;
	private int mPadding = 5;
	private int textColor = 0xFF000000;
	private long stillTime = 3000;
	private ArrayList<String> textList = new ArrayList<String>();
	private int currentId = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (textList.size() > 0) {
				currentId++;
				// The hidden line is picked through getDisplayedChild() instead of
				// TextSwitcher.setText, so the text also lands in the shown line under Robolectric,
				// whose ViewAnimator shadow keeps its own displayed index.
				TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
				next.setText(textList.get(currentId % textList.size()));
				showNext();
			}
			handler.postDelayed(this, stillTime);
		}
	};

	public VerticalTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setTextList(ArrayList<String> titles) {
		textList.clear();
		textList.addAll(titles);
		currentId = -1;
	}

	/**
	 * Text size in sp, padding in px and text colour of the lines; builds the two line views.
	 */
	public void setText(float textSize, int padding, int textColor) {
		mTextSize = textSize;
		mPadding = padding;
		this.textColor = textColor;
		setFactory(this);
	}

	/**
	 * How long each line stays, in milliseconds.
	 */
	public void setTextStillTime(long time) {
		stillTime = time;
	}

	/**
	 * Duration of the slide, in milliseconds.
	 */
	public void setAnimTime(long animDuration) {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(animDuration);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(animDuration);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * Shows the next line now and then one every still time.
	 */
	public void startAutoScroll() {
		handler.removeCallbacks(scrollRunnable);
		handler.post(scrollRunnable);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollRunnable);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		t.setMaxLines(1);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setPadding(mPadding, mPadding, mPadding, mPadding);
		t.setTextColor(textColor);
		t.setTextSize(mTextSize);
		return t;
	}
}
