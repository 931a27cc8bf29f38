/*
 * Inflates its layout into itself and wires the open button to the hosting WiFiUActivity.
 * startAnimation hides the button and plays the signal frames. stopAnimation undoes this and shows
 * the button again.
 */
package com.renbedex.wifiunion.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbedex.wifiunion.R;
import com.renbedex.wifiunion.WiFiUActivity;

/**
 * Shown while there is no list: the open-Wi-Fi button, or the signal animation while scanning.
 */
public class WifiEnableView extends RelativeLayout {

	private Button openButton;
	private ImageView signalImage;

	public WifiEnableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Because attachToRoot is true, the layout's children join this RelativeLayout and v is
		// this view itself.
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.wifiu_sdk_wifi_enable_view, this, true);
		openButton = (Button) v.findViewById(R.id.wifi_enable_view_button);
		signalImage = (ImageView) v.findViewById(R.id.wifi_enable_view_signal);
		openButton.setOnClickListener(new OnClickListener() {

			// The view's context must be a WiFiUActivity, or the click throws ClassCastException.
			@Override
			public void onClick(View v) {
				((WiFiUActivity) getContext()).openWifi();
			}
		});
	}

	/**
	 * 扫描中：隐藏按钮，播放信号动画
	 */
	public void startAnimation() {
		openButton.setVisibility(View.GONE);
		((AnimationDrawable) signalImage.getDrawable()).start();
	}

	public void stopAnimation() {
		// The image's drawable must be an AnimationDrawable here and in startAnimation, or the
		// cast fails.
		AnimationDrawable anim = (AnimationDrawable) signalImage.getDrawable();
		anim.stop();
		// This rewinds to the first frame, so the idle image is the same whatever frame the
		// animation stopped on.
		anim.selectDrawable(0);
		openButton.setVisibility(View.VISIBLE);
	}
}
