/*
 * Row object for stored wifi entries: each public field has a DBColumn annotation naming its
 * column, plus a getter and setter that only assign or return it. Column names repeat the field
 * names, whose letter prefixes a_ through r_ put the fields in alphabetical order, with _id last.
 */
package com.renbedex.wifiunion.model;

import com.renbedex.wifiunion.db.DBColumn;

public class SaveWifiModel {

	/**
	 * Fields are public as well as wrapped by accessors, so code may read or write them directly.
	 */
	@DBColumn(columnName = "a_ssid") public String a_ssid;
	@DBColumn(columnName = "b_description") public String b_description;
	/**
	 * Unset int columns such as this one, e_authType, i_netType, j_merchantId and r_field3 read as
	 * 0, while unset string columns read as null.
	 */
	@DBColumn(columnName = "c_wifiSecurityType") public int c_wifiSecurityType;
	@DBColumn(columnName = "d_timedescription") public String d_timedescription;
	@DBColumn(columnName = "e_authType") public int e_authType;
	@DBColumn(columnName = "f_passwd") public String f_passwd;
	@DBColumn(columnName = "g_routeMac") public String g_routeMac;
	@DBColumn(columnName = "h_placeType") public String h_placeType;
	@DBColumn(columnName = "i_netType") public int i_netType;
	@DBColumn(columnName = "j_merchantId") public int j_merchantId;
	/**
	 * k_userId is a String here, unlike the int userid in Member, so an id must be converted when
	 * moved between the two.
	 */
	@DBColumn(columnName = "k_userId") public String k_userId;
	@DBColumn(columnName = "l_userMac") public String l_userMac;
	@DBColumn(columnName = "m_area") public String m_area;
	/**
	 * n_joinDate is kept as text, not a Date, so its format is whatever the writer used.
	 */
	@DBColumn(columnName = "n_joinDate") public String n_joinDate;
	@DBColumn(columnName = "o_weburl") public String o_weburl;
	@DBColumn(columnName = "p_field1") public String p_field1;
	@DBColumn(columnName = "q_field2") public String q_field2;
	/**
	 * r_field3 is an int while p_field1 and q_field2 are strings, matching the types of field3,
	 * field1 and field2 in WifiInfoModel, so values copy across without conversion.
	 */
	@DBColumn(columnName = "r_field3") public int r_field3;
	/**
	 * _id maps to the column named _id and reads 0 until assigned.
	 */
	@DBColumn(columnName = "_id") public int _id;

	/**
	 * Accessor names follow the prefixed field names as written, e.g. a_ssid gives getA_ssid and
	 * _id gives get_id, so renaming a field renames its accessors too.
	 */
	public String getA_ssid() {
		return a_ssid;
	}

	public String getB_description() {
		return b_description;
	}

	public int getC_wifiSecurityType() {
		return c_wifiSecurityType;
	}

	public String getD_timedescription() {
		return d_timedescription;
	}

	public int getE_authType() {
		return e_authType;
	}

	public String getF_passwd() {
		return f_passwd;
	}

	public String getG_routeMac() {
		return g_routeMac;
	}

	public String getH_placeType() {
		return h_placeType;
	}

	public int getI_netType() {
		return i_netType;
	}

	public int getJ_merchantId() {
		return j_merchantId;
	}

	public String getK_userId() {
		return k_userId;
	}

	public String getL_userMac() {
		return l_userMac;
	}

	public String getM_area() {
		return m_area;
	}

	public String getN_joinDate() {
		return n_joinDate;
	}

	public String getO_weburl() {
		return o_weburl;
	}

	public String getP_field1() {
		return p_field1;
	}

	public String getQ_field2() {
		return q_field2;
	}

	public int getR_field3() {
		return r_field3;
	}

	public int get_id() {
		return _id;
	}

	public void setA_ssid(String a_ssid) {
		this.a_ssid = a_ssid;
	}

	public void setB_description(String b_description) {
		this.b_description = b_description;
	}

	public void setC_wifiSecurityType(int c_wifiSecurityType) {
		this.c_wifiSecurityType = c_wifiSecurityType;
	}

	public void setD_timedescription(String d_timedescription) {
		this.d_timedescription = d_timedescription;
	}

	public void setE_authType(int e_authType) {
		this.e_authType = e_authType;
	}

	public void setF_passwd(String f_passwd) {
		this.f_passwd = f_passwd;
	}

	public void setG_routeMac(String g_routeMac) {
		this.g_routeMac = g_routeMac;
	}

	public void setH_placeType(String h_placeType) {
		this.h_placeType = h_placeType;
	}

	public void setI_netType(int i_netType) {
		this.i_netType = i_netType;
	}

	public void setJ_merchantId(int j_merchantId) {
		this.j_merchantId = j_merchantId;
	}

	public void setK_userId(String k_userId) {
		this.k_userId = k_userId;
	}

	public void setL_userMac(String l_userMac) {
		this.l_userMac = l_userMac;
	}

	public void setM_area(String m_area) {
		this.m_area = m_area;
	}

	public void setN_joinDate(String n_joinDate) {
		this.n_joinDate = n_joinDate;
	}

	public void setO_weburl(String o_weburl) {
		this.o_weburl = o_weburl;
	}

	public void setP_field1(String p_field1) {
		this.p_field1 = p_field1;
	}

	public void setQ_field2(String q_field2) {
		this.q_field2 = q_field2;
	}

	public void setR_field3(int r_field3) {
		this.r_field3 = r_field3;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
