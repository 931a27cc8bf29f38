/*
 * Pairs an MD5 string with an int hash code, set and read only through accessors.
 */
package com.renbedex.wifiunion.model;

public class WiFiUnionSignature {

	private String md5;
	private int hashCode;

	public int getHashCode() {
		return hashCode;
	}

	public String getMd5() {
		return md5;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
