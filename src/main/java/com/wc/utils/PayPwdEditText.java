package com.wc.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pay password box: a row of cells, one per digit, that show a dot for each digit typed. The
 * digits go into a transparent EditText laid over the cells. When the last cell is filled,
 * OnTextFinishListener.onFinish gets the digits. The views are built in code by initStyle.
 */
public class PayPwdEditText extends RelativeLayout {
	private Context context;
	private EditText editText;
	private TextView[] textViews;
	private int pwdLength;
	private OnTextFinishListener onTextFinishListener;

	public interface OnTextFinishListener {
		void onFinish(String str);
	}

	public PayPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * bgDrawable: background of the row of cells; pwdLength: number of digits; splitLineWidth:
	 * width in dp of the lines between cells; splitLineColor and pwdColor: colour resources of the
	 * lines and the dots; pwdSize: dot size in sp.
	 */
	public void initStyle(int bgDrawable, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdSize) {
		this.pwdLength = pwdLength;
		removeAllViews();

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundResource(bgDrawable);
		int lineWidth = (int) Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth,
				getResources().getDisplayMetrics()));
		textViews = new TextView[pwdLength];
		for (int i = 0; i < pwdLength; i++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(pwdColor));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdSize);
			linearLayout.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			textViews[i] = textView;
			if (i < pwdLength - 1) {
				View line = new View(context);
				line.setBackgroundColor(getResources().getColor(splitLineColor));
				linearLayout.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
		addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pwdLength) });
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < textViews.length; i++) {
					textViews[i].setText(i < s.length() ? "●" : "");
				}
				if (s.length() == PayPwdEditText.this.pwdLength && onTextFinishListener != null) {
					onTextFinishListener.onFinish(s.toString());
				}
			}
		});
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
		this.onTextFinishListener = onTextFinishListener;
	}
}
