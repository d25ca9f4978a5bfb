/*
 * Callback with a single method that signals audio playback has completed.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.audioTrack;

public interface IPlayComplete {
	public void onPlayComplete();
}
