/*
 * Row object for a wifi entry a user typed in: five string columns and an int _id, each bound to
 * its column by DBColumn and wrapped in getters and setters that only assign or return the value.
 */
package com.renbedex.wifiunion.model;

import com.renbedex.wifiunion.db.DBColumn;

public class UserInputWifiModel {
	
	@DBColumn(columnName = "a_ssid") public String a_ssid; //wifi名称
	@DBColumn(columnName = "b_passwd") public String b_passwd;//密码
	@DBColumn(columnName = "c_routeMac") public String c_routeMac; //路由器mac
	@DBColumn(columnName = "d_place") public String d_place; //wifi安装地点信息
	/**
	 * A String rather than a boolean, so callers decide the text used for the upload flag; it
	 * reads null until set.
	 */
	@DBColumn(columnName = "e_isupload") public String e_isupload ; //是否上传
	@DBColumn(columnName = "_id") public int _id; //标识wifi在表中的id
	
	public String getA_ssid() {
		return a_ssid;
	}
	public String getB_passwd() {
		return b_passwd;
	}
	public String getC_routeMac() {
		return c_routeMac;
	}
	public String getD_place() {
		return d_place;
	}
	public String getE_isupload() {
		return e_isupload;
	}
	public int get_id() {
		return _id;
	}
	public void setA_ssid(String a_ssid) {
		this.a_ssid = a_ssid;
	}
	public void setB_passwd(String b_passwd) {
		this.b_passwd = b_passwd;
	}
	public void setC_routeMac(String c_routeMac) {
		this.c_routeMac = c_routeMac;
	}
	public void setD_place(String d_place) {
		this.d_place = d_place;
	}
	public void setE_isupload(String e_isupload) {
		this.e_isupload = e_isupload;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	

}
