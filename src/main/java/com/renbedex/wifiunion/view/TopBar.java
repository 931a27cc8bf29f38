/*
 * A RelativeLayout header that inflates the top-bar layout into itself and exposes its title
 * TextView so callers can set the text; both constructors run the same inflation.
 */
package com.renbedex.wifiunion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbedex.wifiunion.R;

public class TopBar extends RelativeLayout {

	public TextView titleText;

	public TopBar(Context context) {
		super(context);
		init(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.wifiu_sdk_topbar, this, true);
		titleText = (TextView) view.findViewById(R.id.studymain_titleText);

	}
}
