// Stand-in for the OPPO ad SDK's native ad
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
	List<INativeAdFile> getImgFiles();
	String getTitle();
	String getDesc();
	String getClickBnText();
	void onAdShow(View view);
	void onAdClick(View view);
}
