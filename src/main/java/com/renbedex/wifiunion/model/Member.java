/*
 * Serializable data holder for one user: login and profile strings, device identifiers, score and
 * grade counters, contact handles, a coordinate pair and three spare text fields. Each member is a
 * private field with a getter and a setter that only assign or return the value, with no checks,
 * so nulls and any number are kept as given.
 */
package com.renbedex.wifiunion.model;

import java.io.Serializable;
import java.util.Date;

public class Member implements Serializable{
	/**
	 * Fixed at 1, so Java serialization treats streams written before and after field changes as
	 * the same class; changing it makes earlier serialized members fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
    private int userid;
    private String imei;
    private String username;
    private String nickname;
    private String passwd;
    private String qq;
    private String birthday;
    private String sex;
    private int score;
    private int grade;
    private Date activetime;
    private String usertype;
    private String usermac;
    private String devmodel;
    /**
     * An int rather than a boolean, so callers can store any numeric flag; it reads 0 until set.
     */
    private int hasnewmsg;
    private String mobile;
    private String email;
    private String weibo;
    private String weixin;
    /**
     * lon and lac are floats, so each keeps only about seven significant decimal digits.
     */
    private float lon;
    private float lac;
    private String field1;
    private String field2;
    private String field3;
    /**
     * Starts at -1 rather than the int default of 0, so a member whose status was never set can be
     * told apart from one set to 0.
     */
    private int appRoveStatus  = -1;
    
    private int userRole; // 用户角色 
    
	/**
	 * Returns the stored Date object itself, and setActivetime keeps the caller's instance, so
	 * changing that Date elsewhere also changes this member's active time.
	 */
	public Date getActivetime() {
		return activetime;
	}
	public int getAppRoveStatus() {
		return appRoveStatus;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getDevmodel() {
		return devmodel;
	}
	public String getEmail() {
		return email;
	}
	public String getField1() {
		return field1;
	}
	public String getField2() {
		return field2;
	}
	public String getField3() {
		return field3;
	}
	public int getGrade() {
		return grade;
	}
	public int getHasnewmsg() {
		return hasnewmsg;
	}
	public String getImei() {
		return imei;
	}
	public float getLac() {
		return lac;
	}
	public float getLon() {
		return lon;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPasswd() {
		return passwd;
	}
	public String getQq() {
		return qq;
	}
	public int getScore() {
		return score;
	}
	public String getSex() {
		return sex;
	}
	public int getUserRole() {
		return userRole;
	}
	
	public int getUserid() {
		return userid;
	}
	public String getUsermac() {
		return usermac;
	}
	public String getUsername() {
		return username;
	}
	public String getUsertype() {
		return usertype;
	}
	
	public String getWeibo() {
		return weibo;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setActivetime(Date activetime) {
		this.activetime = activetime;
	}
	public void setAppRoveStatus(int appRoveStatus) {
		this.appRoveStatus = appRoveStatus;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setDevmodel(String devmodel) {
		this.devmodel = devmodel;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setField1(String field1) {
		this.field1 = field1;
	}
	public void setField2(String field2) {
		this.field2 = field2;
	}
	public void setField3(String field3) {
		this.field3 = field3;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public void setHasnewmsg(int hasnewmsg) {
		this.hasnewmsg = hasnewmsg;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setLac(float lac) {
		this.lac = lac;
	}
	public void setLon(float lon) {
		this.lon = lon;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}
	
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public void setUsermac(String usermac) {
		this.usermac = usermac;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	
}
