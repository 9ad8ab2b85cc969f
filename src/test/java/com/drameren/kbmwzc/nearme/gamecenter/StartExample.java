/*
 * Starts the activity that the package's launch intent names, as a device would, against a local
 * StandInServer with a native ad and a rewarded video both served. It then runs each
 * whitespace-separated call from the property in order: wait idles the main looper, Utils.Quit is
 * called directly, and any other name is a static UnityPlayerActivity method called by reflection
 * with no argument or one String. After the start and after each call, show prints only what is
 * new since its previous report, using the counters it keeps in fields across calls.
 */
package com.drameren.kbmwzc.nearme.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.StandInServer;

/*
 * The README's start: launches the game's activity on the stand-ins and makes the game scripts' calls given in
 * -Dcalls (such as PlayAd("email") HbSwitch("0") Utils.Quit() wait(30)), printing what a player sees after each.
 * mvn test alone does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * How many toasts and log items earlier reports already covered, so each report prints only
	 * what appeared after them.
	 */
	private int toasts, logs;

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The key is the package name and the refused list leaves out the reported city, so a
		// switch request made with that key gets state 1 with a1-a4 = 30, 3, 5, 2.
		StandInServer server = new StandInServer("广东省", "深圳市", Arrays.asList("北京市"), context.getPackageName(), 30, 3, 5, 2);
		server.pointSettings();
		NativeAd.serve("Castle Rush", "Build towers, hold the gate", "Play", server.url("/ad.png"));
		// From here on every rewarded-video load succeeds, so calls that play a video get one.
		RewardVideoAd.served = true;

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		show("start " + launch.getComponent().getShortClassName(), activity);
		// An unset property gives an empty string, which splits into one empty token; the isEmpty
		// check skips it, so only the start is reported.
		for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
			if (call.isEmpty())
				continue;
			// For PlayAd("email") the name is PlayAd and the argument is email: the text between
			// the first '(' and the last character, with quotes dropped. Each token must hold a
			// '(' and end in ')'.
			String name = call.substring(0, call.indexOf('('));
			String arg = call.substring(call.indexOf('(') + 1, call.length() - 1).replace("\"", "");
			Object result = null;
			// wait(30) moves the main looper's clock 30 seconds forward and runs whatever was
			// scheduled in that time, such as timed interstitials.
			if (name.equals("wait"))
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
			else if (name.equals("Utils.Quit"))
				Utils.Quit(activity, activity);
			else if (arg.isEmpty())
				result = UnityPlayerActivity.class.getMethod(name).invoke(null);
			else
				result = UnityPlayerActivity.class.getMethod(name, String.class).invoke(null, arg);
			// Void methods give null, so only a returned value is printed.
			show(call + (result == null ? "" : " returns " + result), activity);
		}
		server.stop();
	}

	/**
	 * Settles for a full second first, so replies from the server and the work posted to the main
	 * looper have landed before anything is read.
	 */
	private void show(String what, Activity activity) throws Exception {
		UnityPlayerActivityTest.settle(1000, () -> false);
		System.out.println("== " + what);
		if (ShadowToast.shownToastCount() > toasts)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
		// The ad panel is the image's parent; it is printed only while visible, together with
		// whether a bitmap has arrived in the image.
		View panel = (View) activity.findViewById(R.id.img_iv).getParent();
		if (panel.getVisibility() == View.VISIBLE)
			System.out.println("ad panel: " + text(panel) + (((ImageView) activity.findViewById(R.id.img_iv)).getDrawable()
					instanceof BitmapDrawable ? " [image loaded]" : " [no image]"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size()))
			if (item.msg.startsWith("UnitySendMessage") || item.tag.matches("GameCenterSDK|NativeAd|RewardVideoAd"))
				System.out.println(item.tag + ": " + item.msg);
		logs = ShadowLog.getLogs().size();
		// Each started intent is taken off the queue, so every opened page is printed once; the
		// page is built only to read its text.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null)
			System.out.println("page opened: " + next.getComponent().getShortClassName() + ": " + text(Robolectric
					.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get().findViewById(android.R.id.content)));
		if (activity.isFinishing())
			System.out.println("the game's activity finished");
	}

	/**
	 * Collects TextView texts depth-first, each in brackets, so a panel holding title, description
	 * and button gives [Castle Rush][Hold the gate][Play]; views that are neither TextViews nor
	 * groups add nothing.
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return "[" + ((TextView) view).getText() + "]";
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += text(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
