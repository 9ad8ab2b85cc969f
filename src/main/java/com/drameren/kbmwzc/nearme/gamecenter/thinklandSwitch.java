package com.drameren.kbmwzc.nearme.gamecenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class thinklandSwitch {

	private  String myAreaUrl = System.getProperty("thinkland.areaUrl", "http://203.0.113.10/gamelimit/getGameSwitch.php");
	public thinklandSwitchCallBack myBack ;
	
	private String mySwitchUrl = System.getProperty("thinkland.switchUrl", "https://config-api.example") ;
	private String ipUrl = System.getProperty("thinkland.ipUrl", "https://whois.pconline.com.cn/ipJson.jsp?json=true") ;
	
	private  String pro1 , pro2 , city1 , city2 ;
	private  String nChannel ;
	private  String nMyKey ;
	private Boolean isSafeArea = false ;
	private Boolean isOpenState = false;
	/**
	 * a1 广告间隔
	 * a2 最大数量
	 * a3 自动关闭
	 * a4 显示延迟
	 */
	private int[] _switchCtl = {10 ,10 ,10 ,10} ;

	private String MYTAG = "test";
	
	private static thinklandSwitch instance;
	public static thinklandSwitch getInstance(){
		if (instance == null) instance = new thinklandSwitch() ;
		return instance ;
	}
	public thinklandSwitch(){
		pro1 = "unknow" ;
		pro2 = "unknow" ;
		city1 = "unknow" ;
		city2 = "unknow" ;
		nChannel = "vivo" ;
		nMyKey = "123" ;
	}
	
	public void initSdk(String myKey , String channel , thinklandSwitchCallBack callback){
		nMyKey = myKey ;
		nChannel = channel ;
		myBack = callback ;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ipLimit() ;
			}
		});

		thread.start();
	}

	public boolean getIsOpen(){
		return isOpenState && isSafeArea ;
	}
	public int getAdDelay(){ return _switchCtl[0] ; }
	public int getAdMax(){ return _switchCtl[1] ; }
	public int getAutoClose(){ return _switchCtl[2] ; }
	public int getShowDelay(){ return _switchCtl[3] ; }

	private void ipLimit(){
		try {
			String ipString = getJsonFromURL(ipUrl);

			JSONObject jObject = new JSONObject(ipString);

			pro2 = jObject.getString("pro");
			city2 = jObject.getString("city");

			getControlArea();
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private String getJsonFromURL(String spec){
		StringBuilder sb = new StringBuilder();
		try{
			URL url = new URL(spec);
			InputStream is = url.openStream();
			InputStreamReader isr = new InputStreamReader(is , "GBK");
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null)
				sb.append(line);
			br.close();
		}catch (IOException e){
			e.printStackTrace();
		}
		Log.d(MYTAG, "getJsonFromURL: " + sb.toString());
		return sb.toString();
	}


	private void getControlArea() {


		OkHttpClient client = new OkHttpClient();
		String p1 = "";
		String p2 = "";
		String c1 = "";
		String c2 = "";

		try {
			p1 = URLEncoder.encode(decodeUnicode(pro1), "utf-8");
			p2 = URLEncoder.encode(pro2,"utf-8");
			c1 = URLEncoder.encode(decodeUnicode(city1),"utf-8");
			c2 = URLEncoder.encode(city2,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e(MYTAG,decodeUnicode(pro1)+pro2+decodeUnicode(city1)+city2);
		Log.e(MYTAG ,p1+p2+c1+c2);
		FormBody fBody = new FormBody.Builder()
				.add("channel", nChannel)
				.add("pro1", p1)
				.add("pro2", p2)
				.add("city1", c1)
				.add("city2", c2)
				.build();

		Log.e(MYTAG,"formBody = " + fBody);
		Request request = new Request.Builder()
				.url(myAreaUrl)
				.post(fBody)
				.build();

		Call call = client.newCall(request);

		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(MYTAG, "Post Parameter 失败");
				getSwitch();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int code = response.code();
				String mBody = response.body().string();
				Log.e(MYTAG, "response.code() = " + code);
				Log.e(MYTAG, "response.body().string() = " + mBody);

				if(code == 200){
					try {
						int i = Integer.valueOf(mBody.trim());
						if (i == 0) isSafeArea = true ;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					getSwitch();
				}
			}
		});
	}

	private String decodeUnicode(String myStr){
		int len = myStr.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for (int x = 0; x < len; ){
			char aChar = myStr.charAt(x ++);
			if (aChar == '\\'){
				aChar = myStr.charAt(x ++);
				if (aChar == 'u'){
					int value = 0;
					for (int i = 0; i < 4; i ++){
						aChar = myStr.charAt(x ++);
						switch (aChar){
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								value = (value << 4) + aChar - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
						}
					}
					outBuffer.append((char) value);
				}
				else
				{
					if (aChar == 't'){
						aChar = '\t';
					} else if (aChar == 'r'){
						aChar = '\r';
					} else if (aChar == 'n'){
						aChar = '\n';
					} else if (aChar == 'f'){
						aChar = '\f';
					}
					outBuffer.append(aChar);
				}
			}
			else
				outBuffer.append(aChar);
		}
		return outBuffer.toString();
	}


	private void getSwitch(){
		OkHttpClient client = new OkHttpClient();

		FormBody fBody = new FormBody.Builder()
				.add("k", nMyKey)
				.build();

		Log.e(MYTAG,"formBody = " + fBody);
		Request request = new Request.Builder()
				.url(mySwitchUrl)
				.post(fBody)
				.build();

		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(MYTAG, "Post Parameter 失败");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int code = response.code();
				Log.e(MYTAG, "response.code() = " + code);
				if(code == 200){
					String mBody = response.body().string();
					Log.e(MYTAG, "response.body().string() = " + mBody);

					try {
						JSONObject jObject = new JSONObject(mBody);

						int i = jObject.getInt("state");
						if (i == 1){
							isOpenState = true ;
							JSONObject jData = new JSONObject(jObject.getString("data"));

							_switchCtl[0] = jData.getInt("a1");
							_switchCtl[1] = jData.getInt("a2");
							_switchCtl[2] = jData.getInt("a3");
							_switchCtl[3] = jData.getInt("a4");
						}

						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								myBack.result();
							}
						});

					}catch (Exception e){
						Log.e(MYTAG, "onResponse: " + e.getMessage());
					}
				}
				else response.close();
			}
		});
	}

}
