/*
 * Tests the cwTips screen under Robolectric. Each test starts from a plain Activity that calls
 * cwTips.Call, then builds cwTips from the intent that call started. Helpers report which of four
 * named views are visible, drive the screen's task by hand, and check that a Timer was cancelled.
 * The tests cover the looping video, the order of tips by tick count, key handling and teardown,
 * and they read the messages sent to Unity from ShadowLog under the tag "Unity".
 */
package com.daldario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class cwTipsTest {
	Intent started;
	ActivityController<cwTips> controller;
	cwTips screen;

	@Before
	public void open() {
		Activity game = Robolectric.setupActivity(Activity.class);
		cwTips.Call(game);
		started = shadowOf(game).getNextStartedActivity();
		controller = Robolectric.buildActivity(cwTips.class, started).setup();
		screen = controller.get();
	}

	/**
	 * Looks up each id by name in the screen's own package and joins the visible names with
	 * spaces, so a screen showing only the bottom bar gives "bottombar" and a screen showing none
	 * gives "".
	 */
	static String shown(cwTips screen) {
		String shown = "";
		for (String name : new String[] {"withprice", "bottombar", "righticon", "ewm"})
			if (screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName())).getVisibility() == View.VISIBLE)
				shown += name + " ";
		return shown.trim();
	}

	/**
	 * Runs the task on the test thread rather than on the timer, so each run must raise
	 * screen.count or the loop never ends. Idling the main looper afterwards runs any work the
	 * task posted before the test asserts.
	 */
	void tick(int to) {
		while (screen.count < to)
			screen.task.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A cancelled Timer rejects any new schedule with IllegalStateException, so the throw proves
	 * the timer was cancelled.
	 */
	static void assertCancelled(Timer timer) {
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() {} }, 0));
	}

	@Test
	public void opensAndShowsTheVideoAndThePriceTip() {
		assertEquals(cwTips.class.getName(), started.getComponent().getClassName());
		ShadowVideoView video = shadowOf(screen.mVideoView);
		int idle = screen.getResources().getIdentifier("idle", "raw", "com.daldario.testvidoeanim");
		assertEquals("android.resource://com.daldario.testvidoeanim/" + idle, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("withprice", shown(screen));
	}

	@Test
	public void videoLoops() {
		// Index 0 records start() and index 1 records the looping flag, so the completion listener
		// must restart playback with looping on.
		boolean[] startedLooping = {false, false};
		MediaPlayer player = new MediaPlayer() {
			public void start() { startedLooping[0] = true; }
			public void setLooping(boolean looping) { startedLooping[1] = looping; }
		};
		shadowOf(screen.mVideoView).getOnCompletionListener().onCompletion(player);
		assertArrayEquals(new boolean[] {true, true}, startedLooping);
	}

	@Test
	public void tipsStepOnTheTicksThenTheScreenCloses() {
		// Stops the real timer and resets count so that only tick() moves the task, which makes
		// each step repeatable.
		screen.timer.cancel();
		screen.count = 0;
		tick(4);
		assertEquals("withprice", shown(screen));
		tick(5);
		assertEquals("bottombar", shown(screen));
		// By count 4 the price tip still shows, at 5 the bottom bar replaces it, and by 10 the
		// right icon has replaced the bottom bar.
		tick(10);
		assertEquals("righticon", shown(screen));
		tick(19);
		assertFalse(screen.isFinishing());
		tick(20);
		assertTrue(screen.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
		// The logged line is the object, the method and the message, so this is object CW, method
		// OnIdleComplete, with an empty message.
		assertEquals("CW.OnIdleComplete()", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void backTellsUnityAndCloses() {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals("CW.OnIdleComplete()", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void anyOtherKeyShowsTheCodeAloneAndKeepsTheScreenOpen() {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("ewm", shown(screen));
		assertCancelled(screen.timer);
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("ewm", shown(screen));
		// Count 20 is the tick that closes the screen in the stepping test. Here it must neither
		// close the screen nor send a message.
		screen.count = 19;
		tick(20);
		assertFalse(screen.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}

	@Test
	public void closeStopsTheVideoAndDropsTheTimer() {
		// The timer is taken before destroy because destroy sets the field to null.
		Timer timer = screen.timer;
		controller.destroy();
		assertEquals(ShadowVideoView.STOP, shadowOf(screen.mVideoView).getCurrentVideoState());
		assertNull(shadowOf(screen.mVideoView).getOnCompletionListener());
		assertCancelled(timer);
		assertNull(screen.timer);
	}
}
