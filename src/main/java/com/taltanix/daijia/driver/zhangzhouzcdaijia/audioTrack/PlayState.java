/*
 * Integer codes for the player states: uninitialized, preparing, playing and paused.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.audioTrack;

public interface PlayState {

	public static final int MPS_UNINIT   = 0;
	public static final int MPS_PREPARE  = 1;
	public static final int MPS_PLAYING  = 2;
	public static final int MPS_PAUSE    = 3;
}
