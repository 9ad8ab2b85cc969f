// Stand-in for the OPPO game center SDK: an exit is confirmed at once, the jump to the leisure-games page is logged
package com.nearme.game.sdk;

import android.app.Activity;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {

	private static final String TAG = "GameCenterSDK";
	private static final GameCenterSDK instance = new GameCenterSDK();

	public static GameCenterSDK getInstance() { return instance; }

	public void onExit(Activity activity, GameExitCallback callback) {
		Log.i(TAG, "onExit");
		callback.exitGame();
	}

	public void jumpLeisureSubject() { Log.i(TAG, "jumpLeisureSubject"); }
}
