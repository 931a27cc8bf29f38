/*
 * Serializable, cloneable wifi record whose identity is its ssid alone: equals and hashCode
 * compare only ssid, so entries with the same ssid but different routeMac count as equal in sets
 * and maps.
 */
package com.renbedex.wifiunion.model;

import java.io.Serializable;

public class WifiInfoModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	public static String NO_CONNECT;
	public static String CONNECTING;
	public static String CONNECTED;

	public String ssid;
	public String routeMac;
	public String passwd;
	public int wifiId;

	public String area;
	/**
	 * 地点描述
	 */
	public String description = "";
	public String userId;
	public int netType;
	public int merchantId;
	public String joinDate;
	public String userMac;

	public int authType; // 认证类型
	public int wifiSecurityType; // 加密类型
	public int wifiLevel; // 信号强度
	public Double latitude; // 纬度
	public Double longitude; // 经度
	public String placeType; // wifi地点类型
	/**
	 * Copies whatever NO_CONNECT holds when the object is built; a later change to NO_CONNECT
	 * leaves existing objects unchanged.
	 */
	public String wifiStatus = NO_CONNECT;
	public String timedescription = "";
	public String weburl = "";
	public String field1;
	public String field2;
	public int field3;

	@Override
	public WifiInfoModel clone() {
		WifiInfoModel o = null;
		try {
			// Object.clone copies fields shallowly, so the clone shares String and Double
			// references with this object.
			o = (WifiInfoModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof WifiInfoModel) {
			WifiInfoModel wifiInfoModel = (WifiInfoModel) o;
			return ssid == null ? wifiInfoModel.ssid == null : ssid.equals(wifiInfoModel.ssid);
		}
		// Object.equals compares identity, so any argument that is not a WifiInfoModel gives
		// false.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return ssid == null ? 0 : ssid.hashCode();
	}

}
