/*
 * Checks how the switch, fetched at start through a StandInServer's IP lookup, area check and
 * switch request, turns the game's ads on or off. Each launch first clears thinklandSwitch's
 * static instance by reflection, so every launch fetches afresh. After each test the server is
 * stopped and the native ad is no longer served.
 */
package com.drameren.kbmwzc.nearme.gamecenter;

import static com.drameren.kbmwzc.nearme.gamecenter.UnityPlayerActivityTest.log;
import static com.drameren.kbmwzc.nearme.gamecenter.UnityPlayerActivityTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.ad.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThinklandSwitchTest {

	/**
	 * The one key the server's switch answers with state 1; any other key gets state 0.
	 */
	private static final String KEY = "com.drameren.kbmwzc.nearme.gamecenter";
	private StandInServer server;

	// Starts the game against a stand-in server holding key's switch
	private UnityPlayerActivity start(List<String> refusedAreas, String key) throws Exception {
		// a1-a4 are 30, 2, 5, 3, the values the first test expects back from the switch's getters.
		server = new StandInServer("广东省", "深圳市", refusedAreas, key, 30, 2, 5, 3);
		server.pointSettings();
		NativeAd.serve("Castle Rush", "Hold the gate", "Play", server.url("/ad.png"));
		return startWithNewSwitch();
	}

	// A new switch, as a new process has
	private static UnityPlayerActivity startWithNewSwitch() throws Exception {
		// Nulling the private static field makes getInstance build a new switch on the next launch
		// instead of returning one from an earlier start in the same run.
		Field instance = thinklandSwitch.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return UnityPlayerActivityTest.launch();
	}

	@After
	public void stopServer() {
		server.stop();
		// A null title means later loads get no ad.
		NativeAd.serve(null, null, null, null);
	}

	@Test
	public void openSwitchInSafeAreaTurnsOnTimedInterstitials() throws Exception {
		UnityPlayerActivity activity = start(Arrays.asList("北京市"), KEY);
		// Waits up to 10 s for the first interstitial to be logged as shown.
		settle(10000, () -> log("NativeAd").contains("show"));
		assertEquals(1, UnityPlayerActivity.AdSwitch("0"));
		assertEquals(1, UnityPlayerActivity.HbSwitch("0"));
		thinklandSwitch open = thinklandSwitch.getInstance();
		assertArrayEquals(new int[] {30, 2, 5, 3},
				new int[] {open.getAdDelay(), open.getAdMax(), open.getAutoClose(), open.getShowDelay()});
		assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.title_tv).getParent()).getVisibility());

		int[][] secondsThenShown = {{29, 1}, {1, 2}, {30, 2}}; // a1 = 30 s apart, a2 = 2 at most
		for (int[] step : secondsThenShown) {
			// Clock trace: at 29 s there is still one show; one more second reaches 30 s, and a
			// second show follows; 30 s later there are still two, because a2 caps the count.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(step[0]));
			settle(1000, () -> false);
			// The log ends with text after its last "show", so n shows split it into n+1 pieces:
			// two give 3, minus 1.
			assertEquals(step[1], log("NativeAd").split("show").length - 1);
		}
	}

	@Test
	public void areaAnswerEndingInNewlineStillCounts() throws Exception {
		server = new StandInServer("广东省", "深圳市", Arrays.asList("北京市"), KEY, 30, 2, 5, 3);
		// The area answer becomes "0\n" instead of "0".
		server.areaLineEnd = "\n";
		server.pointSettings();
		startWithNewSwitch();
		settle(10000, () -> thinklandSwitch.getInstance().getIsOpen());
		assertTrue(thinklandSwitch.getInstance().getIsOpen());
	}

	@Test
	public void refusedAreaAnotherKeyOrServersDownLeaveAdsOff() throws Exception {
		start(Arrays.asList("深圳市"), KEY);
		// Waits until the switch data has arrived, so the check below runs after the fetches and
		// not before them.
		settle(10000, () -> thinklandSwitch.getInstance().getAdDelay() == 30);
		assertAdsOff();
		// Stops this server before the next start replaces the field, which would otherwise leave
		// it running.
		stopServer();

		start(Arrays.asList("北京市"), "another.key");
		assertAdsOff();

		// With nothing listening, every request of the next launch fails.
		server.stop();
		startWithNewSwitch();
		assertAdsOff();
	}

	private static void assertAdsOff() throws InterruptedException {
		settle(1000, () -> false);
		assertEquals(0, UnityPlayerActivity.HbSwitch("0"));
		assertEquals(0, UnityPlayerActivity.AdSwitch("0"));
		// Drops the creation line, so any other NativeAd entry, such as a show, fails the check.
		assertEquals("", log("NativeAd").replaceAll("created 396894\n?", ""));
	}
}
