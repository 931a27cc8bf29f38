/*
 * A themed Dialog whose title texts, center LinearLayout and two buttons are public fields
 * assigned only in onCreate, which runs on the first show(); callers must show it before using
 * them. setDialogTitle and the center-view methods check for that null state, but leftButton and
 * rightButton are not checked.
 */
package com.renbedex.wifiunion.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbedex.wifiunion.R;

public class DialogPwdin extends Dialog {

	public LinearLayout centerLayout;
	public Button leftButton, rightButton;
	public TextView topText;
	public TextView topTextName;

	Context context;

	public DialogPwdin(Context context) {
		super(context, R.style.wifiu_sdk_MyDialog);
		this.context = context;
	}

	/**
	 * A null argument keeps the text already shown; topTextName is assumed set whenever topText
	 * is, as onCreate assigns both.
	 */
	public void setDialogTitle(String str, String appName) {
		if (topText != null) {
			if (str != null)
				topText.setText(str);
			if (appName != null)
				topTextName.setText(appName);
		}
	}

	public void addCenterView(View v, LinearLayout.LayoutParams lp) {
		if (centerLayout != null)
			centerLayout.addView(v, lp);
	}

	public LinearLayout getCenterView() {
		return centerLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifiu_sdk_mydialog);
		topText = (TextView) findViewById(R.id.mydialog_main_top_des);
		topTextName = (TextView) findViewById(R.id.mydialog_main_top_name);
		centerLayout = (LinearLayout) findViewById(R.id.mydialog_main_center);
		leftButton = (Button) findViewById(R.id.mydialog_left_button);
		rightButton = (Button) findViewById(R.id.mydialog_right_button);
	}

	/**
	 * Only hides: true leaves the button unchanged, and nothing happens before onCreate has set
	 * both buttons.
	 */
	public void showRightButton(boolean visible) {
		if (!visible && rightButton != null && leftButton != null) {
			rightButton.setVisibility(View.GONE);
		}
	}
}
