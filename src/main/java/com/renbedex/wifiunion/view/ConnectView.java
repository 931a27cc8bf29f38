/*
 * Shows a header for the current Wi-Fi connection by switching among four layouts: connecting,
 * connected, not connected and no Wi-Fi. refreshCurrentWifiModel stores a model and fills the
 * connected layout with icon, name, status, auth badge and description. changeConnectState then
 * updates only the status text, disconnect button and progress animation, and only while the given
 * SSID matches the stored model. hideViews, showNoConnectView and showNoWifiView clear the stored
 * model, so later state updates fall back to the not-connected layout until the next refresh.
 * Button clicks are sent back to the hosting WiFiUActivity.
 */
package com.renbedex.wifiunion.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbedex.wifiunion.R;
import com.renbedex.wifiunion.WiFiUActivity;
import com.renbedex.wifiunion.WifiConnector;
import com.renbedex.wifiunion.model.WifiInfoModel;

public class ConnectView extends RelativeLayout {

	public ImageView wifiTypeImage;
	public TextView connectText;//状态名
	public TextView nameText;//wifi名称
	public TextView stateText;//连接状态
	public TextView descriptionText;//描述
	public ImageView authImg;//认证修改图标标志
	public ImageView wifiHeaderConnectProgress;//进度动画
	
	//认证布局
	private View authWifi;
	
	//连接状态布局
	public RelativeLayout connectingLayout;//正在连接布局
	public RelativeLayout connectedLayout;//以连接布局
	public LinearLayout noConnectLayout;//无链接布局
	public RelativeLayout noWifiLayout;//无wifi布局
	
	
	private View breakOffWifi;//断开连接

	/**
	 * Set only by refreshCurrentWifiModel and cleared by hideViews, showNoConnectView and
	 * showNoWifiView; changeConnectState compares its ssid with each incoming update.
	 */
	private WifiInfoModel currentWifiModel;//当前wifi实体类

	public ConnectView(Context context) {
		super(context);
		// Every view field stays null until init runs, so it must finish before any other method
		// is used.
		init();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		// With a root and attachToRoot true, inflate returns this ConnectView itself, so the
		// lookups below search the header just added as its child.
		View wifihead = LayoutInflater.from(getContext()).inflate(
				R.layout.wifiu_sdk_wifi_header, this, true);
		
		//连接状态布局
		connectingLayout = (RelativeLayout) wifihead.findViewById(R.id.wifi_header_connecting_layout);
		connectedLayout = (RelativeLayout) wifihead.findViewById(R.id.wifi_header_connected_layout);
		noConnectLayout = (LinearLayout) wifihead.findViewById(R.id.wifi_header_noconnect_layout);
		noWifiLayout = (RelativeLayout) wifihead.findViewById(R.id.wifi_header_nowifi_layout);
		
		//正在连接布局的ui
		initConnectView(wifihead);
		
		//连接动画
		wifiHeaderConnectProgress = (ImageView) wifihead.findViewById(R.id.wifi_header_connect_progress);
		
		//断开连接
		breakOffWifi = wifihead.findViewById(R.id.breakoff_wifi);
		breakOffWifi.setOnClickListener(new BreakOffClickListener(this));
		
		//认证wifi
		authWifi = wifihead.findViewById(R.id.auth_wifi);
		// The auth button starts hidden until showAuthButton(true) is called.
		authWifi.setVisibility(View.GONE);
		authWifi.setOnClickListener(new AuthClickListener(this));
	}

	/**
	 * 初始化当前连接的控件
	 * 
	 * @param wifihead
	 */
	private void initConnectView(View wifihead) {
		wifiTypeImage = (ImageView) wifihead.findViewById(R.id.wifiTypeimg);
		connectText = (TextView) wifihead.findViewById(R.id.wifi_conntedstring);
		stateText = (TextView) wifihead.findViewById(R.id.wifi_header_state);
		nameText = (TextView) wifihead.findViewById(R.id.wifi_name);
		descriptionText = (TextView) wifihead.findViewById(R.id.wifi_description);
		authImg = (ImageView) wifihead.findViewById(R.id.wifi_header_auth_img);
	}
	
	/**
	 * Casts the Context to WiFiUActivity, so the view must be created with that activity as its
	 * Context or a click here throws ClassCastException.
	 */
	final void breakOffConnect() {
		//断开连接
		((WiFiUActivity) getContext()).disconnectCurrentWifi();
	}
	
	/**
	 * 设置连接状态及文字
	 * 
	 * @param state
	 */
	private void showConnectState(String state) {
		// Only the exact CONNECTED string counts as connected; any other status, including unknown
		// text, is shown as an in-progress step. Example: a status equal to the router-connecting
		// string shows CONNECTING, that status plus "...", hides the disconnect button and plays
		// the first progress animation.
		if (state.equals(WifiInfoModel.CONNECTED)) {
			connectText.setText(state);
			stateText.setVisibility(View.GONE);
			showBreakOffButton(true);
			// The empty state is never looked at, because with isShow false the method only hides
			// the animation.
			showConnectProgress(false, "");
		} else {
			connectText.setText(WifiInfoModel.CONNECTING);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText(state + "...");
			showBreakOffButton(false);
			showConnectProgress(true, state);
		}
	}

	/**
	 * 设置连接动画显示状态
	 * 
	 * @param isShow
	 */
	private void showConnectProgress(boolean isShow, String state) {
		if (isShow) {
			wifiHeaderConnectProgress.setVisibility(View.VISIBLE);
			// Each step is matched against a localized resource string, so callers must pass those
			// exact texts; the router-success and auth-id steps share animation two, and any
			// unmatched state falls back to animation one.
			if (state
					.equals(getContext().getResources().getString(
							R.string.wifiu_sdk_conn_router))) {
				wifiHeaderConnectProgress
						.setImageResource(R.drawable.wifiu_sdk_connect_progress_one);
			} else if (state.equals(getContext().getResources().getString(
							R.string.wifiu_sdk_conn_router_success))) {
				wifiHeaderConnectProgress
						.setImageResource(R.drawable.wifiu_sdk_connect_progress_two);
			} else if (state.equals(getContext().getResources().getString(
							R.string.wifiu_sdk_auth_id))) {
				wifiHeaderConnectProgress
						.setImageResource(R.drawable.wifiu_sdk_connect_progress_two);
			} else if (state.equals(getContext().getResources().getString(
							R.string.wifiu_sdk_hands_up))
					|| state.equals(getContext().getResources().getString(
							R.string.wifiu_sdk_request_ip))) {
				wifiHeaderConnectProgress
						.setImageResource(R.drawable.wifiu_sdk_connect_progress_three);
			} else if (state.equals(getContext().getResources().getString(
							R.string.wifiu_sdk_get_ip))
					|| state.equals(getContext().getResources().getString(
							R.string.wifiu_sdk_logining))) {
				wifiHeaderConnectProgress
						.setImageResource(R.drawable.wifiu_sdk_connect_progress_four);
			} else {
				wifiHeaderConnectProgress
						.setImageResource(R.drawable.wifiu_sdk_connect_progress_one);
			}
			// The cast requires every progress drawable to be an AnimationDrawable, and start is
			// needed because setting the image does not run the animation by itself.
			AnimationDrawable animationDrawable = (AnimationDrawable) wifiHeaderConnectProgress
					.getDrawable();
			animationDrawable.start();
		} else {
			wifiHeaderConnectProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置连接功能显示状态，连接中/未连接，不显示连接功能
	 * 
	 * @param isShow
	 */
	private void showBreakOffButton(boolean isShow) {
		if (isShow) {
			breakOffWifi.setVisibility(View.VISIBLE);
		} else {
			breakOffWifi.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示当前连接
	 * 
	 * @param wifiInfoModel
	 */
	public void refreshCurrentWifiModel(WifiInfoModel wifiInfoModel) {
		//若wifi状态为断开，则显示未连接
		if (wifiInfoModel.wifiStatus.equals(getContext().getResources().getString(R.string.wifiu_sdk_has_break_off))) {
			// wifiStatus must be non-null, since the check above calls equals on it. A broken-off
			// status forgets the network and hands the display to the activity's not-connected
			// view instead of rendering the model; currentWifiModel is not updated on this branch.
			WifiConnector.getInstance().forgetNetwork(wifiInfoModel);
			WiFiUActivity._instance.showNoConnectView();
		} else {
			// Storing the model before anything else lets later changeConnectState calls match on
			// its ssid.
			currentWifiModel = wifiInfoModel;
			// Connecting versus connected is not shown by switching layouts here; showConnectState
			// handles it inside the connected layout.
			connectedLayout.setVisibility(View.VISIBLE);
			connectingLayout.setVisibility(View.GONE);
			noConnectLayout.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.GONE);
			setWifiTypeImage(wifiInfoModel);
			showConnectState(wifiInfoModel.wifiStatus);
			nameText.setText(wifiInfoModel.ssid);
			// A new listener is created on every refresh and replaces the previous one.
			nameText.setOnClickListener(new NameClickListener(this));

			// 是否需要认证
			if (wifiInfoModel.netType > 1) {
				// netType above 1 shows the auth badge, so type 1 gets the alliance icon without a
				// badge, while types 2 and 3 get one; 0 and negative values hide it.
				authImg.setVisibility(View.VISIBLE);
			} else {
				authImg.setVisibility(View.GONE);
			}
			// A null or empty description and the no-password description both display the
			// origin-no-auth text; any other description is shown as given.
			if (wifiInfoModel.description != null && !wifiInfoModel.description.equals("")) {
				if (wifiInfoModel.description.equals(getContext().getResources().getString(R.string.wifiu_sdk_has_no_pwd))) {
					descriptionText.setText(getContext().getResources().getString(R.string.wifiu_sdk_origin_no_auth));
				} else {
					descriptionText.setText(wifiInfoModel.description);
				}
			} else {
				descriptionText.setText(getContext().getResources().getString(R.string.wifiu_sdk_origin_no_auth));
			}
		}
	}
	
	protected void authWifi(){
		// Uses the static WiFiUActivity._instance rather than getContext, so that field must be
		// set when the auth button is clicked.
		WiFiUActivity._instance.showAuthView();
	}
	
	/**
	 * 设置顶部wifi连接状态
	 * 
	 * @param ssid
	 * @param state
	 */
	public void changeConnectState(String ssid, String state) {
		// Any mismatch, whether no stored model, a null or different SSID, or a null or empty
		// state, drops to the not-connected layout and clears the model. Example: with a stored
		// ssid "A", changeConnectState("B", step) shows not connected instead of B's progress.
		if(currentWifiModel == null || ssid == null || !currentWifiModel.ssid.equals(ssid) || state == null || state.equals("")) {
			showNoConnectView();
			return;
		}
		
		// A broken-off state also ends in the not-connected layout; any other state only updates
		// status text, button and animation, leaving the layouts as refreshCurrentWifiModel set
		// them.
		if (state.equals(getContext().getResources().getString(R.string.wifiu_sdk_has_break_off))) {
			showNoConnectView();
		} else {
			showConnectState(state);
		}
	}

	/**
	 * 隐藏所有布局
	 */
	public void hideViews() {//隐藏所有布局
		// Clearing the model means a following changeConnectState shows the not-connected layout
		// rather than progress.
		currentWifiModel = null;
		connectingLayout.setVisibility(View.GONE);
		connectedLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.GONE);
		noWifiLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示未连接
	 */
	public void showNoConnectView() {
		currentWifiModel = null;
		connectingLayout.setVisibility(View.GONE);
		connectedLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.VISIBLE);
		noWifiLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示无wifi
	 */
	public void showNoWifiView() {
		currentWifiModel = null;
		connectingLayout.setVisibility(View.GONE);
		connectedLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.GONE);
		noWifiLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置认证按钮显示状态
	 */
	public void showAuthButton(boolean isShow) {
		if(isShow) {
			authWifi.setVisibility(View.VISIBLE);
		} else {
			authWifi.setVisibility(View.GONE);
		}
	}


	/**
	 * 设置顶栏wifi标题图标
	 * 
	 * @param wifiInfoModel
	 */
	private void setWifiTypeImage(WifiInfoModel wifiInfoModel) {
		// netType 3 selects the Renbedex icon, 1 and 2 the alliance icon, and anything else the
		// unlock icon. The alliance and unlock icon methods follow the same level buckets.
		switch(wifiInfoModel.netType) {
			case 3:
				setRenbedexWifiImage(wifiInfoModel);
				break;
			case 2:
			case 1:
				setAllianceWifiImage(wifiInfoModel);
				break;
			default:
				setUnlockWifiImage(wifiInfoModel);
		}
	}

	private void setRenbedexWifiImage(WifiInfoModel wifiInfoModel) {
		// Integer division buckets the level. 0 to 39, and negatives down to -19, give level 1; 40
		// to 59 give level 2; 60 to 79 give level 3; 80 to 119 give level 4. Anything from 120 up,
		// or from -20 down, takes the default level 4. Example: wifiLevel 65 gives 65 / 20 = 3 and
		// the level 3 icon.
		switch (wifiInfoModel.wifiLevel / 20) {
			case 5:
			case 4:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_renbedex_logo_level_4);
				break;
			case 3:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_renbedex_logo_level_3);
				break;
			case 2:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_renbedex_logo_level_2);
				break;
			case 1:
			case 0:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_renbedex_logo_level_1);
				break;
			default:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_renbedex_logo_level_4);
				break;
		}	
	}


	private void setUnlockWifiImage(WifiInfoModel wifiInfoModel) {
		// Same level buckets as setRenbedexWifiImage, using the unlock icons.
		switch (wifiInfoModel.wifiLevel / 20) {
			case 5:
			case 4:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_unlock_logo_level_4);
				break;
			case 3:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_unlock_logo_level_3);
				break;
			case 2:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_unlock_logo_level_2);
				break;
			case 1:
			case 0:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_unlock_logo_level_1);
				break;
			default:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_unlock_logo_level_4);
				break;
		}
	}


	private void setAllianceWifiImage(WifiInfoModel wifiInfoModel) {
		// Same level buckets as setRenbedexWifiImage, using the alliance icons.
		switch (wifiInfoModel.wifiLevel / 20) {
			case 5:
			case 4:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_alliance_logo_level_4);
				break;
			case 3:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_alliance_logo_level_3);
				break;
			case 2:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_alliance_logo_level_2);
				break;
			case 1:
			case 0:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_alliance_logo_level_1);
				break;
			default:
				wifiTypeImage.setImageResource(R.drawable.wifiu_sdk_alliance_logo_level_4);
				break;
		}		
	}
}
