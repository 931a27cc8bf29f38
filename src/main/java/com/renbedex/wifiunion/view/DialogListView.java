/*
 * A RelativeLayout that inflates the list-dialog layout into itself and exposes its title TextView
 * and ListView for callers to fill; every constructor runs the same inflation.
 */
package com.renbedex.wifiunion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbedex.wifiunion.R;

public class DialogListView extends RelativeLayout {

	public TextView titleText;
	public ListView listView;

	public DialogListView(Context context) {
		super(context);
		init(context);
	}

	public DialogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DialogListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * With attachToRoot true the layout becomes a child of this view and inflate returns this, so
	 * the lookups search those children.
	 */
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.wifiu_sdk_dialog_list, this, true);
		titleText = (TextView) view.findViewById(R.id.dialog_list_title);
		listView = (ListView) view.findViewById(R.id.dialog_list_list);
	}
}
