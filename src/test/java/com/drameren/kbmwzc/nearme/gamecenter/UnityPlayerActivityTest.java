/*
 * Tests UnityPlayerActivity on Robolectric: start-up and lifecycle, the native ad panel, rewarded
 * video, game-center jumps, toasts, the privacy page and the exit paths. The ad, game-center and
 * Unity classes it reaches only log, so most checks read their messages through log(tag) or read
 * the latest toast. Work the activity posts to the main looper runs only when a test calls idle or
 * settle. settle and log are also used by the package's other test classes. After each test no ad
 * of either kind is served.
 */
package com.drameren.kbmwzc.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.shenlanprivacy.PrivacyPolicyActivity;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	// Lets the main looper run, for up to the given time or until done
	static void settle(long millis, BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms. It sleeps in real time so background threads such as HTTP fetches can
		// finish, then runs what they posted. A done that is always false gives a fixed pause, 20
		// rounds for 1000 ms; running out of time does not fail, so callers assert afterwards.
		for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String log(String tag) {
		// Messages for the tag in logging order, joined by newlines; an empty string when nothing
		// was logged.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void startShowsUnityViewAddsHiddenAdPanelCreatesAdsAndPassesEventsToUnity() {
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();

		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		View panel = (View) activity.findViewById(R.id.img_iv).getParent();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		// The panel's grandparent carries the size: on a 1080x1920 screen that is floor(648.0) =
		// 648 wide and floor(1536.0) = 1536 high.
		ViewGroup.LayoutParams size = ((View) panel.getParent().getParent()).getLayoutParams();
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		assertEquals((int) Math.floor(screen.widthPixels * 0.6), size.width);
		assertEquals((int) Math.floor(screen.heightPixels * 0.8), size.height);
		// Each ad was constructed with this position id, which the constructors log.
		assertTrue(log("NativeAd").contains("created 396894"));
		assertTrue(log("RewardVideoAd").contains("created 396900"));
		// Start-up itself shows this toast, so it is the latest one right after setup.
		assertEquals("反馈渠道QQ邮箱feedback2@mail.example", ShadowToast.getTextOfLatestToast());

		activity.onWindowFocusChanged(true);
		activity.onConfigurationChanged(new Configuration());
		activity.onLowMemory();
		// A down event at (1, 1), which the activity is expected to hand to the Unity view.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Destroying is what produces the quit entry checked below.
		controller.pause().stop().destroy();
		String unity = log("UnityPlayer");
		// The message for a failed check is the event that is missing.
		for (String event : new String[] {"start", "resume", "windowFocusChanged true", "configurationChanged", "lowMemory",
				"injectEvent MotionEvent", "pause", "stop", "quit"})
			assertTrue(event, unity.contains(event));
	}

	static UnityPlayerActivity launch() {
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void serveNoAds() {
		NativeAd.serve(null, null, null, null);
		RewardVideoAd.served = false;
	}

	@Test
	public void nativeInterstitialShowsTheAdItsImageAndReportsShowAndClicks() throws Exception {
		// Only the image path is used: pointSettings is never called, so the empty key and zero
		// values reach no request.
		StandInServer server = new StandInServer("", "", Arrays.asList(), "", 0, 0, 0, 0);
		NativeAd.serve("Castle Rush", "Hold the gate", "Play", server.url("/ad.png"));
		UnityPlayerActivity activity = launch();
		UnityPlayerActivity.PlayAd("0");
		ImageView image = activity.findViewById(R.id.img_iv);
		// The image is fetched over HTTP in the background; waits up to 10 s for the bitmap.
		settle(10000, () -> image.getDrawable() instanceof BitmapDrawable);
		server.stop();

		View panel = (View) image.getParent();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		assertEquals("Castle Rush", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("Hold the gate", ((TextView) activity.findViewById(R.id.desc_tv)).getText().toString());
		assertEquals("Play", ((TextView) activity.findViewById(R.id.click_bn)).getText().toString());
		activity.findViewById(R.id.click_bn).performClick();
		image.performClick();
		// The button and the image both report a click, after one show.
		assertTrue(log("NativeAd").endsWith("show Castle Rush\nclick Castle Rush\nclick Castle Rush"));
		activity.findViewById(R.id.close_iv).performClick();
		// Closing makes the panel INVISIBLE, not GONE, matching its state at start.
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void noNativeAdKeepsThePanelHiddenAndAnAdWithoutButtonTextShowsNone() {
		UnityPlayerActivity activity = launch();
		// Nothing is served, so the load fails and the activity logs NOADReturn under the tag
		// "vivo native ad".
		UnityPlayerActivity.showAdInGame("0");
		idle();
		assertEquals(View.INVISIBLE, ((View) activity.findViewById(R.id.img_iv).getParent()).getVisibility());
		assertTrue(log("vivo native ad").contains("NOADReturn"));

		// Port 9 on the loopback address is not expected to answer; this case checks only that a
		// null button text shows as empty.
		NativeAd.serve("Castle Rush", "Hold the gate", null, "http://127.0.0.1:9/ad.png");
		UnityPlayerActivity.PlayAd("0");
		idle();
		assertEquals("", ((TextView) activity.findViewById(R.id.click_bn)).getText().toString());
	}

	@Test
	public void rewardedVideoRewardReachesUnityAndNoVideoToasts() {
		launch();
		RewardVideoAd.served = true;
		// "1" loads a rewarded video with a 3000 fetch timeout; its reward reaches Unity as
		// CallBack on Main Camera with an empty message.
		UnityPlayerActivity.PlayAd("1");
		idle();
		assertTrue(log("RewardVideoAd").contains("fetch timeout 3000"));
		assertTrue(log("UnityPlayer").contains("UnitySendMessage Main Camera CallBack \"\""));

		RewardVideoAd.served = false;
		// With no video served, the load fails and the activity toasts instead.
		UnityPlayerActivity.showAdInGame("video");
		idle();
		assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreGamesAsksTheGameCenterForItsLeisureGames() {
		launch();
		UnityPlayerActivity.PlayAd("MoreGame");
		idle();
		// PlayAd("MoreGame") and MoreGame("0") each make one jump, hence two lines.
		UnityPlayerActivity.MoreGame("0");
		assertEquals("jumpLeisureSubject\njumpLeisureSubject", log("GameCenterSDK"));
	}

	@Test
	public void emailToastsTheFeedbackAddress() {
		launch();
		UnityPlayerActivity.PlayAd("email");
		idle();
		assertEquals("反馈渠道QQ邮箱feedback1@mail.example", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privateOpensThePrivacyPolicy() {
		UnityPlayerActivity activity = launch();
		UnityPlayerActivity.PlayAd("private");
		idle();
		// Taking the intent off the queue both checks which page opened and supplies the intent
		// that builds it.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), page.getComponent().getClassName());
		ViewGroup content = Robolectric.buildActivity(PrivacyPolicyActivity.class, page).setup().get()
				.findViewById(android.R.id.content);
		// The content's first child is the ScrollView, and its first child is the policy TextView.
		TextView policy = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(activity.getString(R.string.privacy_policy), policy.getText().toString());
	}

	@Test
	public void exitGameAndTheBackKeyFinishThroughTheGameCenter() {
		UnityPlayerActivity activity = launch();
		// exitGame goes through GameCenterSDK.onExit, whose exit callback runs at once here, so
		// the activity finishes.
		UnityPlayerActivity.exitGame();
		idle();
		assertTrue(activity.isFinishing());

		activity = launch();
		// The back key counts on its release, ACTION_UP.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(activity.isFinishing());
		// One onExit per path: exitGame and the back key.
		assertEquals("onExit\nonExit", log("GameCenterSDK"));
	}

	@Test
	public void quitFinishesOnASecondPressWithinTwoSecondsOnly() {
		UnityPlayerActivity activity = launch();
		// Toast trace: start-up shows one toast and the first press shows a second.
		Utils.Quit(activity, activity);
		assertEquals("再次点击退出游戏", ShadowToast.getTextOfLatestToast());
		// Exactly 2 s later the next press counts as a first press again and shows a third toast;
		// the press right after it finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Utils.Quit(activity, activity);
		assertFalse(activity.isFinishing());
		assertEquals(3, ShadowToast.shownToastCount());
		Utils.Quit(activity, activity);
		assertTrue(activity.isFinishing());
	}
}
