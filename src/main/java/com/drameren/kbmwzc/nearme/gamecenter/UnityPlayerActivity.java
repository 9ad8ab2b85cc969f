package com.drameren.kbmwzc.nearme.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.game.shenlanprivacy.PrivacyPolicyActivity;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UnityPlayerActivity extends Activity implements thinklandSwitchCallBack {

	protected UnityPlayer mUnityPlayer; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

		InitNativeAd();
		initVideoAd();
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				 Log.i(TAG, "======================handleMessage:======== "+msg.what);
				switch(msg.what){
					
					 case MYHANDLER_SHOWAD:
					 {
					 		if(mType.equals("0"))
					 		{
					 		  	   mNativedInstl.loadAd();
							   allowins++;
					 		}
					 		else if(mType.equals("MoreGame"))
					 		{
								MoreGame("0");
					 		}else if(mType.equals("email"))
							{
								Utils.showToast(UnityPlayerActivity.this, "反馈渠道QQ邮箱feedback1@mail.example");
							}else if(mType.equals("private"))
							{
								Intent intent = new Intent(UnityPlayerActivity.this,PrivacyPolicyActivity.class);
								startActivity(intent);
							}
							else
							{
								  PlayerVideo();
									   
							}
							
							Log.i(TAG, "======================showAd133333:======== "+mType);
						}	
						break;
						case EXITGAME:
						 {
							Log.i(TAG, "======================EXITGAME:======== ");
               				GameCenterSDK.getInstance().onExit(UnityPlayerActivity.this, new GameExitCallback() {
								 @Override
								 public void exitGame() {
									 finish();
								 }
							 });						
   
           				 break;
						 }

					}
				}
		};
		thinklandSwitch.getInstance().initSdk(getPackageName(), "oppo", this);
		Utils.showToast(this, "反馈渠道QQ邮箱feedback2@mail.example");
	}

	// The remote switch's answer, on the main thread
	@Override
	public void result()
	{
		darkSwitch = adSwitch = thinklandSwitch.getInstance().getIsOpen() ? 1 : 0;
		if (darkSwitch == 1)
			ShowAd();
	}

	private static String TAG = "UnityPlayerActivity";
   
   	public static void  hidePushAd(){
   	
	}
	
	public static void showPushAd(){
	
   	}

	private static Handler mHandler;
	private static String mType;
	private boolean isControlAdCount =false;
	int adCount = 0;
	private static String productID;
	private static final int PAY = 1;
    private static final  int MYHANDLER_SHOWAD = 2;
	private static final int OFFICAL = 3;
	private static final int READLYPAY = 4;
	private static final int VIDEO_SHOWAD =7;
	private static final int GETCHANNEL = 1552;
	private static final int MOREGAME = 1553;
	private static String cType;
	private static final int EXITGAME = 404;

	public static void PlayAd(String type){

		mType = type;
		Message msg = new Message();
		msg.what = MYHANDLER_SHOWAD;
		mHandler.sendMessage(msg);
	}
	

	public static void MoreGame(String type){
		GameCenterSDK.getInstance().jumpLeisureSubject();
	}
	
	private static int darkSwitch ;
	private static int adSwitch ;
	private static int allowins ;
	
	public static int HbSwitch(String type){
	     
	     return darkSwitch;
	}
	
	public static int AdSwitch(String type){

	     return adSwitch;
	}

     private  RewardVideoAd mRewardVideoAd;
	private void PlayerVideo()
	{
		RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder()
				.setFetchTimeout(3000)
				.build();
		mRewardVideoAd.loadAd(rewardVideoAdParams);
	}
	private void initVideoAd()
	{
		mRewardVideoAd = new RewardVideoAd(this, "396900", new IRewardVideoAdListener() {
			@Override
			public void onAdSuccess() {
				boolean ready = mRewardVideoAd.isReady();
				if (ready) {
					mRewardVideoAd.showAd();
				}
			}

			@Override
			public void onAdFailed(String s) {
				Utils.showToast(UnityPlayerActivity.this, "暂无广告");
			}

			@Override
			public void onAdClick(long clickTime) {

			}

			@Override
			public void onAdFailed(int code, String msg) {
				Log.e("test", "请求视频广告失败. code:"+code+",msg:"+msg);
				Utils.showToast(UnityPlayerActivity.this, "暂无广告");
			}

			@Override
			public void onReward(Object... objects) {

				UnityPlayer.UnitySendMessage("Main Camera", "CallBack", "");

			}

			@Override
			public void onLandingPageOpen() {

			}

			@Override
			public void onLandingPageClose() {

			}

			@Override
			public void onVideoPlayStart() {

			}

			@Override
			public void onVideoPlayComplete() {

			}

			@Override
			public void onVideoPlayError(String s) {

			}

			@Override
			public void onVideoPlayClose(long l) {

			}
		});
	}




	public static void showAdInGame(String msg)
	{
		mType = msg ;
		Message message = new Message();
		message.what = MYHANDLER_SHOWAD;
		mHandler.sendMessage(message);
		
	}


	public static void exitGame()
	{
		Message gameExit = new Message();
		gameExit.what = EXITGAME;
		mHandler.sendMessage(gameExit);

	}
	private NativeAd mNativedInstl = null ;

	private void InitNativeAd()
	{
		Log.e("vivo native ad", "==========================showInstlAd");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float density = metrics.density;


		instlView = View.inflate(this, R.layout.activity_native_advance_text_img_640_320, null);

		mInstlQuery = new AQuery(instlView);

		LinearLayout instlLay = new LinearLayout(this);
		instlLay.setOrientation(LinearLayout.VERTICAL);

		int width = (int) Math.floor(screenWidth * 0.6);
		int height = (int) Math.floor(screenHeight * 0.8);

		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(width, height);
		layParams.gravity = Gravity.CENTER;
		addContentView(instlLay, layParams);

		LinearLayout linParent = new LinearLayout(this);
		linParent.setGravity(Gravity.CENTER_HORIZONTAL);
		instlLay.addView(linParent);
		linParent.addView(instlView);
		instlView.setVisibility(View.INVISIBLE);

		if (mNativedInstl == null) {

			INativeAdListener listener = new INativeAdListener() {

				@Override
				public void onAdSuccess(List<INativeAdData> ads) {

					Log.e("vivo native ad", "onAdSuccess" + ads.size());
					if (ads != null && ads.size() > 0) {
						instlView.setVisibility(View.VISIBLE);
						instlItem = ads.get(0);
						showNativeAd();
					} else {
						Log.e("vivo native ad", "NOADReturn1");
					}
				}

				@Override
				public void onAdFailed(NativeAdError error) {
					Log.e("vivo native ad", "NOADReturn + " + error.toString());
				}

				@Override
				public void onAdError(NativeAdError error, INativeAdData ad) {
					Log.e("vivo native ad", "NOADReturn + " + error.toString());
				}

			} ;

			mNativedInstl = new NativeAd(this, "396894", listener) ;
		}
	}

	private INativeAdData instlItem = null;
	private View instlView;
	protected AQuery mInstlQuery = null;

	// Shows the feedback e-mail toast again every 60 seconds
	private void showemail()
	{
		PlayAd("email");

		new Handler().postDelayed(new Runnable() {
			public void run() {
				showemail();
			}
		}, 60000);
	}

	private void ShowAd()
	{
		if (adCount >= thinklandSwitch.getInstance().getAdMax()) {
			return;
		}

		PlayAd("0");

		adCount++;

		 new Handler().postDelayed(new Runnable() {
			 public void run() {
				 if (thinklandSwitch.getInstance().getIsOpen())
					 ShowAd();
			 }
		 }, thinklandSwitch.getInstance().getAdDelay()*1000);
	}

	private void showNativeAd() {
		if (instlItem != null) {
			Log.e("test","instlItem.getIconUrl()");
			Log.e("test","instlItem.getIconUrl()"+instlItem.getImgFiles().get(0).getUrl());
			mInstlQuery.id(R.id.img_iv).image(instlItem.getImgFiles().get(0).getUrl(), false, true);
			mInstlQuery.id(R.id.title_tv).text(instlItem.getTitle());
			mInstlQuery.id(R.id.desc_tv).text(instlItem.getDesc());
			mInstlQuery.id(R.id.click_bn).text(instlItem.getClickBnText() != null ? instlItem.getClickBnText() : "");

			instlItem.onAdShow(instlView);

			mInstlQuery.id(R.id.click_bn).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					instlItem.onAdClick(view);
				}
			});

			mInstlQuery.id(R.id.img_iv).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					instlItem.onAdClick(view);
				}
			});

			mInstlQuery.id(R.id.close_iv).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					instlView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	@Override protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
	}

	@Override protected void onDestroy ()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override protected void onStart()
	{
		super.onStart();
		mUnityPlayer.start();
	}

	@Override protected void onStop()
	{
		super.onStop();
		mUnityPlayer.stop();
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGame() ;
		}

		return mUnityPlayer.injectEvent(event) ;
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
}
