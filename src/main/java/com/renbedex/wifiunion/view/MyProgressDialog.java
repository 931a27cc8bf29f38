/*
 * A ProgressDialog whose default content is replaced by a custom layout with a spinning image and
 * a text line. loadingDialogText stays null until onCreate runs on the first show, and the spin
 * animation starts each time onCreate runs.
 */
package com.renbedex.wifiunion.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbedex.wifiunion.R;

public class MyProgressDialog extends ProgressDialog {
	public TextView loadingDialogText;

	public MyProgressDialog(Context context) {
		super(context, R.style.wifiu_sdk_MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifiu_sdk_loading_dialog);
		ImageView loadingImage = (ImageView) findViewById(R.id.loading_dialog_img);
		loadingDialogText = (TextView) findViewById(R.id.loading_dialog_text);
		
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wifiu_sdk_loading_animation);
		loadingImage.startAnimation(operatingAnim);

	}
}
