// Stand-in for the OPPO ad SDK's rewarded video: while a test or the start example serves a video it plays through, else no ad
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {

	private static final String TAG = "RewardVideoAd";
	public static boolean served;
	private final IRewardVideoAdListener listener;
	private boolean ready;

	public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
		Log.i(TAG, "created " + posId);
		this.listener = listener;
	}

	public void loadAd(RewardVideoAdParams params) {
		Log.i(TAG, "load, fetch timeout " + params.fetchTimeout);
		ready = served;
		if (ready)
			listener.onAdSuccess();
		else
			listener.onAdFailed(-1, "no ad");
	}

	public boolean isReady() { return ready; }

	public void showAd() {
		ready = false;
		listener.onVideoPlayStart();
		listener.onVideoPlayComplete();
		listener.onReward();
		listener.onVideoPlayClose(0);
	}
}
