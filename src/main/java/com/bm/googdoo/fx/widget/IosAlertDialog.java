/*
 * Builds an iOS-styled dialog with an optional title, an optional message and up to two buttons.
 * builder must run first, because every setter touches the views or the dialog it creates. The
 * setters only record what to show, and show applies the visibility and opens the dialog. Each
 * button runs its listener and then dismisses the dialog.
 */
package com.bm.googdoo.fx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bm.googdoo.R;

/**
 * iOS样式的提示框：标题、内容、取消/确定按钮，点按钮后关闭
 */
public class IosAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;
	/**
	 * Each flag is set by its setter and read only in show.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public IosAlertDialog(Context context) {
		this.context = context;
	}

	public IosAlertDialog builder() {
		// Inflated with no parent, and every part starts hidden until show decides what to
		// display.
		View view = LayoutInflater.from(context).inflate(R.layout.ios_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.IosAlertDialogStyle);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The width is 80 percent of the screen width, truncated: 1080 px gives 864.
		dialog.setContentView(view, new ViewGroup.LayoutParams((int) (width * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public IosAlertDialog setTitle(String title) {
		showTitle = true;
		txt_title.setText(title);
		return this;
	}

	public IosAlertDialog setMsg(String msg) {
		showMsg = true;
		txt_msg.setText(msg);
		return this;
	}

	public IosAlertDialog setCancelable(boolean cancel) {
		// Controls whether the back key can cancel the dialog.
		dialog.setCancelable(cancel);
		return this;
	}

	public IosAlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(dismissAfter(listener));
		return this;
	}

	/** 按钮点击后关闭对话框 */
	private OnClickListener dismissAfter(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener just dismisses the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissed after the listener runs, so the listener still sees the dialog
				// showing.
				dialog.dismiss();
			}
		};
	}

	public IosAlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(dismissAfter(listener));
		return this;
	}

	public void show() {
		// Setters called after show change only the flags; nothing visible changes until show runs
		// again.
		txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// img_line appears only when both buttons are shown.
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
