/*
 * Supplies an ExpandableListView with group headers and Wi-Fi rows, reading group titles from
 * titleList and each group's networks from the list at the same index in wifiList. getChildView
 * renders a WifiInfoModel either as a placeholder hint (no SSID and no router MAC) or as a network
 * row with type, signal and badge icons. Tapping a row calls connectWifi on the context, which
 * must be a WiFiUActivity. Long-pressing opens a reusable dialog whose action list depends on
 * security type and netType. Both lists are held by reference, so clear() and the setters act on
 * the caller's data.
 */
package com.renbedex.wifiunion.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbedex.wifiunion.R;
import com.renbedex.wifiunion.WiFiUActivity;
import com.renbedex.wifiunion.dialog.AppState;
import com.renbedex.wifiunion.model.NetType;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.view.DialogListView;

import java.util.List;

public class WifiExpandAdapter extends BaseExpandableListAdapter {
	
	private LayoutInflater inflater = null;
	/**
	 * One String title per group; its size sets the group count.
	 */
	private List titleList = null;
	/**
	 * One List of WifiInfoModel per group, at the same index as the group's title.
	 */
	private List wifiList = null;
	Context context ;
	
	/**
	 * Filled in the constructor from string resources and joined into the placeholder row's text.
	 */
	private String noWifiHint = "";
	private String freshHint = "";
	private String getWifiHint = "";

	public WifiExpandAdapter(Context c, List titles,List wifiLists) {
		super();
		context = c;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		titleList = titles;
		wifiList = wifiLists;
		noWifiHint = context.getResources().getString(R.string.wifiu_sdk_has_nowifi);
		freshHint = context.getResources().getString(R.string.wifiu_sdk_fresh_down);
		getWifiHint = context.getResources().getString(R.string.wifiu_sdk_get_wifi);
		
		
	}

	/**
	 * Empties the caller's own lists rather than copies, so anything else holding them sees them
	 * empty too.
	 */
	public void clear() {
		if(titleList != null){
			titleList.clear();
		}
		if(wifiList != null){
			wifiList.clear();
		}
	}
	
	/**
	 * The dialog and dListView are created on the first long press and reused after that; only
	 * dListAdapter is rebuilt on each call.
	 */
	Dialog dialog;
    public DialogListAdapter dListAdapter;
    public DialogListView dListView;
	
	/**
	 * Chooses the action set: a normal Wi-Fi network gets reconnectDialogItems when
	 * wifiSecurityType is 0 and connectDialogItems otherwise; every other netType gets
	 * autoConnectDialogItems whatever its security type.
	 */
	final void showItemDialog(final WifiInfoModel w) {
		int[] list = AppState.reconnectDialogItems;
		if (w.wifiSecurityType == 0) { // 免密码
			if (w.netType == NetType.NORMAL_WIFI) { // 普通WiFi
				list = AppState.reconnectDialogItems;
			} else {
				list = AppState.autoConnectDialogItems;
			}
		} else {
			if (w.netType == NetType.NORMAL_WIFI) {
				list = AppState.connectDialogItems;
			} else {
				list = AppState.autoConnectDialogItems;
			}
		}
		
		
		if(dialog==null){
			dialog = new Dialog(context, R.style.wifiu_sdk_MyDialog);
		}
		if(dListView==null){
			dListView = new DialogListView(context);
		}
		// Built fresh on each call because the item set depends on the network pressed.
		dListAdapter = new DialogListAdapter(this.context, list);
		dListView.listView.setAdapter(dListAdapter);
		dListView.titleText.setText(w.ssid);
		dListView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Assumes each dialog row is a RelativeLayout whose first child is a TextView
				// tagged with an Integer string resource id; any other layout fails these casts.
				RelativeLayout r1 = (RelativeLayout) view;
				TextView item = (TextView) r1.getChildAt(0);
				// Cancel and any unknown tag only dismiss; connect and auto-connect both dismiss
				// and then call connectWifi(w, false).
				if ((Integer) item.getTag() == R.string.wifiu_sdk_cancel) {

					dialog.dismiss();
				} else if ((Integer) item.getTag() == R.string.wifiu_sdk_connect_to_net) {
					dialog.dismiss();
					((WiFiUActivity)context).connectWifi(w, false);
				} else if ((Integer) item.getTag() == R.string.wifiu_sdk_auto_connect) {
					dialog.dismiss();
					((WiFiUActivity)context).connectWifi(w, false);
				} else {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(dListView);
		dialog.show();
	}
	
	/**
	 * Maps wifiLevel to a locked-signal icon by integer division by 20; for example 45 gives 2 and
	 * wifi_lock_2, while 80 to 119 give 4 or 5 and both use wifi_lock_4, as do larger values
	 * through the default.
	 */
	private void setLockLevelIcon(WifiInfoModel w, ChildViewHolder holder,ViewGroup parent) {
		int wifiLevelInt = w.wifiLevel / 20;
		// The label shows the raw wifiLevel followed by a percent sign, not the bucketed value.
		holder.rightText.setText(w.wifiLevel+"%");
		switch (wifiLevelInt) {
		case 0:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_lock_0));
			break;
		case 1:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_lock_1));
			break;
		case 2:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_lock_2));
			break;
		case 3:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_lock_3));
			break;
		case 4:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_lock_4));
			break;
		case 5:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_lock_4));
			break;
		default:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_lock_4));
			break;
		}
	}

	/**
	 * Uses the same bucketing as setLockLevelIcon but with the open-network icon set; for example
	 * 30 gives 1 and wifi_1.
	 */
	private void setWifiLevelIcon(WifiInfoModel w, ChildViewHolder holder,ViewGroup parent) {
		int wifiLevelInt = w.wifiLevel / 20;
		holder.rightText.setText(w.wifiLevel+"%");
		switch (wifiLevelInt) {
		case 0:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_0));
			break;
		case 1:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_1));
			break;
		case 2:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_2));
			break;
		case 3:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_3));
			break;
		case 4:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_4));
			break;
		case 5:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_4));
			break;
		default:
			holder.rightImage.setImageDrawable(parent.getResources().getDrawable(
					R.drawable.wifiu_sdk_wifi_4));
			break;
		}
	}

	
	/**
	 * Caches a child row's views once per inflated view; it is stored as the view's tag.
	 */
	private class ChildViewHolder{
		RelativeLayout layout;
		ImageView leftImage;
		TextView titleText;
		TextView descText;
		ImageView authImage;
		ImageView	rightImage;
		TextView rightText;
		TextView noValueText;
	}
	
	private class GroupViewHolder{
		TextView groupText;
	}
	
	/**
	 * Returns null when wifiList is empty, when groupPosition is 2 or more, when the group's list
	 * is empty, or when childPosition is past its end. Only groups 0 and 1 are looked up.
	 */
	@Override
	public WifiInfoModel getChild(int groupPosition, int childPosition) {
		
		if(wifiList.size() > 0 && groupPosition < 2){
			List subList = (List)wifiList.get(groupPosition);
			if(subList.size()> 0 ){
				if(childPosition < subList.size()){
					return (WifiInfoModel)subList.get(childPosition);
				}else{
					return null;
				}
				
			}else{
				return null;
			}
			
		}else{
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Ids are only unique within a group, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if(convertView == null){
			 // The views are looked up only when a new row is inflated; recycled rows reuse the
			 // holder from their tag.
			 convertView = inflater.inflate(R.layout.wifiu_sdk_child_item_layout, null);
			 holder = new ChildViewHolder();
			 holder.layout = (RelativeLayout)convertView.findViewById(R.id.child_item_layout_main);
			 holder.leftImage = (ImageView)convertView.findViewById(R.id.child_item_leftimage);
			 holder.titleText = (TextView)convertView.findViewById(R.id.wifi_list_item_text);
			 holder.descText = (TextView)convertView.findViewById(R.id.wifi_list_item_description);
			 holder.rightImage = (ImageView)convertView.findViewById(R.id.child_item_rightimage);
			 holder.rightText = (TextView)convertView.findViewById(R.id.child_item_righttext);
			 holder.authImage = (ImageView)convertView.findViewById(R.id.wifi_list_item_auth_image);
			 holder.noValueText = (TextView)convertView.findViewById(R.id.wifi_list_item_novalue);
			 convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder)convertView.getTag();
		}
		
		final WifiInfoModel w = getChild(groupPosition, childPosition);
		// With no model, the view is returned without being rebound.
		if(w != null){
			// A model with both ssid and routeMac null marks an empty group. Clearing the
			// listeners stops a recycled row from keeping an old network's tap or long-press
			// actions.
			if(w.ssid ==null && w.routeMac == null){
				holder.layout.setOnClickListener(null);
				holder.layout.setOnLongClickListener(null);
				
				holder.noValueText.setVisibility(View.VISIBLE);
				if(w.netType == NetType.NORMAL_WIFI){
					// Joins the three hint strings with font tags so that the middle one takes a
					// different colour; both netType branches build the same text.
					holder.noValueText.setText(Html.fromHtml("<font color=#9c9c9c>"+noWifiHint+"</font><font color=#6bc23f>"+freshHint+"</font><font color=#9c9c9c>"+getWifiHint+"</font>"));
				}else{
					holder.noValueText.setText(Html.fromHtml("<font color=#9c9c9c>"+noWifiHint+"</font><font color=#6bc23f>"+freshHint+"</font><font color=#9c9c9c>"+getWifiHint+"</font>"));
				}
				
				holder.layout.setVisibility(View.GONE);
				holder.titleText.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.GONE);
				holder.descText.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.GONE);
				holder.authImage.setVisibility(View.GONE);
			
				
			}else{
				
				// Every field is made visible again because a recycled row may last have been a
				// placeholder; authImage is handled further down, by netType.
				holder.noValueText.setVisibility(View.GONE);

				holder.layout.setVisibility(View.VISIBLE);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.leftImage.setVisibility(View.VISIBLE);
				holder.descText.setVisibility(View.VISIBLE);
				holder.rightImage.setVisibility(View.VISIBLE);
				
				// Each bind sets new listeners that capture the current w, so a recycled row acts
				// on the network it now shows. Exceptions from connectWifi, including a failed
				// cast of the context, are caught and printed.
				holder.layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							((WiFiUActivity)context).connectWifi(w, false);
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
				
				holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showItemDialog(w);
						// Consumed, so lifting the finger does not also run the click listener.
						return true;
					}
				});
				
				
				
				// Alliance and auth networks get the union icon and RENBEDEX networks their own
				// icon. Normal networks get a lock or unlock icon, then the saved-network icon
				// when their description matches. Any other type gets the normal icon.
				if(w.netType == NetType.ALLIANCE_WIFI || w.netType == NetType.AUTH_WIFI){
					holder.leftImage.setImageDrawable(parent.getResources().getDrawable(R.drawable.wifiu_sdk_freewifi_union));
					
				}else{
					if(w.netType == NetType.NORMAL_WIFI){
						if(w.wifiSecurityType==0){
	                		holder.leftImage.setImageDrawable(parent.getResources().getDrawable(R.drawable.wifiu_sdk_common_unlock));
	                	}else{
	                		holder.leftImage.setImageDrawable(parent.getResources().getDrawable(R.drawable.wifiu_sdk_common_lock));
	                	}
						
						// The saved state is found by comparing description with the localised
						// has_saved string.
						if (w.description
								.equals(this.context.getResources()
										.getString(
												R.string.wifiu_sdk_has_saved))) {
							//已保存的
								holder.leftImage.setImageDrawable(parent.getResources().getDrawable(R.drawable.wifiu_sdk_freewifi_normal));
							
						}
					}else if(w.netType == NetType.RENBEDEX){
						holder.leftImage.setImageDrawable(parent.getResources().getDrawable(R.drawable.wifiu_sdk_freewifi_wififree));
					}else{
						holder.leftImage.setImageDrawable(parent.getResources().getDrawable(R.drawable.wifiu_sdk_freewifi_normal));
						
					}
					
				}
				
				
	
				// Networks with wifiSecurityType 0 get plain signal icons; all others get lock
				// icons.
				if(w.wifiSecurityType==0){
					setWifiLevelIcon(w,holder,parent);
				}else{
					setLockLevelIcon(w,holder,parent);
				}
				
				holder.titleText.setText(w.ssid);
				holder.descText.setText(w.description);
				// netType is compared as a number, so the auth badge depends on the NetType
				// constant values above 1.
				if(w.netType > 1){
					holder.authImage.setVisibility(View.VISIBLE);
					holder.authImage.setImageResource(R.drawable.wifiu_sdk_wifi_list_v);
				}else {
					
					holder.authImage.setVisibility(View.GONE);
				}
			}
		}
		 return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Once wifiList is non-empty, it must have an entry at every group index reported by
		// getGroupCount, or this get fails.
		if(wifiList != null && wifiList.size() > 0){
			List subList = (List)wifiList.get(groupPosition);
			return subList.size();
		}
		return 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		if(titleList != null && titleList.size() > 0){
			return (String)titleList.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		// The group count comes only from titleList, so wifiList must be at least as long as
		// titleList.
		if(titleList != null && titleList.size()>0){
			return titleList.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupholder = null;
		
		// The header layout is inflated once per view, but its text view is looked up again on
		// each call.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.wifiu_sdk_group_item_layout, null);
		}
		
		groupholder = new GroupViewHolder();
		groupholder.groupText= (TextView)convertView.findViewById(R.id.group_item_text);
		groupholder.groupText.setText(getGroup(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		// Returning false leaves row taps to the listeners set on holder.layout in getChildView.
		return false;
	}

	/**
	 * Swaps the reference only; the list view updates after the adapter is notified.
	 */
	public void setTitleList(List titleList) {
		this.titleList = titleList;
	}

	/**
	 * Swaps the reference only; it must stay index-aligned with titleList.
	 */
	public void setWifiList(List wifiList) {
		this.wifiList = wifiList;
	}
	
	
	
}
