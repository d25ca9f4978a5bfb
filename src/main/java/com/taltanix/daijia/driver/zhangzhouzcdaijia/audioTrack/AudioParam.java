/*
 * Groups the sample rate, channel setting and sample precision used for audio playback.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.audioTrack;

public class AudioParam {
	public int mFrequency;	/// 采样率
	public int mChannel;	/// 声道
	public int mSampBit;	/// 采样精度
}
