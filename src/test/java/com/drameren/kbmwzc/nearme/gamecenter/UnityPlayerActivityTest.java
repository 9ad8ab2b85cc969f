package com.drameren.kbmwzc.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	// Lets the main looper run, for up to the given time or until done
	static void settle(long millis, BooleanSupplier done) throws InterruptedException {
		for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void startShowsUnityViewAddsHiddenAdPanelCreatesAdsAndPassesEventsToUnity() {
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();

		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		View panel = (View) activity.findViewById(R.id.img_iv).getParent();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		ViewGroup.LayoutParams size = ((View) panel.getParent().getParent()).getLayoutParams();
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		assertEquals((int) Math.floor(screen.widthPixels * 0.6), size.width);
		assertEquals((int) Math.floor(screen.heightPixels * 0.8), size.height);
		assertTrue(log("NativeAd").contains("created 396894"));
		assertTrue(log("RewardVideoAd").contains("created 396900"));
		assertEquals("反馈渠道QQ邮箱feedback2@mail.example", ShadowToast.getTextOfLatestToast());

		activity.onWindowFocusChanged(true);
		activity.onConfigurationChanged(new Configuration());
		activity.onLowMemory();
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		controller.pause().stop().destroy();
		String unity = log("UnityPlayer");
		for (String event : new String[] {"start", "resume", "windowFocusChanged true", "configurationChanged", "lowMemory",
				"injectEvent MotionEvent", "pause", "stop", "quit"})
			assertTrue(event, unity.contains(event));
	}
}
