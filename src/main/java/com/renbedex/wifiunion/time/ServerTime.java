package com.renbedex.wifiunion.time;

/**
 * Time stamps of the requests to the union server.
 */
public class ServerTime {

	private static ServerTime instance;

	public static synchronized ServerTime getInstance() {
		if (instance == null)
			instance = new ServerTime();
		return instance;
	}

	// 当前时间戳（秒）
	public String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
