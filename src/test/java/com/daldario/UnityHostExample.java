// The Unity game's part, under Robolectric: a plain Activity stands for the game's and calls cwTips.Call.
// mvn -B test -Dtest=UnityHostExample [-Dkey=KEYCODE_BACK or KEYCODE_MENU, pressed 2 s in]
package com.daldario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		// cwTips.Call only starts an intent on the game activity. The intent is picked up from the
		// shadow and passed to buildActivity(...).setup(), which creates cwTips.
		Activity game = Robolectric.setupActivity(Activity.class);
		cwTips.Call(game);
		ActivityController<cwTips> controller = Robolectric.buildActivity(cwTips.class, shadowOf(game).getNextStartedActivity()).setup();
		cwTips screen = controller.get();
		String key = System.getProperty("key");
		Thread.sleep(500);
		// Runs at most 23 times, for s from 0 to 22, about one second apart, and stops early once
		// the screen finishes. The looper is idled first so that each printed line includes the
		// screen's posted work.
		for (int s = 0; s <= 22 && !screen.isFinishing(); s++) {
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(s + " s: " + cwTipsTest.shown(screen));
			// The key goes in once, after the half-second wait and two one-second waits.
			if (s == 2 && key != null)
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString(key)));
			Thread.sleep(1000);
		}
		System.out.println(screen.isFinishing() ? "screen closed" : "screen open");
		controller.destroy();
	}
}
