/*
 * Turns an array of string resource ids into dialog rows. Each row shows the text of
 * resIds[position] and stores that same id as its TextView's tag. Rows are recycled through a
 * ViewHolder kept in the row's tag.
 */
package com.renbedex.wifiunion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbedex.wifiunion.R;

public class DialogListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int[] resIds;
	
	public DialogListAdapter(Context context,int[] res){
		resIds = res;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null array gives zero rows, so getView is never asked for an index into it.
		return resIds !=null? resIds.length:0;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so the selected option has to be read from the row TextView's
		// tag, which holds the resource id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if(convertview == null){
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.wifiu_sdk_dialog_item, null);
			holder.stringName = (TextView)convertview.findViewById(R.id.dialog_item_name);
			convertview.setTag(holder);
		}else{
			// A recycled row already carries its holder, so the view lookup is skipped.
			holder = ((ViewHolder)convertview.getTag());
		}
		holder.stringName.setTag(resIds[position]);
		holder.stringName.setText(context.getText(resIds[position]));
		return convertview;
	}
	
	class ViewHolder{
		public TextView stringName;
	}
}
