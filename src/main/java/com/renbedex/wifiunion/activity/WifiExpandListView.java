/*
 * Builds the Wi-Fi list screen. init inflates the layout into this RelativeLayout, makes the top
 * bar's back button finish the hosting WiFiUActivity, and adds a ConnectView as the header of the
 * pull-to-refresh XListView. setWifiList then chooses one of three displays: the connected network
 * plus two groups of hotspots, the hotspot groups without a connection, or an empty "no Wi-Fi"
 * state, and it creates or refills the WifiExpandAdapter to match. A pull-to-refresh calls back
 * into WiFiUActivity.refreshShowList, and stopRefresh ends the gesture. The back button casts its
 * Context to WiFiUActivity, so this view only works when hosted there.
 */
package com.renbedex.wifiunion.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbedex.wifiunion.R;
import com.renbedex.wifiunion.WiFiUActivity;
import com.renbedex.wifiunion.adapter.WifiExpandAdapter;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.util.DrawableStates;
import com.renbedex.wifiunion.view.ConnectView;
import com.renbedex.wifiunion.view.PotalAuthView;
import com.renbedex.wifiunion.view.TopBar;
import com.renbedex.wifiunion.view.WifiEnableView;
import com.renbedex.wifiunion.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class WifiExpandListView extends RelativeLayout implements XListView.IXListViewListener{
	
	public TopBar topBar;
	
	private WifiExpandAdapter mAdapter;
	
	public XListView expandWifiListView;
	
	private TextView currentView;
	
	private RelativeLayout mainDark;
	
	public ConnectView connectView;
	
	public PotalAuthView potalAuthView;
	
	
	public LinearLayout chinaNetLayout;
	
	public WifiEnableView wifiEnableView;
	
	public WifiExpandListView(Context context) {
		super(context);
		init();
	}
	
	public WifiExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	

	private void init(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// With attachToRoot set to true, inflate returns this view, so lookups through v and
		// through this search the same tree.
		View v = inflater.inflate(R.layout.wifiu_sdk_wifi_expand_list, this, true);
		topBar = (TopBar)v.findViewById(R.id.wifi_expandview_top);
		topBar.titleText.setText(getContext().getResources().getString(R.string.wifiu_sdk_main_title));
		Button backBtn = (Button) topBar.findViewById(R.id.back);
		// Builds a state drawable from the up and down images, so the back button shows the
		// pressed image while it is held.
		backBtn.setBackgroundDrawable(DrawableStates.createStateDrawable(
				getResources().getDrawable(R.drawable.wifiu_sdk_back_up),
				getResources().getDrawable(R.drawable.wifiu_sdk_back_down)));
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((WiFiUActivity)getContext()).finish();
			}
		});
		mainDark = (RelativeLayout)findViewById(R.id.share_dark);
		// The empty listener makes the dim overlay clickable, so it absorbs taps instead of
		// passing them to the views beneath it.
		mainDark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		expandWifiListView = (XListView)v.findViewById(R.id.wifi_expandview_list);
		
		// Returning true marks group clicks as handled, so a tap on a group header never collapses
		// or expands it. The groups stay open through the expandGroup calls in setWifiList.
		expandWifiListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id){
				return true;
			}
		});
		
		
		// Returning true consumes every long press on the list, so no other long-click handling
		// runs.
		expandWifiListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView parent, View view,
					int position, long id) {
				return true;
			}
		});
		
		expandWifiListView.setXListViewListener(this);
		
		connectView = new ConnectView(getContext());
		
		// The header is added here, before setWifiList sets any adapter, because older Android
		// versions only accept header views before setAdapter.
		expandWifiListView.addHeaderView(connectView);
		
		
		// The header starts hidden and is only shown once setWifiList or one of the show methods
		// fills it.
		connectView.hideViews();
		
		chinaNetLayout = (LinearLayout)v.findViewById(R.id.wifi_connect_chinanet);
		
		wifiEnableView = (WifiEnableView)v.findViewById(R.id.wifi_expandview_wifienableview);
		
		potalAuthView = (PotalAuthView)v.findViewById(R.id.potal_auth_view);
	}

	public void addAuthWebView(WebView webView){
		chinaNetLayout.addView(webView);
	}
	
	public void changeConnectState(String ssid,String state){
		connectView.changeConnectState(ssid, state);
	}

	
	/**
	 * 得到Group分组的数据 名字
	 */
	private List getGroupData(){
		// The order fixes the group indices. Group 0 gets the free-networks title and group 1 the
		// nearby-networks title, which matches list.get(0), list.get(1) and expandGroup(0/1) in
		// setWifiList.
		List groupData = new ArrayList();
		groupData.add(getContext().getResources().getString(R.string.wifiu_sdk_freewifis));
		groupData.add(getContext().getResources().getString(R.string.wifiu_sdk_nearbywifis));
		return groupData;
	}
	
	
	/**
	 * 清除列表中的内容
	 */
	public void clearList(){
		// mAdapter stays null until the first setWifiList call, so clearing before then only hides
		// the header.
		if(null!=mAdapter){
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		
		if(connectView!=null){
			connectView.hideViews();
		}
	}


	public void hideCurrentView() {
		if(currentView != null)
			currentView.setVisibility(View.GONE);
	}


	
	/**
	 * 刷新填充内容
	 * @param list
	 */
	public void setWifiList(WifiInfoModel currentWifi,List list){
		// The divider is reset on every call because the empty-state branches set it to 0.
		expandWifiListView.setDividerHeight(2);

		if(currentWifi != null){
			// 通知无线连接有变更。
			if(!currentWifi.wifiStatus.equals(getContext().getResources().getString(R.string.wifiu_sdk_has_break_off))){
				setConnectView(currentWifi);
			}
			
			// If the existing adapter reports groups, it is refilled in place. Otherwise a new
			// adapter is built and attached.
			if (mAdapter != null && mAdapter.getGroupCount()!=0) {
				mAdapter.setTitleList(getGroupData());
				mAdapter.setWifiList(list);
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new WifiExpandAdapter(getContext(), getGroupData(), list);
				expandWifiListView.setAdapter(mAdapter);
			}
			
			// Both groups are expanded on every refresh, because blocked group clicks give the
			// user no other way to open them.
			expandWifiListView.expandGroup(0);
			expandWifiListView.expandGroup(1);
		}else{
			try {
				// Shows hotspots unless list is null or empty, or unless each of its first two
				// groups holds exactly one entry whose ssid and routeMac are both null. For
				// example, [[x(null,null)],[y(null,null)]] goes to the empty branch, while
				// [[x(null,null)],[]] shows the list.
				if (list!=null&&list.size() != 0 && !(((List)list.get(0)).size()==1&&((WifiInfoModel) ((List) list.get(0)).get(0)).ssid ==null&&((WifiInfoModel) ((List) list.get(0)).get(0)).routeMac ==null&&((List)list.get(1)).size()==1&&((WifiInfoModel) ((List) list.get(1)).get(0)).ssid ==null&&((WifiInfoModel) ((List) list.get(1)).get(0)).routeMac ==null) ){
					//且有wifi热点
					WiFiUActivity._instance.showNoConnectView();
					
					if (mAdapter!=null&&mAdapter.getGroupCount()!=0) {
						mAdapter.setTitleList(getGroupData());
						mAdapter.setWifiList(list);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new WifiExpandAdapter(getContext(), getGroupData(), list);
						expandWifiListView.setAdapter(mAdapter);
					}

					expandWifiListView.expandGroup(0);
					expandWifiListView.expandGroup(1);
				}else{//没有wifi热点
					connectView.showNoWifiView();
					expandWifiListView.setDividerHeight(0);
					
					mAdapter = new WifiExpandAdapter(getContext(), new ArrayList(), list);
					expandWifiListView.setAdapter(mAdapter);
					

				}
			} catch(IndexOutOfBoundsException e){
				if(list!=null){
					// This clears the caller's own list object before the empty state is shown.
					list.clear();
				}
				
				connectView.showNoWifiView();
				expandWifiListView.setDividerHeight(0);
				
				mAdapter = new WifiExpandAdapter(getContext(), new ArrayList(), list);
				expandWifiListView.setAdapter(mAdapter);
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 为连接视图更改数据源
	 */
	public void setConnectView(WifiInfoModel wifiModel){
		connectView.refreshCurrentWifiModel(wifiModel);
	}
	
	public void showNoConnectView(){
		connectView.showNoConnectView();
	}
	
	/**
	 * 控制是否可以下拉刷新
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable){
		if(expandWifiListView!=null){
			expandWifiListView.setPullRefreshEnable(enable);
		}
	}
	/**
	 * 显示认证界面
	 */
	public void showAuthButton(boolean isShow){
		if(connectView!=null){
			connectView.showAuthButton(isShow);
		}
	}
	
	public boolean isOnPause = false;
	
	/**
	 * 下拉刷新的监听方法
	 */
	@Override
	public void onRefresh() {
		((WiFiUActivity)getContext()).refreshShowList();
	}

	public void stopRefresh() {
		if(expandWifiListView!=null){
			expandWifiListView.stopRefresh();
		}
	}

	public void scrollToTop() {
		// Positions passed to setSelection count header views, so index 1 is the row after the
		// first header.
		expandWifiListView.setSelection(1);
	}
	
	
}
