package com.drameren.kbmwzc.nearme.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class Utils {

	static public void showToast(Context context , String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean _isReadQuit;
	static public void Quit(Context context , Activity activity)
	{
		if(!_isReadQuit){
			_isReadQuit = true;
			showToast(context , "再次点击退出游戏");
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					_isReadQuit = false;
				}
			}, 2000);
		}
		else{
			activity.finish();
		}
	}
}
