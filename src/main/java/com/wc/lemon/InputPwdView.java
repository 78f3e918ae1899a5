/*
 * Builds the whole pad in code once, in initView, then sends every tap through the one onClick.
 * The close and forgot views call the listener at once. Any other tapped view is a key, and its
 * own label decides whether it adds a digit or removes one. The typed digits live only in pwd, and
 * the six boxes are redrawn from its length after each key. setListener has to be called before
 * the first tap, because every branch of onClick calls the listener.
 */
package com.wc.lemon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码键盘, built in code: a title bar (close "×", title, "忘记密码"), six boxes that show a dot
 * per typed digit, and a 0-9 pad with "删除". The sixth digit hands the password to
 * InputPwdListener.finishPwd and empties the boxes for the next try.
 */
public class InputPwdView extends LinearLayout implements View.OnClickListener {

	private static final String DELETE = "删除";
	/**
	 * Read three per row, so index r * 3 + c is the key at row r, column c; the empty string at
	 * index 9 is the blank bottom-left cell, which gets no click listener.
	 */
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

	/**
	 * Its length, 6, is the password length that onClick checks against.
	 */
	private TextView[] boxes = new TextView[6];
	private TextView txt_close, txt_forget;
	/**
	 * Digits typed so far; it never grows past boxes.length, because onClick appends only while it
	 * is shorter.
	 */
	private StringBuilder pwd = new StringBuilder();
	private InputPwdListener listener;

	public InputPwdView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		initView(context);
	}

	private void initView(Context context) {
		// The density is cut to a whole number, so 2.75 becomes 2; every size below is a dp count
		// times this value.
		int dp = (int) getResources().getDisplayMetrics().density;

		// 标题栏
		LinearLayout title = new LinearLayout(context);
		title.setGravity(Gravity.CENTER_VERTICAL);
		txt_close = newText(context, "×", 22, Color.GRAY);
		txt_close.setOnClickListener(this);
		title.addView(txt_close, new LayoutParams(48 * dp, 48 * dp));
		// Width 0 with weight 1 lets the title take all the space left between the 48-dp close
		// view and the 80-dp forget view.
		title.addView(newText(context, "请输入交易密码", 17, Color.BLACK),
				new LayoutParams(0, 48 * dp, 1));
		txt_forget = newText(context, "忘记密码", 14, Color.BLUE);
		txt_forget.setOnClickListener(this);
		title.addView(txt_forget, new LayoutParams(80 * dp, 48 * dp));
		addView(title);

		// 六个密码框
		LinearLayout boxRow = new LinearLayout(context);
		boxRow.setGravity(Gravity.CENTER);
		boxRow.setPadding(0, 12 * dp, 0, 16 * dp);
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = newText(context, "", 20, Color.BLACK);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(dp, Color.GRAY);
			boxes[i].setBackground(border);
			LayoutParams params = new LayoutParams(44 * dp, 44 * dp);
			params.setMargins(3 * dp, 0, 3 * dp, 0);
			boxRow.addView(boxes[i], params);
		}
		addView(boxRow);

		// 数字键盘
		LinearLayout pad = new LinearLayout(context);
		pad.setOrientation(VERTICAL);
		pad.setBackgroundColor(Color.LTGRAY);
		// Four rows of three keys walk KEYS in order; for r = 3 and c = 0 the index is 9, the
		// blank cell.
		for (int r = 0; r < 4; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 3; c++) {
				String key = KEYS[r * 3 + c];
				TextView keyView = newText(context, key, 22, Color.BLACK);
				keyView.setBackgroundColor(key.equals("") ? Color.LTGRAY : Color.WHITE);
				if (!key.equals("")) {
					keyView.setOnClickListener(this);
				}
				LayoutParams params = new LayoutParams(0, 52 * dp, 1);
				// A 1-pixel top margin, plus a 1-pixel right margin on the first two columns, lets
				// the light-grey pad background show through as grid lines.
				params.setMargins(0, 1, c < 2 ? 1 : 0, 0);
				row.addView(keyView, params);
			}
			pad.addView(row);
		}
		addView(pad);
	}

	private TextView newText(Context context, String text, int sp, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(sp);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	public void setListener(InputPwdListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == txt_close) {
			listener.hide();
			return;
		}
		if (v == txt_forget) {
			listener.forgetPwd();
			return;
		}
		// Only key views are left at this point, so the label is either a digit or DELETE.
		String key = ((TextView) v).getText().toString();
		if (key.equals(DELETE)) {
			if (pwd.length() > 0) {
				pwd.deleteCharAt(pwd.length() - 1);
			}
		} else if (pwd.length() < boxes.length) {
			pwd.append(key);
		}
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].setText(i < pwd.length() ? "●" : "");
		}
		// This is true only right after the sixth digit is added. For example, typing 1 to 6 gives
		// "123456", which is copied out; pwd and the boxes are then cleared before finishPwd, so
		// the listener sees an empty pad.
		if (pwd.length() == boxes.length) {
			String password = pwd.toString();
			pwd.setLength(0);
			for (TextView box : boxes) {
				box.setText("");
			}
			listener.finishPwd(password);
		}
	}

	public interface InputPwdListener {
		// 隐藏
		void hide();

		// 忘记密码
		void forgetPwd();

		// 完成输入
		void finishPwd(String pwd);
	}
}
