// Stand-in for the OPPO ad SDK's native ad: it serves the ad that a test or the start example gave it, else no ad
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;
import java.util.List;

public class NativeAd {

	private static final String TAG = "NativeAd";
	private static INativeAdData served;
	private final INativeAdListener listener;

	public NativeAd(Context context, String posId, INativeAdListener listener) {
		Log.i(TAG, "created " + posId);
		this.listener = listener;
	}

	// Serves this ad from now on; a null title serves none again
	public static void serve(final String title, final String desc, final String clickBnText, final String imgUrl) {
		served = title == null ? null : new INativeAdData() {
			public List<INativeAdFile> getImgFiles() { return Collections.singletonList(() -> imgUrl); }
			public String getTitle() { return title; }
			public String getDesc() { return desc; }
			public String getClickBnText() { return clickBnText; }
			public void onAdShow(View view) { Log.i(TAG, "show " + title); }
			public void onAdClick(View view) { Log.i(TAG, "click " + title); }
		};
	}

	public void loadAd() {
		if (served != null)
			listener.onAdSuccess(Collections.singletonList(served));
		else
			listener.onAdFailed(new NativeAdError(-1, "no ad"));
	}
}
