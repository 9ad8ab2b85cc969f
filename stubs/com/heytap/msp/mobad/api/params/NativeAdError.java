// Stand-in for the OPPO ad SDK's native ad error
package com.heytap.msp.mobad.api.params;

public class NativeAdError {

	private final int code;
	private final String msg;

	public NativeAdError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() { return "NativeAdError " + code + ": " + msg; }
}
