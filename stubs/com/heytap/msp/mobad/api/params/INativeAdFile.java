// Stand-in for the OPPO ad SDK's native ad image
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
	String getUrl();
}
