// Stand-in for the OPPO ad SDK's rewarded video listener
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
	void onAdSuccess();
	void onAdFailed(String msg);
	void onAdFailed(int code, String msg);
	void onAdClick(long clickTime);
	void onReward(Object... data);
	void onLandingPageOpen();
	void onLandingPageClose();
	void onVideoPlayStart();
	void onVideoPlayComplete();
	void onVideoPlayError(String msg);
	void onVideoPlayClose(long time);
}
