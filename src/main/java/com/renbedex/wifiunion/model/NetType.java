/*
 * Holds only int constants naming network kinds; WAIT_CHECK, at -1, is the only negative code.
 */
package com.renbedex.wifiunion.model;

public class NetType {

	public final static int NORMAL_WIFI = 0;
	public final static int ALLIANCE_WIFI = 1;
	public final static int AUTH_WIFI = 2;
	
	public final static int RENBEDEX = 3;
	public final static int SMARTZONE = 99;
	public final static int WAIT_CHECK = -1;
}
