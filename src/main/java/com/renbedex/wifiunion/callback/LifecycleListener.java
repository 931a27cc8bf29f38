/*
 * Callbacks for the start, stop and finish of a sharing process.
 */
package com.renbedex.wifiunion.callback;

/**
 * 分享过程的状态回调
 */
public interface LifecycleListener {

	void onStart();

	void onStop();

	void onFinish();
}
